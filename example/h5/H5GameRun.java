package h5;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.gartatra.sdk.DynamicSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.sdk.PayWebActivity;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * Runs the H5 game host against the stand-in server: mvn -B test -Dtest=H5GameRun. Robolectric's
 * WebView runs no JavaScript, so this stands in for the page's script: it calls the bridge as the
 * script would, taps the SDK's screens as a player would, and prints each javascript: URL the page
 * receives ([page] lines).
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameRun {
    private H5GameActivity host;
    /**
     * The last URL already printed, so that pageHears waits for a different one.
     */
    private String lastUrl;

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /** Waits for the next javascript: URL the page receives, prints it and returns its argument. */
    private String pageHears() throws Exception {
        // The platform view underneath the X5 WebView, where Robolectric records the URLs it
        // loads.
        android.webkit.WebView page = (android.webkit.WebView) host.web.getView();
        // A URL equal to the previous one doesn't count as new, so two identical callbacks in a
        // row can't be told apart.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null && !shadowOf(page).getLastLoadedUrl().equals(lastUrl));
        lastUrl = shadowOf(page).getLastLoadedUrl();
        System.out.println("[page] " + lastUrl);
        // Keeps what lies between the first quote and the last two characters. For
        // javascript:loginCallback('{"uid":"u1"}') that is {"uid":"u1"}.
        return lastUrl.substring(lastUrl.indexOf('\'') + 1, lastUrl.length() - 2);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[run] stand-in server at " + startServer());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DynamicSDK bridge = DynamicSDK.getIntance();
        // init's answer arrives first; the runner then does what the page's initCallback would.
        pageHears(); // initCallback: the page logs in
        bridge.login();
        Dialog register = ShadowDialog.getLatestDialog();
        idleUntil(() -> ((TextView) register.findViewById(ResourceUtil.getId(host, "et_input_account"))).length() > 0);
        register.findViewById(ResourceUtil.getId(host, "reg_compete_btn")).performClick();
        String uid = new JSONObject(pageHears()).getString("uid"); // loginCallback: the page enters the game
        bridge.uploadInfo(H5GameActivity.ROLE_INFO);
        // uploadInfo's request is asynchronous, so this waits until the server has received
        // game/entergame.
        idleUntil(() -> AccountServer.received("game/entergame") != null);
        System.out.println("[run] game/entergame " + AccountServer.received("game/entergame"));

        bridge.pay(new JSONObject(H5GameActivity.ORDER).put("uid", uid).toString()); // the player taps pay
        // pay starts the cashier for a result. Robolectric only records that start, so the runner
        // builds PayWebActivity from the recorded intent itself.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        PayWebActivity payPage = Robolectric.buildActivity(PayWebActivity.class, started.intent).setup().get();
        // Marked paid before the cashier's page finish is played out below; the pay page then
        // finishes on its own.
        AccountServer.markPaid(AccountServer.lastOrderId()); // the player pays on the cashier page
        android.webkit.WebView cashier = (android.webkit.WebView) payPage.findViewById(ResourceUtil.getId(payPage, "wb_with921"));
        shadowOf(cashier).getWebViewClient().onPageFinished(cashier, cashier.getUrl());
        idleUntil(payPage::isFinishing);
        // The pay page's result code goes back to the host as if the platform had returned it, and
        // reaches the bridge through onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(payPage).getResultCode(), null);
        pageHears(); // paymentCallback

        bridge.logout(); // the player taps logout
        pageHears(); // logoutCallback
    }
}
