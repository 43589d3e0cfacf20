/*
 * Tests the web-hosting user center that the floating menu opens for a logged-in game, and
 * provides the helpers that AccountPagesTest imports. openUserCenter clicks a MenuListView entry,
 * takes the started-for-result intent with request code 101, builds the activity and waits with
 * replied for its user-info reply. tap and type drive the native pages by resource name. The tests
 * cover the tab URLs carrying the token, the title menu's tab switch, progress and back-key
 * history, and the JsBridge's clipboard and login-switch calls routed back through handleResult.
 * They also cover the certification page's hand-off of downloads.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.TestSupport;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.floatingView.MenuListView;
import qs921.deepsea.floatingView.view.ProgressWebView;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;

/**
 * The user center web host as the floating menu opens it, after a game's login against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * The logged-in plain activity that the floating menu starts the user center from.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(game);
        idleUntil(() -> SdkRuntime.getURLLIST().size() == 5);
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /** A tap on the floating menu's entry (0 user center ... 4 bbs); its user-info reply has come back. */
    static UserCenterActivity openUserCenter(Activity game, int entry) throws Exception {
        // The entry index picks the menu's child view, from 0 for the user center up to 4.
        new MenuListView(game, 100, 1f, 0, null, null, MenuListView.Side.RIGHT, null).getChildAt(entry).performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Robolectric also lists the start among the plain ones; taken here, it can't pass for a later start.
        shadowOf(game).getNextStartedActivity();
        // The result has to come back under 101, the code the game later passes to handleResult.
        assertEquals(101, started.requestCode);
        // Building from that intent runs the user center's onCreate, which sends the user-info
        // request that replied then waits for.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, started.intent).setup().get();
        replied();
        return center;
    }

    /** Runs the main looper until the loading dialog of the last request is gone. */
    static void replied() throws Exception {
        // Expects a dialog to have been shown already. The id check makes sure the latest dialog
        // is the loading one before its closing counts as the reply.
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "id_tv_loadingmsg")) != null
                    && !dialog.isShowing();
        });
    }

    /** Taps the view and builds the activity it starts. */
    static <T extends Activity> T tap(Activity from, String id, Class<T> page) {
        from.findViewById(ResourceUtil.getId(from, id)).performClick();
        // Takes the next plain start. If the click started nothing, the intent is null and the
        // next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static void type(Activity page, String id, String text) {
        ((EditText) page.findViewById(ResourceUtil.getId(page, id))).setText(text);
    }

    static ProgressWebView webView(Activity page) {
        return (ProgressWebView) page.findViewById(ResourceUtil.getId(page, "wb_user_info"));
    }

    @Test
    public void tabsLoadTheirPageWithTheTokenAndTheMenuSwitchesThem() throws Exception {
        UserCenterActivity center = openUserCenter(game, 0);
        String page = Constants2.baseUrl + "page/";
        assertEquals(page + "usercenter?tokenid=" + Constants2.token, shadowOf(webView(center)).getLastLoadedUrl());

        // Tapping the title opens the tab popup, and picking gift both closes it and loads the
        // gift page.
        center.getTitleView().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(ResourceUtil.getId(center, "bt_gift")).performClick();
        assertFalse(menu.isShowing());
        ProgressWebView web = webView(center);
        assertEquals(page + "gift?tokenid=" + Constants2.token, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // The web view's first child is its progress bar, which follows the chrome client's
        // reported progress.
        assertEquals(40, ((ProgressBar) web.getChildAt(0)).getProgress());

        shadowOf(web).pushEntryToHistory(page + "gift");
        shadowOf(web).pushEntryToHistory(page + "gift/item");
        // With two history entries the first back only steps the web history back. The second
        // finds nothing further back and finishes the activity.
        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(center.isFinishing());
        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(center.isFinishing());
    }

    @Test
    public void pageSwitchesToTheLoginViewThroughTheGame() throws Exception {
        UserCenterActivity center = openUserCenter(game, 1);
        JsBridge bridge = (JsBridge) shadowOf(webView(center)).getJavascriptInterface("JsBridge");
        bridge.copyTextToClipboard("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Switching to the login view finishes the user center with a result. The login dialog
        // only appears once the game passes that result to the SDK.
        bridge.switchSHLoginView();
        assertTrue(center.isFinishing());
        // the game hands its onActivityResult to the SDK
        SDKEntry.getSdkInstance().handleResult(101, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(ResourceUtil.getId(game, "usercenter_btn")));
    }

    @Test
    public void certificationPageLoadsTheRealNameUrlAndHandsDownloadsOn() throws Exception {
        UserCertificationActivity page = tap(openUserCenter(game, 0), "iv_certification", UserCertificationActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // The certification page receives its realname URL through the url extra and loads exactly
        // that URL.
        assertTrue(url.startsWith("https://api.example/userExt/realname?param="));
        ProgressWebView web = webView(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A download started in the page is handed to the system as an ACTION_VIEW intent for its
        // URL.
        shadowOf(web).getDownloadListener().onDownloadStart("https://api.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://api.example/app.apk", download.getDataString());
    }
}
