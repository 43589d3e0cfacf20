/*
 * Game-facing singleton for the SDK. Each call (init, login, pay, exit, logout listener) stores
 * the game's callback in a field and delegates to SdkManager. Results return through the
 * EntryCallbackHandler exposed by getCallBack, which reads those fields and sets the initialized
 * and logined flags. initSdk must run first, because it sets the activity that isLogined and the
 * permission and result handlers use. When permission is missing, init is deferred until
 * onRequestPermissionsResult reruns initSdk.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.api.GameUpdater;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.sdk.callback.PayCallback;
import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

public class SDKEntry {
    public boolean logined = false;
    public boolean initialized = false;
    Activity activity = null;

    /**
     * Volatile so that the double-checked locking in getSdkInstance publishes a fully constructed
     * instance.
     */
    private static volatile SDKEntry instance = null;

    private SDKEntry() {
    }

    public static SDKEntry getSdkInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (SDKEntry.class) {
                if (instance == null) {
                    instance = new SDKEntry();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity mainAct, InitCallback initcallback, boolean isDebug) {
        activity = mainAct;
        initCallback = initcallback;
        Constants2.debug = isDebug;
        Constants2.initSetting(mainAct);
        Logger.i("sdk init start -----921sdkversion" + Constants2.loginUiType);
        Configuration configuration = mainAct.getResources().getConfiguration();
        // Landscape maps to 0 and portrait to 1; any other orientation value leaves
        // screenOrientation as it was.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constants2.screenOrientation = 0;

        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Constants2.screenOrientation = 1;
        }
        // If the permission check fails, init is not requested here; a granted result for request
        // 101 calls initSdk again.
        if (SdkManager.getSdkInstance().checkUserSelfPermission(mainAct)) {
            SdkManager.getSdkInstance().requestInit(mainAct); // SDK初始化
        }
    }

    public void login(Activity mainAct, LoginCallback logincallback) {
        Logger.i("sdk userLogin start");
        // During a forced update the login callback is not even stored, so the game receives no
        // login result.
        if (Constants2.forceUpdate) {
            return;
        } else {
            loginCallback = logincallback;
            // sdkLogin runs only once init has succeeded; until then, a login request asks for
            // init again instead.
            if (!initialized) {
                SdkManager.getSdkInstance().requestInit(mainAct);
            } else {
                SdkManager.getSdkInstance().sdkLogin(mainAct);
            }
        }
    }

    HashMap<String, Object> payParams;
    PayCallback payCallback;

    public void pay(HashMap<String, Object> param, PayCallback callback, Activity mAct) {
        Logger.i("sdk pay start");
        payCallback = callback;
        // Held until PayRunnable reads it after pay init succeeds; a second pay() before then
        // replaces both these params and the callback.
        payParams = param;
        SdkManager.getSdkInstance().requestInitPay(param, mAct);
    }

    LogoutCallback logoutCallback;

    public void setSDKLogoutListener(LogoutCallback callback) {
        Logger.i("sdk logOut");
        // Registering the listener also closes all controller windows and clears logined.
        logoutCallback = callback;
        if (SdkRuntime.getCONTROLLER() != null)
            SdkRuntime.getCONTROLLER().removeAllWindow();
        logined = false;
    }

    public void logOut() {
        // When not logged in, isLogined shows a toast and nothing else happens. logoutCallback
        // must have been set through setSDKLogoutListener.
        if (isLogined()) {
            if (SdkRuntime.getCONTROLLER() != null)
                SdkRuntime.getCONTROLLER().removeAllWindow();
            logoutCallback.onLogoutSuccess();
            logined = false;
        }
    }

    ExitCallback exitCallback;

    public void exitGame(Activity mainAct, ExitCallback callback) {
        Logger.i("sdk exitGame");
        exitCallback = callback;
        SdkManager.getSdkInstance().exitGame(mainAct);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        Logger.i("handleResult==requestCode==" + requestCode + "===resultCode==" + resultCode + "===data==" + data);
        // Request 1 carries a pay result: result 1 gives success code 0, result 2 gives failure
        // code 1, and any other result is ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        payCallback.onPaySuccess(0, "pay--success");
                        Logger.i("pay--success");
                        break;
                    case 2:
                        Logger.i("pay--close");
                        payCallback.onPayFailed(1, "pay--close");
                        break;
                }
                break;
            // 101 is the request code that showUserCenter uses. An "anyView" extra reopens that
            // view as a dialog when loginUiType is 1, and otherwise opens FragmentLoginActivity.
            case 101:
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("anyView"))) {
                        if (Constants2.loginUiType == 1) {
                            DialogManager.getInstance().startDialogViewWithViewName(activity, data.getStringExtra("anyView"));
                        } else {
                            Utils.startActivity(activity, FragmentLoginActivity.class, null);
                        }
                    }
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // Only the first grant result is checked; an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reruns the whole init with the activity, callback and debug flag saved by the
                // earlier call.
                initSdk(activity, initCallback, Constants2.debug);
            } else {
                MessageToast.show(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_request_permissions_fail")));
            }
        }
    }

    InitCallback initCallback;
    LoginCallback loginCallback;
    GameUpdater gameUpdater;

    /**
     * One handler is bound to the singleton at construction and is returned by getCallBack.
     */
    private SdkCallback callback = new EntryCallbackHandler(this);

    public enum UserInfoType {
        USER_CREATER_ROLE, // 创建角色
        USER_ENTER_GAME, // 进入游戏
        USER_ROLE_UPLEVEL// 角色升级
    }

    /**
     * Opens the user center as the floating menu's user-center entry does, on the URL of the
     * nav2/lists entry with id 0.
     */
    public void showUserCenter(Activity mainAct) {
        Logger.i("sdk showUserCenter");
        if (isLogined()) {
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            // Every entry is scanned, and a later entry with id 0 overwrites an earlier url.
            // String.valueOf lets a numeric 0 and a string "0" both match. If no entry matches, no
            // url is put.
            for (String item : SdkRuntime.getURLLIST()) {
                Map<String, Object> map = SdkRuntime.getJsonData(item);
                if ("0".equals(String.valueOf(map.get("id")))) {
                    bundle.putString("url", String.valueOf(map.get("url")));
                }
            }
            // Its result comes back to handleResult under request code 101.
            Utils.startActivityForResult(mainAct, UserCenterActivity.class, bundle, 0, 101);
        }
    }

    public void uploadUserInfo(int type, Activity mainAct, String serverId,
                               String serverName, String roleId, String roleName, String roleLevel,
                               String score, String vip, String roleCreatTime) {

        Logger.i("sdk uploadUserInfo");
        // Nothing is uploaded before login; isLogined shows the need-login toast instead.
        if (isLogined()) {
            SdkManager.getSdkInstance().uploadUserInfo(type, mainAct, serverId, serverName, roleId, roleName, roleLevel, score, vip, roleCreatTime);
        }
    }

    public void uploadUserInfo(Activity mainAct, HashMap<String, Object> userinfo, UserInfoType uploadUserType) {
        Logger.i("sdk uploadUserInfo");
        if (isLogined()) {
            SdkManager.getSdkInstance().uploadUserInfo(mainAct, userinfo, uploadUserType);
        }
    }

    /**
     * Every guarded call shows a toast when logged out, which needs the activity that initSdk
     * sets.
     */
    public boolean isLogined() {
        if (!logined) {
            MessageToast.show(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_need_login")));
        }
        return logined;
    }

    public SdkCallback getCallBack() {
        return callback;
    }
}
