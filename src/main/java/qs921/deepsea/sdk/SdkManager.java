/*
 * Singleton that SDKEntry drives. requestInit runs first, and its reply sets the third-party
 * switches and the shared Constants2 settings that later calls read. Login, pay and exit each
 * check those switches and either hand over to ThirdSDK or use the SDK's own screens. Paying
 * through the SDK takes requestInitPay, whose reply keeps the order, and then sdkPay, which opens
 * that order's page. Requests go through send, which shows the shared loading dialog and posts to
 * Constants2.baseUrl; each reply handler closes that dialog and reports to SDKEntry's callback.
 */
package qs921.deepsea.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.deepsea.login.QuickLoginView;
import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.api.DownloadTask;
import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.exit.ExitGameDialog;
import qs921.deepsea.floatingView.FloatingLogoUtil;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.http.HttpRequest;
import qs921.deepsea.register.PhoneRegistView;
import qs921.deepsea.register.RegistView;
import qs921.deepsea.service.RemoteServiceHandler;
import qs921.deepsea.usercenter.account.PermissionDialogFragment;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.sdk.ThirdSDK;

/**
 * What SDKEntry hands its calls to: it sends the SDK's own requests (init, pay, role info, the
 * account check and the floating menu list) and opens the login, pay and exit screens. Results
 * go to SDKEntry's callback.
 */
public final class SdkManager {
    private static volatile SdkManager instance;
    /**
     * Each api method turns a param text into the HttpRequest for its endpoint.
     */
    private SdkApi api = new SdkApiImpl();
    /**
     * Set by the init reply: login and exit, or pay, go through the third-party SDK.
     */
    boolean thirdLogin = false;
    /**
     * Both start false, so until an init reply sets them every call takes the SDK's own path.
     */
    boolean thirdPay = false;

    private SdkManager() {
    }

    public static SdkManager getSdkInstance() {
        // Double-checked locking: volatile makes a second thread see a fully built instance, and
        // the inner check stops two threads from both creating one.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when the phone permission is granted; otherwise it is asked for with request code 101
     * and init resumes from SDKEntry.onRequestPermissionsResult.
     */
    public boolean checkUserSelfPermission(Activity activity) {
        // Below Android 6, permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // commitAllowingStateLoss lets the dialog be added even after the activity's state was
            // saved, where commit would throw.
            activity.getFragmentManager().beginTransaction().add(new PermissionDialogFragment(), "permission").commitAllowingStateLoss();
            return false;
        }
        return true;
    }

    /**
     * The fields URL-encoded and joined by commas, followed by their MD5 sign.
     */
    private static String signParams(String... fields) {
        // For example, fields g and c give the joined text info, and the result is info, a comma,
        // then the MD5 of info with a fixed string appended.
        String info = UpdateWarnBuilder.getURLEncoded(fields);
        return info + "," + UpdateProgressBuilder.getMD5(info + "SIGN_SALT_PLACEHOLDER");
    }

    private void send(Activity activity, HttpRequest request, String loadingName, HttpHelper.ResultCallback callback) {
        // The loading text comes from the string resource named by loadingName; the dialog is the
        // one BasePresenter shares.
        BasePresenter.showLoading(activity, activity.getString(ResourceUtil.getStringId(activity, loadingName)));
        request.setBaseUrl(Constants2.baseUrl);
        HttpHelper.getInstance().commitRequestTask(request, callback);
    }

    void dismissProgressDialog() {
        BasePresenter.dismissLoading();
    }

