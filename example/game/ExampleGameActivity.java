package game;

import android.app.Activity;
import android.os.Bundle;

import com.NXBAdvertise.Advertise;
import com.RalvoTix.TouTiao;

import app.deepsea.login.LoginResult;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;

/**
 * The start: what a game does with the SDK and no more. It inits the SDK, logs in once init has
 * succeeded and prints each callback it receives. As the host of the TouTiao plug-in it calls
 * advertiseInit, login, onResume and onPause at its own moments. Compiled with the tests, not
 * shipped; run by ExampleGameRun.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Calls go through the Advertise type, so a different plug-in could take TouTiao's place here.
     */
    private final Advertise advertise = new TouTiao();

    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(int code, LoginResult loginResult) {
            print("onLoginSuccess " + code + " uid=" + loginResult.getUid() + " token=" + loginResult.getToken());
            // The plug-in hears of a login only after the SDK reports success; a failed or
            // erroring login never reaches it.
            advertise.login(ExampleGameActivity.this);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            print("onLoginFailed " + code + " " + message);
        }

        @Override
        public void onLoginError(String message) {
            print("onLoginError " + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plug-in is set up before the SDK's init starts. Any login callback comes later
        // still, because login is only started from onInitSuccess.
        advertise.advertiseInit(this);
        SDKEntry.getSdkInstance().initSdk(this, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String message) {
                print("onInitSuccess " + code + " " + message);
                // Login starts only from a successful init. After onInitFailed or onInitError
                // nothing logs in.
                SDKEntry.getSdkInstance().login(ExampleGameActivity.this, loginCallback);
            }

            @Override
            public void onInitFailed(int code, String message) {
                print("onInitFailed " + code + " " + message);
            }

            @Override
            public void onInitError(String message) {
                print("onInitError " + message);
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        advertise.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        advertise.onPause(this);
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
