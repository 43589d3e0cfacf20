/*
 * Runs RetryingResponseHandler.requestInit against AccountServer and checks the splash and loading
 * dialogs, how the reply fills SdkConfig, and what RecordingCallback receives on success, failure,
 * time-out and a third-login reply. A second part covers HttpHelper: raw string posts that report
 * once, and a PayHandler request that RetryingResponseHandler sends again while the server answers
 * 503. setUp loads SdkConfig from the activity, turns third login off and starts the server before
 * each test, and tearDown stops it.
 */
package com.dornebex.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.dornebex.RecordingCallback;
import com.dornebex.pay.handler.PayHandler;
import com.dornebex.ui.SplashDialog;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * Startup init (index/activate) with its splash and loading dialog, and the retry of a failed
 * request through PayHandler and the raw string request.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /** A game whose assets hold no splash image. */
    public static class NoSplashActivity extends Activity {
        /**
         * System assets hold none of the game's files, so init finds no splash image and shows no
         * splash dialog.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private final RecordingCallback callback = new RecordingCallback();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.initSetting(activity);
        SdkConfig.thirdLogin = false;
        startServer();
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    @Test
    public void initShowsSplashAndLoadingThenAppliesTheReply() throws Exception {
        // These fields go into the next init reply: kf_qq is copied to SdkConfig.kfQq, and bswitch
        // 9 is 0b1001, bits 0 and 3, which turn on emailEnabled and showLogo.
        AccountServer.config("kf_qq", "80001");
        AccountServer.config("bswitch", 9);
        SdkConfig.showLogo = false;
        RetryingResponseHandler.requestInit(activity, callback, 0);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在初始化...", ((TextView) loading.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"))).getText().toString());
        // The splash is shown before the loading dialog, so it is the second latest shown dialog.
        Dialog splash = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(splash instanceof SplashDialog && splash.isShowing());

        idleUntil(() -> !callback.calls.isEmpty());
        assertEquals(Collections.singletonList("init true requestInit"), callback.calls);
        assertEquals("1001", AccountServer.received("index/activate").get(0));
        assertEquals("80001", SdkConfig.kfQq);
        assertTrue(SdkConfig.emailEnabled && SdkConfig.showLogo);
        assertFalse(loading.isShowing());
        // The splash closes by itself after a delay; moving the main looper 2.5 seconds ahead
        // passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(splash.isShowing());
    }

    @Test
    public void initWithoutSplashImageShowsNoSplash() throws Exception {
        activity = Robolectric.buildActivity(NoSplashActivity.class).setup().get();
        RetryingResponseHandler.requestInit(activity, callback, 0);
        idleUntil(() -> !callback.calls.isEmpty());
        assertEquals(Collections.singletonList("init true requestInit"), callback.calls);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SplashDialog);
        }
    }

    @Test
    public void initFailureToastsAndReportsIt() throws Exception {
        AccountServer.failNext("index/activate", -1, "closed");
        RetryingResponseHandler.requestInit(activity, callback, 0);
        idleUntil(() -> !callback.calls.isEmpty());
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("init false closed"), callback.calls);
    }

    /** A server that can't be reached fails init and toasts the time-out only past three tries; third login inits the third SDK. */
    @Test
    public void initReplyBranches() throws Exception {
        // The first two activate requests get 503. Starting at count 3 the first call reports
        // failure without a toast, and starting at 4 the second call shows the time-out toast; the
        // third call is answered, and with third_login on it reports thirdStartInit.
        AccountServer.unavailable("index/activate", 2);
        RetryingResponseHandler.requestInit(activity, callback, 3);
        idleUntil(() -> !callback.calls.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        RetryingResponseHandler.requestInit(activity, callback, 4);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求超时，请稍后再试", ShadowToast.getTextOfLatestToast());

        AccountServer.config("third_login", true);
        RetryingResponseHandler.requestInit(activity, callback, 0);
        idleUntil(() -> callback.calls.size() == 3);
        assertEquals(Arrays.asList("init false null", "init false null", "init true thirdStartInit"), callback.calls);
    }

    /** A raw string request hands the listener the reply; a failed one reports once, and without a listener not at all. */
    @Test
    public void stringRequestReportsOnce() throws Exception {
        // The raw body carries no signature, so the server answers HTTP 200 with ret -3, and the
        // listener gets the status and body unchanged.
        final List<String> replies = new ArrayList<>();
        HttpHelper.doPostStringAynsc(Constants2.baseUrl + "index/activate", "{}",
                (json, code, message) -> replies.add(code + " " + json));
        idleUntil(() -> !replies.isEmpty());
        assertEquals("200 {\"ret\":-3,\"msg\":\"sign error\"}", replies.get(0));

        // With the server stopped both posts fail: the one without a listener must not throw, and
        // the other reports -1 with the body "{}". The sleep and idle give a second report time to
        // appear before the list is checked for exactly one.
        AccountServer.stop();
        HttpHelper.doPostStringAynsc(Constants2.baseUrl + "index/activate", "{}", null);
        HttpHelper.doPostStringAynsc(Constants2.baseUrl + "index/activate", "{}",
                (json, code, message) -> replies.add(code + " " + json));
        idleUntil(() -> replies.size() > 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(replies.get(0), "-1 {}"), replies);
    }

    @Test
    public void unconfiguredGameIdToasts() throws Exception {
        // With neither an in-memory game id nor a game_id meta-data entry, requestInit toasts
        // before any request, so the check needs no wait.
        SdkConfig.gameId = "";
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("game_id");
        RetryingResponseHandler.requestInit(activity, callback, 0);
        assertEquals("游戏参数未配置，请在清单中填写 game_id 和 channel_id", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> !callback.calls.isEmpty()); // the request ends here, not in a later test
    }

    @Test
    public void failedRequestIsSentAgainUntilTheServerAnswers() throws Exception {
        // Two 503 replies, then the server answers and the handler receives 200.
        assertEquals(200, send(2));
    }

    @Test
    public void retriesStopAtTheirLimit() throws Exception {
        // Ten 503 replies outlast the resends, so the last 503 reaches the handler.
        assertEquals(503, send(10));
    }

    /** Sends a request that the server answers 503 the first times; returns the status that ends it. */
    private int send(int times) throws Exception {
        AccountServer.unavailable("index/activate", times);
        final int[] status = new int[1];
        PayHandler handler = new PayHandler("index/activate", (json, code, message) -> status[0] = code);
        HashMap<String, String> params = new HashMap<>();
        params.put("param", "x");
        // RetryingResponseHandler keeps the path, a starting count of 0 and the params so it can
        // post the same params again, writing the attempt count into them as resend_times.
        HttpHelper.doPostAsync(1, "index/activate", params,
                new RetryingResponseHandler(handler, "index/activate", 0, params));
        // Each poll moves the main looper 30 ms ahead so that delayed resends get to run.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            return status[0] != 0;
        });
        // resend_times stops at 5: two failures leave "2", ten leave "5".
        assertEquals(String.valueOf(Math.min(times, 5)), params.get("resend_times"));
        return status[0];
    }
}
