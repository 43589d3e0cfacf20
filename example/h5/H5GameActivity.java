package h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gartatra.sdk.DynamicSDK;
import com.tencent.smtt.sdk.WebView;

/**
 * The start of an H5 game: the host Activity that creates the bridge and no more. It shows the
 * game's page in an X5 WebView with DynamicSDK as the page's JavaScript object "DynamicSDK",
 * and forwards its activity results and lifecycle calls to it. Compiled with the tests, not
 * shipped; run by H5GameRun.
 */
public class H5GameActivity extends Activity {
    /**
     * The role the page reports after login; the runner sends this same string itself.
     */
    static final String ROLE_INFO = "{\"type\":\"SetRoleInfo\",\"serverId\":1,\"serverName\":\"server one\","
            + "\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"1\",\"hasGold\":\"0\",\"vipLevel\":\"0\"}";
    /**
     * An order without a uid. Both the page and the runner add the logged-in uid before paying.
     */
    static final String ORDER = "{\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"1\",\"server_id\":\"1\","
            + "\"server_name\":\"server one\",\"game_no\":\"g1\",\"pay_money\":\"6\",\"order_name\":\"gems\","
            + "\"order_desc\":\"60 gems\",\"product_name\":\"gem pack\",\"ext\":\"\"}";
    /** The game's page: it logs in once init is heard and enters the game once logged in. */
    static final String PAGE = "<html><body>"
            + "<button onclick=\"pay()\">pay</button><button onclick=\"DynamicSDK.logout()\">logout</button><script>"
            + "var uid = null;"
            + "function pay() { var order = " + ORDER + "; order.uid = uid; DynamicSDK.pay(JSON.stringify(order)); }"
            + "function initCallback(info) { DynamicSDK.login(); }"
            + "function loginCallback(info) { uid = JSON.parse(info).uid; DynamicSDK.uploadInfo(JSON.stringify(" + ROLE_INFO + ")); }"
            + "function paymentCallback(info) { document.title = JSON.parse(info).info; }"
            + "function logoutCallback(info) { uid = null; }"
            + "</script></body></html>";

    private final DynamicSDK sdk = DynamicSDK.getIntance();
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web = new WebView(this);
        setContentView(web);
        // The page's script, and with it every call into the bridge, needs JavaScript enabled.
        web.getSettings().setJavaScriptEnabled(true);
        // Registered before the page loads, so the name DynamicSDK already exists when the script
        // runs.
        web.addJavascriptInterface(sdk, "DynamicSDK");
        // Set before init, since init's answer reaches the page as initCallback through this
        // WebView.
        sdk.setWebView(web);
        sdk.init(this);
        // Loaded after init has started; the page's initCallback then starts login.
        web.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The bridge is told before the Activity's own teardown, the reverse of the order in the
        // other hooks.
        sdk.onDesotry(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }
}
