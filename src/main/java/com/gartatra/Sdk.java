/*
 * Wraps a platform SDK entry object behind one process-wide instance and turns its init, login,
 * logout and pay results into calls on a single SdkCallback. init must run first: it stores the
 * activity and callback, fetches the SDKEntry instance and registers the logout listener, and
 * login, logout, uploadInfo, pay, exit and onActivityResult all use those fields. Role and payment
 * data arrive as JSON strings and are unpacked into the positional arguments or the map that the
 * entry object takes. The lifecycle methods pass activity events on to ThirdSDK.
 */
package com.gartatra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import app.deepsea.login.LoginResult;
import com.gartatra.sdk.Constants;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.sdk.callback.PayCallback;
import qs921.third.sdk.ThirdSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
    /**
     * The shared instance, created lazily by getInstance.
     */
    private static Sdk sdk = null;
    private static String TAG = "SHLog";
    /**
     * Receives every result; init sets it, and calling init again replaces it.
     */
    private SdkCallback callback = null;
    private SDKEntry sdkEntry = null;
    private Activity act = null;
    /**
     * Set on each successful login; pay does not read it and takes its uid from the payment JSON
     * instead.
     */
    private String uid = null;


    /**
     * Private, so an instance can only be obtained through getInstance.
     */
    private Sdk() {
    }


    /**
     * Must come before every other call on this object. The toasts in the listener use the
     * activity parameter, which is captured because it is final, rather than the act field.
     */
    public void init(final Activity activity, SdkCallback callback) {
        Log.d(TAG, "sdk init");
        this.callback = callback;
        this.act = activity;

        sdkEntry = SDKEntry.getSdkInstance();
        sdkEntry.initSdk(act, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String message) {
                // 初始化成功回调函数
                Log.d(TAG, "onInitSuccess :" + code + "String :" + message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                Sdk.this.callback.onSdkInitCallback(true, message);
            }

            @Override
            public void onInitFailed(int code, String message) {
                // 初始化失败回调函数
                Log.d(TAG, "onInitFailed :" + code + "String :" + message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                Sdk.this.callback.onSdkInitCallback(false, message);
            }

            @Override
            public void onInitError(String message) {
                // 初始化错误回调函数
                Log.d(TAG, "onInitError :" + message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                Sdk.this.callback.onSdkInitCallback(false, message);
            }
        }, true);
        // Runs right after initSdk is requested, without waiting for any of the init listener
        // methods to fire.
        ThirdSDK.getInstance().onCreate(activity);
        // The listener is registered on each init; on success it clears the shared login flag
        // before the callback hears of it.
        sdkEntry.setSDKLogoutListener(new LogoutCallback() {
            //注销监听
            @Override
            public void onLogoutSuccess() {
                //注销成功
                Constants.isLoginedGame = false;
                Sdk.this.callback.onSdkLogoutCallback(true, "logout--success");
            }

            @Override
            public void onLogoutFailed() {
                //注销失败
                Sdk.this.callback.onSdkLogoutCallback(false, "logout--failed");
            }
        });
    }

    /**
     * Only a success report with code 0 reaches the callback, as a JSON string; the failure and
     * error handlers pass nothing on.
     */
    public void login() {
        Log.d(TAG, "sdk login");
        sdkEntry.login(act, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult loginResult) {
                // For example, code 0 with uid "42" and token "abc" yields
                // {"uid":"42","token":"abc"}; any other code is ignored.
                if (code == 0) {
                    String tokenid = loginResult.getToken();
                    uid = loginResult.getUid();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", uid);
                        json.put("token", tokenid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The flag is set before the callback runs, so the receiver already sees the
                    // player as logged in.
                    Constants.isLoginedGame = true;
                    callback.onSdkLoginCallback(true, json.toString());
                }


            }

            @Override
            public void onLoginFailed(int code, String message) {
                //登录失败回调函数

            }

            @Override
            public void onLoginError(String message) {
                //登录错误回调函数

            }
        });
    }

    /**
     * The outcome arrives later through the logout listener registered in init, not from this
     * call.
     */
    public void logout() {
        Log.d(TAG, "sdk logout");
        sdkEntry.logOut();
    }

    /**
     * Keys are read in order with getString, so a missing key stops reading at that point. For
     * example, if hasGold is absent, hasGold and vipLevel keep their placeholder defaults and type
     * stays 0, but the earlier fields are kept.
     */
    public void uploadInfo(String roleInfo) {
        int type = 0;
        String serverId =null;
        String roleName = null;
        String roleLevel = null;
        String roleId = null;
        String serverName = null;
        String hasGold = "暂无此参数";    //玩家当前账号下平台币
        String vipLevel = "暂无此参数";
        String createTime = "";

        try {
            // If roleInfo is not valid JSON or a required key is missing, the catch below swallows
            // it and the upload still runs with whatever fields were set before the failure, and
            // type stays 0.
            JSONObject json = new JSONObject(roleInfo);
            // getInt accepts a number or a numeric string, so 7 or "7" both become "7".
            serverId =""+  json.getInt("serverId");
            serverName = json.getString("serverName");
            roleName = json.getString("roleName");
            roleId = json.getString("roleId");
            roleLevel = json.getString("roleLevel");
            // optString gives "" when the key is absent, so a missing createTime does not stop the
            // parse.
            createTime = json.optString("createTime");
            hasGold = json.getString("hasGold");
            vipLevel = json.getString("vipLevel");
            // getString never returns null, so in practice only an empty level is replaced by "1".
            if (roleLevel == null || roleLevel.equals("")) {
                roleLevel = "1";
            }
            // A type other than these three values leaves type at 0.
            if (json.getString("type").equals("SetRoleInfo")) {
                type = 102; //标识用户登录进入游戏
            } else if (json.getString("type").equals("CreateRoleInfo")) {
                type = 101;  //标识用户创建角色
            }
            else if(json.getString("type").equals("RoleUpdateLevel")){
                type = 103; //标识用户升级
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, with the values gathered up to that point.
        sdkEntry.uploadUserInfo(type, act, serverId, serverName, roleId, roleName, roleLevel, hasGold, vipLevel, createTime);
    }

    /**
     * Every field uses optString, so missing keys become "". The fields stay null only when
     * payInfo is not valid JSON, and the pay request is still sent in that case.
     */
    public void pay(String payInfo) {
        Log.d(TAG, "sdk pay" + payInfo);
        String uid=null;
        String role_id = null;
        String role_name = null;
        String role_level = null;
        String server_id = null;
        String server_name = null;
        String game_no = null;
        String pay_money = null;
        String order_desc = null;
        String order_name = null;
        String product_name = null;
        String ext = null;
        try {
            JSONObject json = new JSONObject(payInfo);
            uid =json.optString("uid");
            role_id = json.optString("role_id");
            role_name = json.optString("role_name");
            role_level = json.optString("role_level");
            server_id = json.optString("server_id");
            server_name = json.optString("server_name");
            game_no = json.optString("game_no");
            order_desc = json.optString("order_desc");
            order_name = json.optString("order_name");
            product_name = json.optString("product_name");
            pay_money = json.optString("pay_money");
            ext = json.optString("ext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The same uid value is sent under both "uname" and "uid".
        map.put("uname",uid);
        map.put("uid", uid);
        map.put("role_id", role_id);//角色id
        map.put("role_name", role_name); //角色姓名

        map.put("role_level", role_level);//角色等级
        map.put("server_id", server_id);//服务器id
        map.put("server_name", server_name);//服务器名称
        map.put("game_no", game_no); //自定义订单id
        map.put("pay_money", pay_money); //支付金额
        map.put("order_desc", order_desc);//自定义订单描述
        map.put("order_name", order_name);//自定义订单名称
        map.put("product_name", product_name); // 自定义商品名称
        map.put("ext", ext);// 自定义额外数据
        // Success, failure and error all reach the callback with the message from the entry
        // object; only success also shows a toast.
        sdkEntry.pay(map, new PayCallback() {

            @Override
            public void onPaySuccess(int code, String message) {
                Log.d(TAG, "onPaySuccess :code:" + code+"msg:"+message);
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                callback.onSdkPaymentCallback(true, message);
            }

            @Override
            public void onPayFailed(int code, String message) {
                Log.d(TAG, "onPayFailed :" + message);
                callback.onSdkPaymentCallback(false, message);
            }

            @Override
            public void onPayError(String message) {
                Log.d(TAG, "onPayError :" + message);
                callback.onSdkPaymentCallback(false, message);
            }
        }, act);
    }

    /**
     * Ends the process with System.exit(0) only when the exit dialog reports isExit; nothing is
     * sent to the callback.
     */
    public void exit() {
        Log.d(TAG, "sdk exit");
        sdkEntry.exitGame(act, new ExitCallback() {
            @Override
            public void onExit(boolean isExit) {
                if (isExit) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Each lifecycle method uses the activity it is given, which may differ from the one stored by
     * init.
     */
    public void onResume(Activity ac) {
        ThirdSDK.getInstance().onResume(ac);
    }

    public void onStop(Activity ac) {
        ThirdSDK.getInstance().onStop(ac);
    }

    public void onStart(Activity ac) {
        ThirdSDK.getInstance().onStart(ac);
    }

    public void onPause(Activity ac) {
        ThirdSDK.getInstance().onPause(ac);
    }

    public void onRestart(Activity ac) {

        ThirdSDK.getInstance().onRestart(ac);
    }

    public void onDesotry(Activity ac) {
        ThirdSDK.getInstance().onDestroy(ac);
    }

    public void onNewIntent(Activity ac, Intent intent) {
        ThirdSDK.getInstance().onNewIntent(ac, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSDK.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * Uses sdkEntry, so it needs init to have run first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkEntry.handleResult(requestCode, resultCode, data);
    }

    /**
     * The class lock makes sure concurrent first calls create only one instance.
     */
    public static Sdk getInstance() {
        synchronized (Sdk.class) {
            if (sdk == null) {
                sdk = new Sdk();
            }
        }
        return sdk;
    }

}
