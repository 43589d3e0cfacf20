/*
 * Bridges a web page and Sdk. The methods marked @JavascriptInterface can be called from page
 * script, and each one posts the matching Sdk call onto the activity's UI thread. As the
 * SdkCallback given to Sdk.init, it turns successful results into javascript: URLs that call the
 * page's global functions initCallback, loginCallback, paymentCallback or logoutCallback, and
 * failures are not reported. init must run before the other bridge methods because they use the
 * stored activity, and setWebView must be called before any result arrives. The lifecycle methods
 * pass straight through to Sdk.
 */
package com.gartatra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.gartatra.Sdk;
import com.gartatra.SdkCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class DynamicSDK implements SdkCallback {
    private static String TAG = "DynamicSDK";

    private Sdk sdk = null;
    private WebView web = null;
    private Activity activity = null;
    private static DynamicSDK dynamicSDK = null;

    /**
     * Takes the Sdk instance once; every bridge method delegates to it.
     */
    private DynamicSDK() {
        sdk = Sdk.getInstance();
    }

    /**
     * Runs on the caller's thread, unlike the other bridge methods, and passes this object to Sdk
     * as the receiver of results.
     */
    @JavascriptInterface
    public void init(Activity activity) {
        sdk.init(activity, this);
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        Log.d(TAG, "login");
        // JavaScript-interface methods run on a WebView background thread, so the Sdk call is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.login();
            }
        });
    }

    @JavascriptInterface
    public void uploadInfo(final String roleInfo) {
        Log.d(TAG, "uploadInfo");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.uploadInfo(roleInfo);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String payInfo) {
        Log.d(TAG, "pay " + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.pay(payInfo);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.logout();
            }
        });
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit();
            }
        });
    }

    /**
     * Every *Callback method loads into this view, so it must be set before any result arrives.
     */
    public void setWebView(WebView webview) {
        this.web = webview;
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        if (text == null) {
            return "null";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void initCallback(final String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the raw SDK message, unlike payment and logout, which wrap it in JSON.
                web.loadUrl("javascript:initCallback('" + escapeJs(info) + "')");
            }
        });
    }

    public void loginCallback(final String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:loginCallback('" + escapeJs(info) + "')");
            }
        });
    }

    /**
     * For example, info it's becomes {"ret":"success","info":"it's"}, and the escaping step then
     * turns the apostrophe into \' inside the quoted argument.
     */
    public void paymentCallback(final String info) {
        // info is quoted as a JSON string; the whole string is then escaped for the JavaScript
        // literal.
        final String json = String.format("{\"ret\":\"success\",\"info\":%s}", JSONObject.quote(info));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:paymentCallback('" + escapeJs(json) + "')");
            }
        });
    }

    public void logoutCallback(final String info) {
        // Builds the same JSON shape as the payment result.
        final String json = String.format("{\"ret\":\"success\",\"info\":%s}", JSONObject.quote(info));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:logoutCallback('" + escapeJs(json) + "')");
            }
        });

    }

    public void exitCallback(final String info) {
        final String json = String.format("{\"ret\":\"successs\",\"info\":%s}", JSONObject.quote(info));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:exitCallback('" + escapeJs(json) + "')");
            }
        });
    }

    /**
     * Plain pass-through calls to Sdk's ThirdSDK and SDKEntry forwards.
     */
    public void onResume(Activity ac) {
        sdk.onResume(ac);
    }

    public void onStop(Activity ac) {
        sdk.onStop(ac);
    }

    public void onStart(Activity ac) {
        sdk.onStart(ac);
    }

    public void onPause(Activity ac) {
        sdk.onPause(ac);
    }

    public void onRestart(Activity ac) {

        sdk.onRestart(ac);
    }

    public void onDesotry(Activity ac) {
        sdk.onDesotry(ac);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Activity ac, Intent intent) {
        sdk.onNewIntent(ac, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lazily creates the single bridge under the class lock; creating it also fetches the Sdk
     * instance.
     */
    public static DynamicSDK getIntance() {
        synchronized (DynamicSDK.class) {
            if (dynamicSDK == null) {
                dynamicSDK = new DynamicSDK();
            }
        }
        return dynamicSDK;
    }

    /**
     * Each result handler below acts only when success is true.
     */
    @Override
    public void onSdkInitCallback(boolean success, String info) {
        if (success) {
            initCallback(info);
        }
    }

    @Override
    public void onSdkLoginCallback(boolean success, String info) {
        if (success) {
            loginCallback(info);
        }
    }

    @Override
    public void onSdkPaymentCallback(boolean success, String info) {
        if (success) {
            paymentCallback(info);
        }
    }

    /**
     * On success this ends the process instead of notifying the page.
     */
    @Override
    public void onSdkExitCallback(boolean success, String info) {
        if (success) {
            System.exit(0);
        }
    }

    @Override
    public void onSdkLogoutCallback(boolean success, String info) {
        if (success) {
            logoutCallback(info);
        }
    }
}
