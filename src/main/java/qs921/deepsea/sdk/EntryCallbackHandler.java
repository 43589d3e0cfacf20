/*
 * Turns the results that the SDK layer reports through the SdkCallback interface into calls on the
 * game's callbacks, which are stored on the SDKEntry singleton. It shares state with SDKEntry: it
 * sets the initialized and logined flags, copies the login account into SdkConfig, and reads the
 * callbacks and payParams stored there. Each game callback must be set through its SDKEntry method
 * before the matching result arrives. A successful pay-init result hands off to PayRunnable on the
 * UI thread.
 */
package qs921.deepsea.sdk;

import com.dornebex.util.SdkConfig;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.api.DownloadTask;
import qs921.deepsea.api.GameUpdater;
import qs921.deepsea.api.UpdateConfig;
import app.deepsea.login.LoginResult;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.third.base.SdkCallback;

final class EntryCallbackHandler implements SdkCallback {
    /**
     * Package-private so that PayRunnable can reach entry.activity and entry.payParams through the
     * handler.
     */
    final SDKEntry entry;

    EntryCallbackHandler(SDKEntry entry) {
        this.entry = entry;

    }

    @Override
    public final void onInitCallback(boolean isSuccess, String msg) {
        Logger.i("onInitCallback==success==" + isSuccess + "===msg==" + msg);
        if (isSuccess) {
            // Set before onInitSuccess runs, so a login() called from inside that callback goes
            // straight to sdkLogin instead of requesting init again.
            entry.initialized = true;
            entry.initCallback.onInitSuccess(0, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "nto_shsdk_init_success")));
            // While forceUpdate is set, SDKEntry.login returns at once, so the update is the only
            // path forward. MessageToast.callback ends the process if the update fails.
            if (Constants2.forceUpdate) {
                UpdateConfig updateConfig = new UpdateConfig();
                updateConfig.setMd5(Constants2.updateMd5);
                updateConfig.setUrl(Constants2.updateUrl);
                entry.gameUpdater = new GameUpdater(entry.activity, updateConfig);
                entry.gameUpdater.updateGame(new MessageToast());
            }
        } else {
            // Failure is reported with code -100, and success with code 0.
            entry.initCallback.onInitFailed(-100, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "nto_shsdk_init_fail")));
        }
    }

    @Override
    public final void onLoginCallback(int code, LoginResult loginResult, String msg) {
        Logger.i("onLoginCallback==code==" + code + "===loginResult==" + loginResult + "===msg==" + msg);
        // Code 0 means success and -1 means a failed login; any other code is reported as an
        // error. A realName of "0" (not certified) shows the certification tip before the game is
        // notified.
        if (code == 0) {
            // The com.dornebex user center and role uploader read the account from SdkConfig.
            SdkConfig.token = Constants2.token;
            SdkConfig.accountName = Constants2.userName;
            SdkConfig.uid = Constants2.uid;
            DownloadTask.startBroadcast(false, entry.activity);
            SdkManager.getSdkInstance().afterLogin(entry.activity);
            if (Constants2.realName.equals("0")) {
                // The current time in milliseconds is passed as a decimal string.
                GameUpdater.openCertificationTip(entry.activity, Constants2.userName, Constants2.uid, msg, System.currentTimeMillis() + "");
            }
            // Logged in before the game hears of it, so the game may upload role info from
            // onLoginSuccess.
            entry.logined = true;
            entry.loginCallback.onLoginSuccess(code, loginResult);
        } else if (code == -1) {
            entry.loginCallback.onLoginFailed(code, msg);
        } else {
            entry.loginCallback.onLoginError(msg);
        }
    }

    /**
     * User-center and upload-info results are only logged and are never passed on to the game.
     */
    @Override
    public final void onUserCenterCallback(boolean isSuccess, String msg) {
        Logger.i("onUserCenterCallback==success:" + isSuccess + "===msg==" + msg);
    }

    @Override
    public final void onUploadInfoCallback(boolean isSuccess, String msg) {
        Logger.i("onUploadInfoCallback==success:" + isSuccess + "===msg==" + msg);
    }

    @Override
    public final void onPayFinishCallback(boolean isSuccess, String msg) {
        Logger.i("onPayFinishCallback==success:" + isSuccess + "===msg==" + msg);
        // Success is reported with code 0 and failure with -1, the same code that a failed pay
        // init uses, so the game cannot tell the two failures apart.
        if (isSuccess) {
            entry.payCallback.onPaySuccess(0, msg);
        } else {
            entry.payCallback.onPayFailed(-1, msg);
        }
    }

    @Override
    public final void onPayInitCallback(boolean isSuccess, String msg) {
        Logger.i("onPayInitCallback==success:" + isSuccess + "===msg==" + msg);
        if (isSuccess) {
            // Payment starts only after pay init succeeds. sdkPay then runs on the UI thread with
            // the parameters that SDKEntry.pay saved.
            entry.activity.runOnUiThread(new PayRunnable(this));
        } else {
            entry.payCallback.onPayFailed(-1, msg);
        }
    }

    @Override
    public final void onLogOutCallback(boolean isSuccess, String msg) {
        Logger.i("onLogOutCallback==success:" + isSuccess + "===msg==" + msg);
        if (isSuccess) {
            // This path leaves entry.logined as it is, while SDKEntry.logOut clears it.
            entry.logoutCallback.onLogoutSuccess();
        } else {
            entry.logoutCallback.onLogoutFailed();
        }

    }

    @Override
    public final void onExiGameCallback(boolean isSuccess, String msg) {
        Logger.i("onExiGameCallback==success:" + isSuccess + "===msg==" + msg);
        // A failed exit is only logged, so onExit is only ever called with true.
        if (isSuccess) {
            entry.exitCallback.onExit(isSuccess);
        }
    }
}
