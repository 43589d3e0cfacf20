/*
 * Exercises the native user-center pages for password change, phone bind and unbind, and mail bind
 * and unbind. Each page is opened by tapping its icon in a UserCenterActivity that was built from
 * the floating menu's start intent. setUp starts the AccountServer, logs the game activity in and
 * waits for the five menu URLs; openUserCenter, tap, type and replied come from
 * UserCenterActivityTest. After each submit, backToUserCenter checks that the page restarted the
 * user center and rebuilds it. Each test then checks the latest toast and the new state in
 * Constants2, the preferences or the SQLite user table. SmsInbox serves the SMS content provider
 * that the phone-bind page reads its code from.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.TestSupport;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.BandPhonePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.usercenter.activity.UserCenterActivityTest.openUserCenter;
import static qs921.deepsea.usercenter.activity.UserCenterActivityTest.replied;
import static qs921.deepsea.usercenter.activity.UserCenterActivityTest.tap;
import static qs921.deepsea.usercenter.activity.UserCenterActivityTest.type;

/**
 * The native pages of the user center, each opened from its icon there, against the stand-in
 * server: every reply shows its message and leads back to a user center that reads the new
 * bound state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * The plain activity that logs in; the user center is started from it and it receives the
     * menu's starts.
     */
    private Activity game;

    /** The phone's SMS inbox, holding the one message of the last code the server sent. */
    public static final class SmsInbox extends ContentProvider {
        /**
         * Nothing to prepare, because query builds a fresh cursor on each call.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any inbox query with one row in a single body column, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            // The code is read when the query runs, so the row matches the latest code the server
            // sent. For example, a code 123456 gives "Your code is 123456." and the page must pull
            // exactly those digits out.
            cursor.addRow(new Object[]{"Your code is " + AccountServer.smsCode() + "."});
            return cursor;
        }

        /**
         * The other operations return null or 0; the tests only ever query the inbox.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(game);
        // Waits until SdkRuntime holds five URLs, one for each floating-menu entry 0 to 4 that
        // openUserCenter may click.
        idleUntil(() -> SdkRuntime.getURLLIST().size() == 5);
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /**
     * Throws a ClassCastException if the named view is not a TextView, and a NullPointerException
     * if the page lacks that view.
     */
    private static String text(Activity page, String id) {
        return ((TextView) page.findViewById(ResourceUtil.getId(page, id))).getText().toString();
    }

    /**
     * Resolves a string resource by name, so the expected toasts follow the resources instead of
     * hard-coded text.
     */
    private static String string(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    /** The page's reply has come back and sent the player to a new user center; returns it, with its own reply back. */
    private static UserCenterActivity backToUserCenter(Activity page) throws Exception {
        // The page starts the user center only after its reply has been handled. peek leaves the
        // intent queued, so the next line can take it.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("usercenter", intent.getStringExtra("status"));
        // The user center must be restarted with clear-top so that it replaces the one already on
        // the stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building from the intent runs onCreate, which sends a new user-info request. Waiting for
        // it lets the later asserts read the refreshed bound state.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        replied();
        return center;
    }

    @Test
    public void modifyPassword() throws Exception {
        UserCenterModifyPwdActivity page = tap(openUserCenter(game, 0), "iv_modify_pwd", UserCenterModifyPwdActivity.class);
        // The page shows the logged-in account name from Constants2.
        assertEquals(Constants2.userName, text(page, "tv_account_number"));
        type(page, "et_pwd_input", "oldpass1");
        type(page, "et_new_pwd_input", "newpass22");
        type(page, "et_confirm_new_pwd_input", "newpass22");
        page.findViewById(ResourceUtil.getId(page, "iv_usercenter_commit")).performClick();

        backToUserCenter(page);
        assertEquals(string("nto_shsdk_modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // The new password has to reach both the preferences and the user table; either one alone
        // fails the test.
        assertEquals("newpass22", page.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString("password", ""));
        assertEquals("newpass22", new SqlHelper(page).getStringData("select pwd from user where name = '" + Constants2.userName + "'"));
    }

    @Test
    public void bindPhoneWithTheCodeFromTheSms() throws Exception {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        UserCenterBandPhoneActivity left = Robolectric.buildActivity(UserCenterBandPhoneActivity.class).setup().destroy().get();
        assertTrue(shadowOf(left.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
        UserCenterBandPhoneActivity page = tap(openUserCenter(game, 0), "iv_band_phone", UserCenterBandPhoneActivity.class);
        assertEquals(Constants2.userName, text(page, "tv_band_account_number"));
        type(page, "et_pwd_input", "secret12");
        type(page, "et_phone_input", "13800138000");
        page.findViewById(ResourceUtil.getId(page, "tv_get_code")).performClick();
        // codeSent turns true once the code request has gone through. The get-code button must
        // stay disabled until then.
        idleUntil(() -> page.codeSent);
        assertFalse(page.getCodeButton.isEnabled());

        page.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idleUntil(() -> AccountServer.smsCode().equals(page.codeInput.getText().toString()));
        // After reading the code, the page unregisters its observer.
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
        page.findViewById(ResourceUtil.getId(page, "iv_phone_band_commit")).performClick();

        backToUserCenter(page);
        assertEquals(string("nto_shsdk_band_phone_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(Constants2.phoneBound);
    }

    @Test
    public void unbindPhone() throws Exception {
        // Binds the phone through the presenter directly, first asking for a code and then sending
        // it, so the user center opens already bound. Each replied waits for one request's loading
        // dialog to close.
        BandPhonePresenter bind = new BandPhonePresenter();
        bind.userBandPhoneGetCode(game, Constants2.userName, "secret12", "13800138000");
        replied();
        bind.userBandPhone(game, Constants2.userName, "secret12", "13800138000", AccountServer.smsCode());
        replied();

        UserCenterActivity center = openUserCenter(game, 0);
        assertTrue(Constants2.phoneBound);
        // With phoneBound set, the same icon opens the unbind page instead of the bind page.
        UserCenterUnbandPhoneActivity page = tap(center, "iv_band_phone", UserCenterUnbandPhoneActivity.class);
        page.findViewById(ResourceUtil.getId(page, "tv_unband_get_code")).performClick();
        // The get-code view becoming disabled signals that the code request went out.
        idleUntil(() -> !page.getCodeView.isEnabled());
        // The unbind page gets the code typed in directly, not through the inbox.
        type(page, "et_unband_code_input", AccountServer.smsCode());
        page.findViewById(ResourceUtil.getId(page, "usercenter_unband_commit")).performClick();

        backToUserCenter(page);
        assertEquals(string("nto_sh_unband_success_tip"), ShadowToast.getTextOfLatestToast());
        assertFalse(Constants2.phoneBound);
    }

    @Test
    public void bindEmailThenConfirmTheTip() throws Exception {
        UserCenterBandEmailActivity page = tap(openUserCenter(game, 0), "iv_band_email", UserCenterBandEmailActivity.class);
        type(page, "et_email_pwd_input", "secret12");
        type(page, "et_email_input", "player@example.com");
        page.findViewById(ResourceUtil.getId(page, "iv_email_band_commit")).performClick();
        // Binding a mail address shows the tip dialog before it returns to the user center.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog);

        // The user center is only restarted after the tip has been confirmed.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(page, "bind_confirm_btn")).performClick();
        backToUserCenter(page);
        assertTrue(Constants2.emailBound);
    }

    @Test
    public void unbindEmailShowsTheBoundEmail() throws Exception {
        // Binds a mail address through the presenter so the user center opens in the bound state.
        new BandEmailPresenter().userBandEmail(game, Constants2.userName, "secret12", "player@example.com");
        replied();
        UserCenterActivity center = openUserCenter(game, 0);
        assertTrue(Constants2.emailBound);
        Constants2.mail = "p***@example.com"; // the stand-in knows a mail as bound, not by its value
        UserCenterUnbandEmailActivity page = tap(center, "iv_band_email", UserCenterUnbandEmailActivity.class);
        // The unbind page shows Constants2.mail unchanged, including its masked form.
        assertEquals("p***@example.com", text(page, "tv_unband_phone_number"));
        page.findViewById(ResourceUtil.getId(page, "usercenter_unband_email_commit")).performClick();

        backToUserCenter(page);
        assertEquals(string("nto_sh_unband_email_tip"), ShadowToast.getTextOfLatestToast());
        assertFalse(Constants2.emailBound);
    }

    @Test
    public void inputChecksStopTheRequestAndServerRefusalsShowTheirMessage() throws Exception {
        UserCenterActivity center = openUserCenter(game, 0);
        UserCenterModifyPwdActivity modify = tap(center, "iv_modify_pwd", UserCenterModifyPwdActivity.class);
        // Each row gives the old password, the new one, the confirmation and the resource name of
        // the expected toast. The rows cover an empty old password, a five-character new password,
        // an empty confirmation, and a confirmation that differs by one character.
        String[][] modifyCases = {{"", "newpass22", "newpass22", "nto_shsdk_modify_pwd_old_null"},
                {"oldpass1", "12345", "12345", "nto_shsdk_regist_pwd_error"},
                {"oldpass1", "newpass22", "", "nto_shsdk_modify_pwd_confirm_null"},
                {"oldpass1", "newpass22", "newpass23", "nto_shsdk_modify_pwd_confirm_err"}};
        // All three fields are retyped on every round, so one case's input never carries into the
        // next.
        for (String[] c : modifyCases) {
            type(modify, "et_pwd_input", c[0]);
            type(modify, "et_new_pwd_input", c[1]);
            type(modify, "et_confirm_new_pwd_input", c[2]);
            modify.findViewById(ResourceUtil.getId(modify, "iv_usercenter_commit")).performClick();
            assertEquals(string(c[3]), ShadowToast.getTextOfLatestToast());
        }
        // The server got no password-change request, which shows all four checks stopped locally.
        assertNull(AccountServer.received("user/pwd_change"));
        // Arms a one-time refusal with code -9. The page shows its own wrong-password text, not
        // the server's message.
        AccountServer.failNext("user/pwd_change", -9, "wrong password");
        // Only the confirmation changes here, because the last row left the old and new fields at
        // oldpass1 and newpass22.
        type(modify, "et_confirm_new_pwd_input", "newpass22");
        modify.findViewById(ResourceUtil.getId(modify, "iv_usercenter_commit")).performClick();
        replied();
        assertEquals(string("nto_shsdk_input_wrong_pwd"), ShadowToast.getTextOfLatestToast());
        // On a refusal the page stays open so the player can try again.
        assertFalse(modify.isFinishing());

        UserCenterBandPhoneActivity phone = tap(center, "iv_band_phone", UserCenterBandPhoneActivity.class);
        // A five-character password is rejected before the phone number is looked at.
        type(phone, "et_pwd_input", "12345");
        phone.findViewById(ResourceUtil.getId(phone, "tv_get_code")).performClick();
        assertEquals(string("nto_shsdk_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
        type(phone, "et_pwd_input", "secret12");
        // The number has only ten digits and is refused with the nto_shsdk_input_right_pwd_tip
        // text.
        type(phone, "et_phone_input", "1380013800");
        phone.findViewById(ResourceUtil.getId(phone, "tv_get_code")).performClick();
        assertEquals(string("nto_shsdk_input_right_pwd_tip"), ShadowToast.getTextOfLatestToast());
        type(phone, "et_phone_input", "13800138000");
        // Committing without a code is stopped locally, so user/phone_bind2 receives nothing.
        phone.findViewById(ResourceUtil.getId(phone, "iv_phone_band_commit")).performClick();
        assertEquals(string("nto_shsdk_band_need_code"), ShadowToast.getTextOfLatestToast());
        assertNull(AccountServer.received("user/phone_bind2"));
        // The get-code request goes to user/phone_bind2, so this refusal with -7 hits it and maps
        // to the already-bound text.
        AccountServer.failNext("user/phone_bind2", -7, "phone bound to another account");
        phone.findViewById(ResourceUtil.getId(phone, "tv_get_code")).performClick();
        replied();
        assertEquals(string("nto_shsdk_band_phone_hasband"), ShadowToast.getTextOfLatestToast());
        // After the refusal the get-code button is enabled again for another try.
        assertTrue(phone.getCodeButton.isEnabled());

        UserCenterBandEmailActivity email = tap(center, "iv_band_email", UserCenterBandEmailActivity.class);
        type(email, "et_email_pwd_input", "secret12");
        // A password without a mail address is stopped before any mail-bind request is sent.
        email.findViewById(ResourceUtil.getId(email, "iv_email_band_commit")).performClick();
        assertEquals(string("nto_shsdk_account_pwd_email_null"), ShadowToast.getTextOfLatestToast());
        assertNull(AccountServer.received("user/mail_bind"));
    }
}
