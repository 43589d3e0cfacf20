package app.deepsea.login;

import android.Manifest;
import android.app.Activity;

import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;

import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;

/**
 * The game's side of a login: it starts init and login as a game does and keeps what the SDK
 * reports back.
 */
public final class GameLogin implements LoginCallback {
    public LoginResult result;
    public String failed;
    public String error;

    @Override
    public void onLoginSuccess(int code, LoginResult loginResult) {
        result = loginResult;
    }

    @Override
    public void onLoginFailed(int code, String message) {
        failed = message;
    }

    @Override
    public void onLoginError(String message) {
        error = message;
    }

    /** initSdk, its reply, then SDKEntry.login, which opens the login UI. */
    public static GameLogin start(Activity activity) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SDKEntry.getSdkInstance().initialized = false;
        SDKEntry.getSdkInstance().initSdk(activity, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
            }

            @Override
            public void onInitFailed(int code, String msg) {
            }

            @Override
            public void onInitError(String msg) {
            }
        }, false);
        idleUntil(() -> SDKEntry.getSdkInstance().initialized);
        GameLogin game = new GameLogin();
        SDKEntry.getSdkInstance().login(activity, game);
        return game;
    }
}
