/*
 * Exercises UserCenterActivity and its pages against the local AccountServer, with a game activity
 * already logged in. The pages cover password change, email and phone binding and unbinding,
 * certification and the popup menu. setUp logs in, waits until SdkRuntime holds five URLs and
 * initialises SdkConfig, so every test starts from a logged-in account with its menu list loaded.
 * Helpers find views by resource name through ResourceUtil, click them, and either wait for the
 * toast the click ends in or build the activity it starts. Expected toasts are mostly string
 * resources fetched by name, not literal text.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.dialog.LoadingDialogHelper;
import com.dornebex.ui.UserCenterHelper;
import com.dornebex.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.TestSupport;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.certification.CertificationTest;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.BandPhonePresenter;
import qs921.deepsea.usercenter.activity.AccountPagesTest;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;

/**
 * The com.dornebex user center and its pages, after a game's login, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {
    /**
     * The logged-in game activity that opens the user center; it is rebuilt in each setUp.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        LoadingDialogHelper.Destroy(); // an earlier test's loading dialog belongs to a window that is gone
        TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(game);
        // The URL list loads asynchronously after login, so this wait keeps it from landing in the
        // middle of a test.
        idleUntil(() -> SdkRuntime.getURLLIST().size() == 5);
        SdkConfig.initSetting(game);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test starts its own.
        AccountServer.stop();
    }

    /**
     * Resolves a string resource by its name, so expectations follow the resources rather than
     * copied text.
     */
    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ResourceUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    /**
     * Reads the text of the view with the given id name; the cast fails if that id names something
     * other than a TextView.
     */
    private static String text(Activity page, String id) {
        return ((TextView) page.findViewById(ResourceUtil.getId(page, id))).getText().toString();
    }

    private static void type(Activity page, String id, String text) {
        ((EditText) page.findViewById(ResourceUtil.getId(page, id))).setText(text);
    }

    private static void click(Activity page, String id) {
        page.findViewById(ResourceUtil.getId(page, id)).performClick();
    }

    /** Clicks and returns the toast the click ends in. */
    private static String toastOf(Activity page, String id) throws Exception {
        // Resetting first makes the wait end only on a toast from this click, not on one left over
        // from an earlier step. If no toast comes, idleUntil fails after its timeout.
        ShadowToast.reset();
        click(page, id);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The game opens the user center; returns it once its user-info reply has come back. */
    private UserCenterActivity openUserCenter() throws Exception {
        // Cleared so that the later wait ends only when this opening's user-info reply has set it
        // again.
        SdkConfig.boundPhone = null;
        UserCenterHelper.showUserCenter(game, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start may come after the click, so the looper runs until an intent is queued; peek
        // leaves the intent there for the get on the next line.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Built from the exact intent the game started, so the center sees the same extras as in
        // the app.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idleUntil(() -> SdkConfig.boundPhone != null);
        return center;
    }

    /** Taps the view and builds the activity it starts. */
    private static <T extends Activity> T tap(Activity from, String id, Class<T> page) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before building anything if the view started a different page than the one
        // expected.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Checks that a page went back to the user center with FLAG_ACTIVITY_CLEAR_TOP and the
     * usercenter status, as both unbind pages do after success.
     */
    private static void assertBackToUserCenter(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("usercenter", intent.getStringExtra("status"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void userCenterShowsTheAccountAndItsCertificationAndEachIconOpensItsPage() throws Exception {
        // The certification dialog is filled and submitted, and the test waits for it to close, so
        // the account is certified before the center opens.
        Dialog tip = CertificationTest.shownDialog(game, "et_name_input");
        ((TextView) tip.findViewById(ResourceUtil.getId(game, "et_name_input"))).setText("张三");
        ((TextView) tip.findViewById(ResourceUtil.getId(game, "et_id_input"))).setText("11010519491231002X");
        tip.findViewById(ResourceUtil.getId(game, "bt_cer")).performClick();
        idleUntil(() -> !tip.isShowing());

        UserCenterActivity center = openUserCenter();
        // The user-info request must carry this login's token as its first recorded field.
        assertEquals(Constants2.token, AccountServer.received("userExt/info").get(0));
        assertEquals(string("shsdk_player921_text") + Constants2.uid, text(center, "tv_user_id"));
        assertEquals(string("shsdk_account_text") + Constants2.userName, text(center, "tv_user_name"));
        ImageView certification = (ImageView) center.findViewById(ResourceUtil.getId(center, "iv_certification"));
        // Icons are compared by the resource id their drawable was created from. Certification
        // must show sh_certification once certified, while custody must show something other than
        // sh_custody.
        assertEquals(ResourceUtil.getDrawableId(center, "sh_certification"), shadowOf(certification.getDrawable()).getCreatedFromResId());
        ImageView custody = (ImageView) center.findViewById(ResourceUtil.getId(center, "iv_custody"));
        assertNotEquals(ResourceUtil.getDrawableId(center, "sh_custody"), shadowOf(custody.getDrawable()).getCreatedFromResId());

        // Each tap consumes its started intent, so the next tap on the same center reads its own.
        tap(center, "iv_modify_pwd", UserCenterModifyPwd.class);
        tap(center, "iv_band_email", UserCenterBandEmail.class);
        tap(center, "iv_band_phone", UserCenterBandPhone.class);
        // The custody icon reuses UserCertification and passes the page address in the url extra.
        assertEquals("http://wap.example/parent/?hidetop=1",
                tap(center, "iv_custody", UserCertification.class).getIntent().getStringExtra("url"));
        // The close button finishes the center rather than starting another page.
        click(center, "ib_center_close");
        assertTrue(center.isFinishing());
    }

    @Test
    public void certificationPageLoadsTheRealNameUrl() throws Exception {
        UserCertification page = tap(openUserCenter(), "iv_certification", UserCertification.class);
        String url = page.getIntent().getStringExtra("url");
        // Only the prefix of the param value is fixed; the page's WebView must then have loaded
        // exactly this url.
        assertTrue(url.startsWith("https://mixsdk.example/userExt/realname?param="));
        assertEquals(url, shadowOf((WebView) page.findViewById(ResourceUtil.getId(page, "wb_user_info"))).getLastLoadedUrl());
    }

    @Test
    public void popupSwitchesPagesAndHidesThoseWithoutUrl() throws Exception {
        UserCenterActivity center = openUserCenter();
        // The title opens a PopupWindow, fetched as the latest one the application shadow
        // recorded.
        click(center, "iv_center_title");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The message entry is hidden, which the test ties to its page having no url.
        assertEquals(View.GONE, menu.getContentView().findViewById(ResourceUtil.getId(center, "bt_msg")).getVisibility());
        menu.getContentView().findViewById(ResourceUtil.getId(center, "bt_gift")).performClick();
        assertFalse(menu.isShowing());
        WebView web = (WebView) center.findViewById(ResourceUtil.getId(center, "wb_user_info"));
        // The gift entry loads baseUrl plus page/gift with the session token as tokenid, and the
        // menu closes on that click.
        assertEquals(Constants2.baseUrl + "page/gift?tokenid=" + Constants2.token, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void modifyPassword() throws Exception {
        // Built without an intent, so the page must take the account name shown in
        // tv_account_number from state set by the login.
        UserCenterModifyPwd page = Robolectric.buildActivity(UserCenterModifyPwd.class).setup().get();
        assertEquals(Constants2.userName, text(page, "tv_account_number"));
        type(page, "et_pwd_input", "oldpass1");
        type(page, "et_new_pwd_input", "newpass22");
        type(page, "et_confirm_new_pwd_input", "newpass22");
        // The success toast is three string resources joined by newlines.
        assertEquals(string("shsdk_modify_pwd_success") + "\n" + string("shsdk_bing_account_number") + "\n" + string("shsdk_success"),
                toastOf(page, "iv_usercenter_commit"));
        assertTrue(page.isFinishing());
        // After success the new password is also stored in the local user table for this account
        // name, read back through SqlHelper.
        assertEquals("newpass22", new SqlHelper(page).getStringData("select pwd from user where name = '" + Constants2.userName + "'"));
    }

    @Test
    public void bindEmail() throws Exception {
        UserCenterBandEmail page = Robolectric.buildActivity(UserCenterBandEmail.class).setup().get();
        type(page, "et_email_pwd_input", "secret12");
        type(page, "et_email_input", "player@example.com");
        assertEquals(string("shsdk_band_email") + "\n" + string("shsdk_success"), toastOf(page, "iv_email_band_commit"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPhoneWithTheCodeFromTheSms() throws Exception {
        // Registers the SMS inbox provider under the sms authority, so the page's observer has
        // something to read when a change is notified.
        Robolectric.setupContentProvider(AccountPagesTest.SmsInbox.class, "sms");
        // The controller is kept so the page can be destroyed at the end and its observer removal
        // checked.
        ActivityController<UserCenterBandPhone> controller = Robolectric.buildActivity(UserCenterBandPhone.class).setup();
        UserCenterBandPhone page = controller.get();
        type(page, "et_pwd_input", "secret12");
        type(page, "et_phone_input", "13800138000");
        assertEquals(string("shsdk_get_phone_code_success"), toastOf(page, "tv_get_code"));
        // A successful code request leaves the get-code button disabled.
        assertFalse(page.tvGetCode.isEnabled());

        // Notifying a change on the inbox fires the page's observer; the wait ends when
        // et_code_input holds the code the server issued.
        page.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idleUntil(() -> AccountServer.smsCode().equals(page.etCodeInput.getText().toString()));
        assertEquals(string("shsdk_bing_success") + "\n" + string("shsdk_bing_phone") + "\n" + string("shsdk_success"),
                toastOf(page, "iv_phone_band_commit"));
        assertTrue(page.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void unbindEmail() throws Exception {
        // Binds an email through the presenter first, so the account has a mail bound when the
        // center opens.
        new BandEmailPresenter().userBandEmail(game, Constants2.userName, "secret12", "player@example.com");
        idleUntil(() -> AccountServer.received("user/mail_bind") != null);
        UserCenterActivity center = openUserCenter();
        SdkConfig.boundEmail = "p***@example.com"; // the stand-in knows a mail as bound, not by its value
        // With a mail bound, the email icon opens the unbind page, which shows
        // SdkConfig.boundEmail.
        UserCenterUnbandEmail page = tap(center, "iv_band_email", UserCenterUnbandEmail.class);
        assertEquals("p***@example.com", text(page, "tv_unband_phone_number"));
        // After the unbind tip toast, the page goes back to the center.
        assertEquals(string("sh_unband_email_tip"), toastOf(page, "usercenter_unband_email_commit"));
        assertBackToUserCenter(page);
    }

    @Test
    public void unbindPhoneThroughItsCode() throws Exception {
        // Phone binding takes two steps: request a code, wait until the server has issued it, then
        // verify with that code.
        BandPhonePresenter bind = new BandPhonePresenter();
        bind.userBandPhoneGetCode(game, Constants2.userName, "secret12", "13800138000");
        idleUntil(() -> AccountServer.smsCode() != null);
        bind.userBandPhone(game, Constants2.userName, "secret12", "13800138000", AccountServer.smsCode());
        idleUntil(() -> AccountServer.received("user/phone_bind_verify") != null);
        UserCenterUnbandPhone page = tap(openUserCenter(), "iv_band_phone", UserCenterUnbandPhone.class);
        // The unbind page shows the account name, not the phone number.
        assertEquals(Constants2.userName, text(page, "tv_unband_account_number"));

        click(page, "tv_unband_get_code");
        // The get-code button turns disabled once the request is sent, which marks the code as
        // issued before the input is typed.
        idleUntil(() -> !page.findViewById(ResourceUtil.getId(page, "tv_unband_get_code")).isEnabled());
        // A wrong code must toast the code error and keep the page open; retyping the server's
        // code then completes the unbind.
        type(page, "et_unband_code_input", "000000");
        assertEquals(string("sh_your_send_code_error"), toastOf(page, "usercenter_unband_commit"));
        type(page, "et_unband_code_input", AccountServer.smsCode());
        assertEquals(string("sh_unband_success_tip"), toastOf(page, "usercenter_unband_commit"));
        assertBackToUserCenter(page);
    }

    @Test
    public void inputChecksRunInOrderAndServerRefusalsShowTheirMessage() throws Exception {
        UserCenterModifyPwd modify = Robolectric.buildActivity(UserCenterModifyPwd.class).setup().get();
        // Each row is old password, new password, confirmation and the resource name of the
        // expected toast. Each row fixes the previous failure, so the checks run in order: old
        // present, new present, new passes the password rule, confirmation present, confirmation
        // matches.
        String[][] modifyCases = {{"", "", "", "shsdk_modify_pwd_old_null"},
                {"oldpass1", "", "", "shsdk_modify_pwd_new_null"},
                {"oldpass1", "12345", "", "shsdk_regist_pwd_error"},
                {"oldpass1", "newpass22", "", "shsdk_modify_pwd_confirm_null"},
                {"oldpass1", "newpass22", "newpass23", "shsdk_modify_pwd_confirm_err"}};
        for (String[] c : modifyCases) {
            type(modify, "et_pwd_input", c[0]);
            type(modify, "et_new_pwd_input", c[1]);
            type(modify, "et_confirm_new_pwd_input", c[2]);
            assertEquals(string(c[3]), toastOf(modify, "iv_usercenter_commit"));
        }
        // None of the rejected inputs may reach the server.
        assertNull(AccountServer.received("user/pwd_change"));
        // The next pwd_change is made to fail with code -9, and the confirmation is corrected so
        // that a request is actually sent and refused.
        AccountServer.failNext("user/pwd_change", -9, "wrong password");
        type(modify, "et_confirm_new_pwd_input", "newpass22");
        assertEquals(string("shsdk_error") + "\n" + string("shsdk_band_pwd_error"), toastOf(modify, "iv_usercenter_commit"));
        // A refused change keeps the page open.
        assertFalse(modify.isFinishing());

        UserCenterBandEmail email = Robolectric.buildActivity(UserCenterBandEmail.class).setup().get();
        type(email, "et_email_pwd_input", "secret12");
        // A password without an email is refused before any request.
        assertEquals(string("shsdk_account_pwd_email_null"), toastOf(email, "iv_email_band_commit"));

        UserCenterBandPhone phone = Robolectric.buildActivity(UserCenterBandPhone.class).setup().get();
        // Same layout for phone binding: password, phone, code and expected toast. The ten-digit
        // 1380013800 is rejected, and the valid eleven-digit phone without a code asks for the
        // code.
        String[][] phoneCases = {{"", "", "", "shsdk_band_need_pwd"},
                {"12345", "", "", "shsdk_regist_pwd_error"},
                {"secret12", "1380013800", "", "shsdk_input_right_pwd_tip"},
                {"secret12", "13800138000", "", "shsdk_band_need_code"}};
        for (String[] c : phoneCases) {
            type(phone, "et_pwd_input", c[0]);
            type(phone, "et_phone_input", c[1]);
            type(phone, "et_code_input", c[2]);
            assertEquals(string(c[3]), toastOf(phone, "iv_phone_band_commit"));
        }
        // With the phone cleared, get-code must ask for the phone.
        type(phone, "et_phone_input", "");
        assertEquals(string("shsdk_band_need_phone"), toastOf(phone, "tv_get_code"));
        // With accountName empty, the account toast wins although the phone is still empty, so the
        // account check runs before the phone check.
        SdkConfig.accountName = "";
        assertEquals(string("shsdk_band_need_account"), toastOf(phone, "tv_get_code"));
        assertNull(AccountServer.received("user/mail_bind"));
        assertNull(AccountServer.received("user/phone_bind2"));

        // Fresh unbind pages with nothing bound. The phone page toasts its no-phone resource, and
        // the email page's toast is literal text rather than a resource.
        UserCenterUnbandPhone unbind = Robolectric.buildActivity(UserCenterUnbandPhone.class).setup().get();
        assertEquals(string("sh_your_account_unbind_phone"), toastOf(unbind, "tv_unband_get_code"));
        UserCenterUnbandEmail unbindEmail = Robolectric.buildActivity(UserCenterUnbandEmail.class).setup().get();
        assertEquals("no mail bound", toastOf(unbindEmail, "usercenter_unband_email_commit"));
    }
}
