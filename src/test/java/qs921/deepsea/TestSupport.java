package qs921.deepsea;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.deepsea.login.LoginResult;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server behind the SDK's base URL, and waiting for a
 * reply that arrives on the main looper.
 */
public final class TestSupport {

    /**
     * Points the SDK's static base URL at the freshly started AccountServer, so every SDK request
     * goes there until a test overwrites Constants2.baseUrl. Returns the URL for building request
     * URLs.
     */
    public static String startServer() {
        Constants2.baseUrl = AccountServer.start();
        return Constants2.baseUrl;
    }

    /**
     * Grants the phone permission and starts init as a game does, with a callback that ignores
     * what it hears; the reply arrives on the main looper.
     */
    public static void initSdk(Activity activity) {
        // The grant comes before init, so init runs as it would on a device where the game holds
        // the permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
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
    }

    /**
     * Does what a game does on a new device: init, then login, where the one-tap register dialog
     * opens and the player takes the account it offers. Returns the game's login result.
     */
    public static LoginResult login(final Activity activity) throws Exception {
        // A one-element array lets the anonymous callback store the result. It stays null until
        // onLoginSuccess runs.
        final LoginResult[] result = new LoginResult[1];
        SdkRuntime.setURLLIST(null); // a wait for the floating menu's list then waits for this login's
        initSdk(activity);
        idleUntil(() -> SDKEntry.getSdkInstance().initialized);
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult loginResult) {
                result[0] = loginResult;
            }

            @Override
            public void onLoginFailed(int code, String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        });
        // Taken at once: this relies on login() having opened the one-tap register dialog before
        // it returns.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final int accountId = ResourceUtil.getId(activity, "et_input_account");
        // Waits until the offered account has filled the field, then takes it.
        idleUntil(() -> ((android.widget.TextView) dialog.findViewById(accountId)).length() > 0);
        dialog.findViewById(ResourceUtil.getId(activity, "reg_compete_btn")).performClick();
        // Both the callback's result and the SDK's logined flag must hold, so callers only see a
        // finished login.
        idleUntil(() -> result[0] != null && SDKEntry.getSdkInstance().logined);
        return result[0];
    }

    /** A shown dialog, once laid out, draws wider than half the screen. */
    public static void assertWiderThanHalfTheScreen(Dialog dialog) {
        // Idles first so the pending layout pass has run and getWidth reports the laid-out size.
        shadowOf(Looper.getMainLooper()).idle();
        int width = dialog.getWindow().getDecorView().getWidth();
        // Doubling avoids integer division. On a 1080-pixel screen, 541 passes and 540 fails.
        assertTrue("dialog width " + width, width * 2 > dialog.getContext().getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline, not looper time, because replies come from real server
        // threads.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles before each check so replies posted by background threads since the last pass
            // are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // fail() throws, which is the only way out of the loop besides the condition.
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            // Gives the HTTP threads time to post their replies between passes.
            Thread.sleep(20);
        }
    }
}
