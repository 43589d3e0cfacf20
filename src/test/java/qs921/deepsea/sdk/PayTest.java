/*
 * Runs the pay flow from a GameActivity that forwards activity results, after setUp starts the
 * server and logs in through TestSupport.login. pay() calls SDKEntry.pay with a full order map.
 * Once pay/ini succeeds, a PayWebActivity start is recorded; the test builds it, fires the web
 * view's onPageFinished by hand, and hands the page's result back to the game with receiveResult.
 * Each callback is recorded as a string in results, so one assertion checks the order and content
 * of every outcome.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.callback.PayCallback;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay after login as a game does: pay/ini, the pay page on the order's URL, and its result handed
 * back through the game's onActivityResult to the PayCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** A game forwards its activity results to the SDK. */
    public static class GameActivity extends Activity {
        /**
         * This forwarding is the path by which returnToGame's result reaches handleResult and then
         * the PayCallback.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            SDKEntry.getSdkInstance().handleResult(requestCode, resultCode, data);
        }
    }

    private GameActivity game;
    /**
     * Each callback appends one line; for example, onPaySuccess(0, "pay--success") becomes
     * "success 0 pay--success".
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(int code, String message) {
            results.add("success " + code + " " + message);
        }

        @Override
        public void onPayFailed(int code, String message) {
            results.add("failed " + code + " " + message);
        }

        @Override
        public void onPayError(String message) {
            results.add("error " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.startServer();
        TestSupport.login(game);
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /**
     * The order carries uid and uname from the current login, so it is only meaningful after
     * setUp's login.
     */
    private void pay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", Constants2.uid);
        params.put("uname", Constants2.userName);
        params.put("role_id", "r1");
        params.put("role_name", "hero");
        params.put("role_level", "3");
        params.put("server_id", "s1");
        params.put("server_name", "server one");
        params.put("game_no", "g100");
        params.put("pay_money", "6");
        params.put("order_desc", "60 gems");
        params.put("order_name", "gems");
        params.put("product_name", "gem pack");
        params.put("ext", "x");
        SDKEntry.getSdkInstance().pay(params, callback, game);
    }

    /** Pays, waits for the pay page that pay/ini opens for request code 1, and shows it. */
    private PayWebActivity openPayPage() throws Exception {
        pay();
        // Robolectric records activities started for result instead of launching them. The test
        // polls with peek, which leaves the entry in place, then takes it with get.
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // The page is built from the recorded intent, and its web view must have loaded pay/page
        // for the order id the server issued last.
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, started.intent).setup().get();
        assertEquals(Constants2.baseUrl + "pay/page?order_id=" + AccountServer.lastOrderId(),
                shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    private static WebView webView(PayWebActivity page) {
        return (WebView) page.findViewById(ResourceUtil.getId(page, "wb_with921"));
    }

    /** What the web view does when a page of the cashier has loaded (nothing loads under Robolectric). */
    private static void pageLoaded(PayWebActivity page) {
        WebView web = webView(page);
        // Only the client's onPageFinished is invoked, with the view's current URL; no page
        // content exists.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** The page's result reaches the game as an activity result. */
    private void returnToGame(PayWebActivity page) throws Exception {
        // The page finishes itself once it has a result. receiveResult then passes that result
        // code and intent to GameActivity.onActivityResult, matched by the page's own intent.
        TestSupport.idleUntil(page::isFinishing);
        shadowOf(game).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void paidOrderReturnsSuccessAndClosedPageReturnsClose() throws Exception {
        PayWebActivity page = openPayPage();
        pageLoaded(page);
        // The sleep and a single idle let any delayed work from the first load run; the page must
        // still be open because the order is not yet paid.
        Thread.sleep(1500);
        TestSupport.idleUntil(() -> true);
        assertFalse("an unpaid order keeps the page open", page.isFinishing());
        // After the order is marked paid, a second page load must close the page with result code
        // 1, which reaches the game as onPaySuccess with code 0.
        AccountServer.markPaid(AccountServer.lastOrderId());
        pageLoaded(page);
        returnToGame(page);
        assertEquals(1, shadowOf(page).getResultCode());

        page = openPayPage();
        // Closing through iv_close instead must report onPayFailed with code 1 and pay--close, so
        // results then holds both outcomes in order.
        page.findViewById(ResourceUtil.getId(page, "iv_close")).performClick();
        returnToGame(page);
        assertEquals("[success 0 pay--success, failed 1 pay--close]", results.toString());
    }

    @Test
    public void refusedPayIniReportsFailureAndOpensNoPage() throws Exception {
        // A refused pay/ini must pass the server's code and message to onPayFailed, and no
        // activity is started for result.
        AccountServer.failNext("pay/ini", -1, "order refused");
        pay();
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals("[failed -1 order refused]", results.toString());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
