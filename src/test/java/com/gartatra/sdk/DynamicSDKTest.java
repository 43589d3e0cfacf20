/*
 * Calls the DynamicSDK bridge from Java the way the host page's JavaScript would, and checks both
 * sides: the requests the local AccountServer records, and the javascript: URLs the bridge loads
 * into its WebView. The SDKEntry and the bridge are singletons shared across tests, so setUp
 * clears SDKEntry's initialized and logined flags and Constants.isLoginedGame. It then grants the
 * phone permission, attaches a new WebView and waits for init. Results reach the page as calls
 * such as loginCallback, paymentCallback and logoutCallback, each with one single-quoted argument.
 */
package com.gartatra.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * The H5 game's bridge as the host page calls it (its JavaScript interface called from Java),
 * through com.gartatra.Sdk and SDKEntry, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicSDKTest {
    /**
     * Server paths for the role upload types, in the same order as the types array in the upload
     * test.
     */
    private static final String[] ROLE_PATHS = {"game/createrole", "game/entergame", "game/roleuplevel"};
    private final SDKEntry entry = SDKEntry.getSdkInstance();
    private final DynamicSDK bridge = DynamicSDK.getIntance();
    private Activity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Without this reset, the flag left set by an earlier test would make the wait below
        // return at once.
        entry.initialized = false;
        entry.logined = false;
        Constants.isLoginedGame = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        web = new WebView(activity);
        bridge.setWebView(web);
        bridge.init(activity);
        idleUntil(() -> entry.initialized);
    }

    @After
    public void tearDown() {
        AccountServer.stop();
        Constants2.debug = false; // the bridge inits in debug mode
    }

    private String lastUrl() {
        // The bridge's WebView wraps a platform android.webkit.WebView, whose shadow records the
        // last URL loaded into it.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /**
     * The page's login on a new device: the player takes the account the register dialog offers.
     */
    private void login() throws Exception {
        bridge.login();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the register dialog has filled in its offered account, accepts it, then
        // waits for loginCallback to reach the page.
        idleUntil(() -> ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "et_input_account"))).length() > 0);
        dialog.findViewById(ResourceUtil.getId(activity, "reg_compete_btn")).performClick();
        idleUntil(() -> lastUrl().startsWith("javascript:loginCallback"));
    }

    private void uploadInfo(String type, boolean withCreateTime) throws Exception {
        JSONObject role = new JSONObject().put("serverId", 7).put("serverName", "server seven").put("roleName", "hero")
                .put("roleId", "r9").put("roleLevel", "12").put("hasGold", "100").put("vipLevel", "3").put("type", type);
        // createTime is added only on request, so the case without it can be checked.
        bridge.uploadInfo((withCreateTime ? role.put("createTime", "1700000000") : role).toString());
    }

    @Test
    public void initInitializesTheSdk() {
        assertNotNull(AccountServer.received("index/activate"));
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // The init result also reaches the page through initCallback, carrying the toast's text.
        assertEquals("javascript:initCallback('初始化成功')", lastUrl());
    }

    @Test
    public void loginReachesThePageAsLoginCallback() throws Exception {
        login();
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:loginCallback('") && url.endsWith("')"));
        // Strips the fixed prefix and the closing quote and parenthesis, leaving the JSON with uid
        // and token.
        JSONObject info = new JSONObject(url.substring("javascript:loginCallback('".length(), url.length() - 2));
        assertEquals(Constants2.uid, info.getString("uid"));
        assertEquals(Constants2.token, info.getString("token"));
        assertTrue(Constants.isLoginedGame);
    }

    @Test
    public void uploadInfoSendsEachTypeWithTheRoleFieldsInPlace() throws Exception {
        login();
        String[] types = {"CreateRoleInfo", "SetRoleInfo", "RoleUpdateLevel"};
        for (int i = 0; i < 3; i++) {
            final String path = ROLE_PATHS[i];
            uploadInfo(types[i], true);
            idleUntil(() -> AccountServer.received(path) != null);
            // Fields are recorded in order: game, channel, uid and user name, then server id 7 as
            // text, server name, role id, role name, level, gold, VIP level and createTime.
            assertEquals(Arrays.asList(Constants2.gameId, Constants2.channelId, Constants2.uid, Constants2.userName,
                    "7", "server seven", "r9", "hero", "12", "100", "3", "1700000000"), AccountServer.received(path));
        }
    }

    @Test
    public void uploadInfoSendsNothingForAnUnknownTypeAndNoCreateTimeAsEmpty() throws Exception {
        login();
        // An unknown type sends nothing. The SetRoleInfo that follows, without createTime, arrives
        // with an empty twelfth field at index 11.
        uploadInfo("LeaveGame", true);
        uploadInfo("SetRoleInfo", false);
        idleUntil(() -> AccountServer.received("game/entergame") != null);
        assertEquals("", AccountServer.received("game/entergame").get(11));
        assertNull(AccountServer.received("game/createrole"));
        assertNull(AccountServer.received("game/roleuplevel"));
    }

    @Test
    public void payStartsPayIniWithThePagesOrderFields() throws Exception {
        login();
        bridge.pay(new JSONObject().put("uid", Constants2.uid).put("role_id", "r9").put("role_name", "hero")
                .put("role_level", "12").put("server_id", "7").put("server_name", "server seven").put("game_no", "g42")
                .put("order_desc", "60 gems").put("order_name", "gems").put("product_name", "gem pack")
                .put("pay_money", "6").put("ext", "x1").toString());
        idleUntil(() -> AccountServer.received("pay/ini") != null);
        // uid appears twice after the token, followed by the page's order fields in the sequence
        // shown.
        assertEquals(Arrays.asList(Constants2.gameId, Constants2.channelId, Constants2.token, Constants2.uid, Constants2.uid,
                "r9", "hero", "12", "7", "server seven", "g42", "6", "gems", "60 gems", "gem pack", "x1"),
                AccountServer.received("pay/ini"));
    }

    @Test
    public void aPaidOrderReachesThePageAndAClosedPayIsNotReportedAsPaid() throws Exception {
        login();
        bridge.pay(new JSONObject().put("uid", Constants2.uid).put("game_no", "g43").put("pay_money", "6").toString());
        idleUntil(() -> AccountServer.received("pay/ini") != null);
        // Result code 1 counts as paid and is reported to the page. Code 2, a closed page, must
        // load no callback, so the last URL stays the paid one.
        bridge.onActivityResult(1, 1, null); // the pay page returns: the order is paid
        String paid = "javascript:paymentCallback('{\"ret\":\"success\",\"info\":\"pay--success\"}')";
        assertEquals(paid, lastUrl());
        bridge.onActivityResult(1, 2, null); // the player closed the pay page
        assertEquals(paid, lastUrl());
    }

    @Test
    public void aPaymentInfoWithQuotesAndBackslashesReachesThePageAsJson() throws Exception {
        // Quotes and a backslash in the info must still arrive as valid JSON inside the
        // single-quoted JavaScript argument.
        bridge.onSdkPaymentCallback(true, "paid \"60 gems\" \\ ok");
        String url = lastUrl();
        String literal = url.substring("javascript:paymentCallback('".length(), url.length() - 2);
        JSONObject json = new JSONObject(literal.replace("\\\\", "\\")); // undoes the JavaScript escaping
        assertEquals("paid \"60 gems\" \\ ok", json.getString("info"));
    }

    @Test
    public void logoutReachesTheSdkAndThePage() throws Exception {
        login();
        assertTrue(entry.logined);
        bridge.logout();
        // Logout must clear both the entry's logined flag and Constants.isLoginedGame, then report
        // success to the page.
        assertFalse(entry.logined);
        assertFalse(Constants.isLoginedGame);
        assertEquals("javascript:logoutCallback('{\"ret\":\"success\",\"info\":\"logout--success\"}')", lastUrl());
    }

    @Test
    public void exitOpensTheSdksExitDialog() {
        bridge.exit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtil.getId(activity, "find_pwd_cancel_btn")).performClick(); // confirming ends the process
        assertFalse(dialog.isShowing());
    }
}