    public void requestInit(final Activity activity) {
        // Started before the init request, whatever its reply.
        RemoteServiceHandler.getInstance().startService(activity);
        // The order is gameId, channelId, deviceId, the fixed platform text and version, and the
        // sign covers exactly this order.
        String param = signParams(Constants2.gameId, Constants2.channelId, Constants2.deviceId, "android", Constants2.version);
        send(activity, api.sdkInit(param), "nto_shsdk_init_ing", new HttpHelper.ResultCallback() {
            @Override
            public void onResponse(int code, String response, String message) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("ret") == 0) {
                        applyInitReply(activity, json.getString("msg"));
                        // With either third-party switch on, init is handed to ThirdSDK with the
                        // game's callback, and this method reports nothing itself.
                        if (thirdLogin || thirdPay) {
                            ThirdSDK.getInstance().SDKInit(activity, SDKEntry.getSdkInstance().getCallBack(), null);
                        } else {
                            SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "requestInit");
                        }
                        // The return skips the failure report below; a non-zero ret or an
                        // unreadable reply falls through to it.
                        return;
                    }
                } catch (JSONException e) {
                    Logger.e("init reply", e);
                }
                SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, response);
            }

            @Override
            public void onFailure(int code, String response, String message) {
                dismissProgressDialog();
                // Only a transport failure shows a toast; a bad reply reports failure without one.
                MessageToast.show(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_request_time_out_tip")));
                SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, message);
            }
        });
    }

    /**
     * Keeps the switches, texts and forced update of the init reply, and sets the come-back
     * alarm unless the game has opted out of it.
     */
    private void applyInitReply(Activity activity, String msg) throws JSONException {
        JSONObject json = new JSONObject(msg);
        // optBoolean gives false for a missing key, so a reply without these keys keeps every
        // switch off.
        thirdLogin = json.optBoolean("third_login");
        thirdPay = json.optBoolean("third_pay");
        Constants2.phoneRegister = json.optBoolean("phone_register");
        // Missing texts become empty strings rather than null.
        Constants2.kfPhone = json.optString("kf_phone", "");
        Constants2.kfQq = json.optString("kf_qq", "");
        Constants2.kfWx = json.optString("kf_weixin", "");
        Constants2.kfTime = json.optString("kf_time", "");
        Constants2.lbTitle = json.optString("lb_title", "");
        Constants2.lbContent = json.optString("lb_content", "");
        JSONObject update = json.optJSONObject("forceupdate");
        // isNull is true for a missing key or a JSON null, so the update is forced only when both
        // url and md5 are present.
        Constants2.forceUpdate = update != null && !update.isNull("url") && !update.isNull("md5");
        if (Constants2.forceUpdate) {
            Constants2.updateUrl = update.getString("url");
            Constants2.updateMd5 = update.getString("md5");
        }
        FloatingLogoUtil.ControlKFSwitch(json.optInt("bswitch"));
        FloatingLogoUtil.setButtonColor(msg);
        String push = Utils.getSharedPreferences(activity, "deepsea_self", "isPush");
        // The alarm starts when isPush is empty or "false"; any other stored value skips it.
        if (push.equals("") || push.equals("false")) {
            DownloadTask.startBroadcast(true, activity);
        }
    }

    /**
     * Dialogs when loginUiType is 1: the quick login for a saved account, else the (phone)
     * register dialog. Any other type opens the fragment activity.
     */
    public void sdkLogin(Activity activity) {
        // thirdLogin is checked first, so it wins over loginUiType and over any saved account.
        if (thirdLogin) {
            ThirdSDK.getInstance().SDKLogin(activity, SDKEntry.getSdkInstance().getCallBack(), "");
        } else if (Constants2.loginUiType != 1) {
            Utils.startActivity(activity, FragmentLoginActivity.class, null);
        } else if (!Utils.getSharedPreferences(activity, "deepsea_self", "username").equals("")) {
            DialogManager.getInstance().startDialogView(activity, QuickLoginView.class);
        } else if (Constants2.phoneRegister) {
            DialogManager.getInstance().startDialogView(activity, PhoneRegistView.class);
        } else {
            DialogManager.getInstance().startDialogView(activity, RegistView.class);
        }
    }

    public void requestInitPay(HashMap<String, Object> params, final Activity activity) {
        // With thirdPay on, the SDK sends no request of its own.
        if (thirdPay) {
            ThirdSDK.getInstance().SDKPay(activity, params, SDKEntry.getSdkInstance().getCallBack());
            return;
        }
        // Missing keys become empty text through value, so every field keeps its position in the
        // signed list.
        String param = signParams(Constants2.gameId, Constants2.channelId, Constants2.token,
                value(params, "uid"), value(params, "uname"), value(params, "role_id"), value(params, "role_name"),
                value(params, "role_level"), value(params, "server_id"), value(params, "server_name"),
                value(params, "game_no"), value(params, "pay_money"), value(params, "order_name"),
                value(params, "order_desc"), value(params, "product_name"), value(params, "ext"));
        send(activity, api.requestInitPay(param), "nto_shsdk_pay_start_ing", new PayInitResponseHandler(this, activity));
    }

    private static String value(HashMap<String, Object> map, String key) {
        // Any value type is turned into text with toString, so a number such as pay_money may be
        // passed as an Integer or a String.
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Opens the pay page of the order that pay/ini gave, for a result with request code 1.
     */
    public void sdkPay(Activity activity, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        // Reads the order kept by the last successful pay/ini; before any such reply, both values
        // are null.
        bundle.putString("url", PayInitResponseHandler.payUrl);
        bundle.putString("order_id", PayInitResponseHandler.orderId);
        Utils.startActivityForResult(activity, PayWebActivity.class, bundle, 0, 1);
    }

    public void exitGame(Activity activity) {
        // Exit follows the login switch, not the pay switch.
        if (thirdLogin) {
            ThirdSDK.getInstance().SDKExit(activity, SDKEntry.getSdkInstance().getCallBack(), "");
            return;
        }
        final ExitGameDialog.Builder builder = new ExitGameDialog.Builder(activity);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dialogDismiss();
                // Only the confirm button reports; cancelling closes the dialog with no callback.
                SDKEntry.getSdkInstance().getCallBack().onExiGameCallback(true, "exitGame");
            }
        }).setnegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dialogDismiss();
            }
        }).Create().show();
    }

    /**
     * Type 101 creates the role, 102 enters the game, 103 levels the role up.
     */
    public void uploadUserInfo(int type, final Activity activity, String serverId, String serverName, String roleId,
                               String roleName, String roleLevel, String score, String vip, String roleCreatTime) {
        // uid and userName are read from Constants2 at call time.
        String param = signParams(Constants2.gameId, Constants2.channelId, Constants2.uid, Constants2.userName,
                serverId, serverName, roleId, roleName, roleLevel, score, vip, roleCreatTime);
        HttpRequest request;
        switch (type) {
            case 101:
                request = api.requestCreaterRole(param);
                break;
            case 102:
                request = api.requestEnterGame(param);
                break;
            case 103:
                request = api.requestRoleUpgrade(param);
                break;
            default:
                // An unknown type returns before any loading dialog or callback.
                Logger.e("unknown user info type " + type);
                return;
        }
        send(activity, request, "nto_shsdk_upload_ing", new HttpHelper.ResultCallback() {
            @Override
            public void onResponse(int code, String response, String message) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // ret 0 counts as success, and msg goes to the game in either case.
                    SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(json.getInt("ret") == 0, json.getString("msg"));
                } catch (JSONException e) {
                    SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(false, response);
                }
            }

            @Override
            public void onFailure(int code, String response, String message) {
                dismissProgressDialog();
                SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(false, message);
            }
        });
    }

    public void uploadUserInfo(Activity activity, HashMap<String, Object> userInfo, SDKEntry.UserInfoType type) {
        // Any type other than create role and enter game maps to 103, the role upgrade; for
        // example, USER_CREATER_ROLE gives 101.
        int code = type == SDKEntry.UserInfoType.USER_CREATER_ROLE ? 101 : type == SDKEntry.UserInfoType.USER_ENTER_GAME ? 102 : 103;
        uploadUserInfo(code, activity, value(userInfo, "server_id"), value(userInfo, "server_name"), value(userInfo, "role_id"),
                value(userInfo, "role_name"), value(userInfo, "role_level"), value(userInfo, "score"), value(userInfo, "vip"),
                value(userInfo, "create_time"));
    }

    /**
     * After a login: checks the account's bound state and loads the floating menu.
     */
    void afterLogin(Activity activity) {
        requestCheckUserInfo(activity);
        // Sent right after the check. Each send's showLoading replaces the previous dialog, and
        // the first reply to arrive closes the shared dialog for both requests.
        requestShowFloatView(activity);
    }

    void requestCheckUserInfo(Activity activity) {
        // Sends only uid, through getDecodeParams instead of signParams.
        String param = UpdateWarnBuilder.getDecodeParams(new String[]{Constants2.uid});
        send(activity, api.requestCheckUserInfo(param), "nto_shsdk_loading", new ServerResponseHandler(this, activity));
    }

    void requestShowFloatView(Activity activity) {
        String param = signParams(Constants2.gameId, Constants2.channelId, Constants2.uid);
        // FloatConfigResponseHandler stores the menu and shows the ball; this request makes no
        // callback to the game.
        send(activity, api.requestShowFloatView(param), "nto_shsdk_loading", new FloatConfigResponseHandler(activity));
    }
}
