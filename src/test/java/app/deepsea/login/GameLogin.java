package app.deepsea.login;

import android.app.Activity;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.LoginCallback;

import static qs921.deepsea.TestSupport.idleUntil;

/**
 * The game's side of a login: it starts init and login as a game does and keeps what the SDK
 * reports back.
 */
public final class GameLogin implements LoginCallback {
    /**
     * Each field stays null until its own callback runs. Tests wait on these fields.
     */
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
        // The flag is reset so the wait below sees this init's reply, not one left over from an
        // earlier test.
        SDKEntry.getSdkInstance().initialized = false;
        TestSupport.initSdk(activity);
        idleUntil(() -> SDKEntry.getSdkInstance().initialized);
        GameLogin game = new GameLogin();
        // login returns before any result arrives. Callers wait on result, failed or error.
        SDKEntry.getSdkInstance().login(activity, game);
        return game;
    }
}
