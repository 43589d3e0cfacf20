/*
 * Walks both phone-registration flows against the AccountServer by typing into inflated views and
 * clicking buttons, then checks the deepsea_self preferences, the local user table and GameLogin's
 * result. After each click, idleUntil polls for the next screen or state because server replies
 * arrive asynchronously. setUp starts the server and a plain host activity. tearDown stops the
 * server and puts the static Constants2.loginUiType back to 1, since that value outlives each
 * test.
 */
package qs921.deepsea.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.deepsea.login.GameLogin;
import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * A new player registers with a phone number and its SMS code, sets a password and logs in: in
 * the dialogs, and in FragmentLoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {
    private Activity activity;

    @Before
    public void setUp() {
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountServer.stop();
        Constants2.loginUiType = 1;
    }

    /**
     * Views are looked up by resource name through ResourceUtil, resolved against the host
     * activity.
     */
    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    /**
     * Reads what the SDK persisted; a missing key gives an empty string, so a mismatch fails the
     * equality checks instead of throwing.
     */
    private String saved(String key) {
        return activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void phoneRegisterDialogSetsThePasswordAndLogsIn() throws Exception {
        Constants2.loginUiType = 1;
        // Sets phone_register in the server's configuration before login starts, so the dialog
        // flow offers the phone fields.
        AccountServer.config("phone_register", true);
        GameLogin game = GameLogin.start(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(id("reg_phone_edit"))).setText("13800138000");
        dialog.findViewById(id("get_regist_code")).performClick();
        // A disabled code button shows the SMS request went through. The code is then taken from
        // the server itself, so no fixed value is assumed.
        idleUntil(() -> !dialog.findViewById(id("get_regist_code")).isEnabled());

        ((TextView) dialog.findViewById(id("reg_code_edit"))).setText(AccountServer.smsCode());
        dialog.findViewById(id("phone_phone_next_btn")).performClick();
        // The password field only appears once the code step succeeds, so its presence marks the
        // move to the password page.
        idleUntil(() -> dialog.findViewById(id("phone_reg_pwd_edit")) != null);
        assertEquals("13800138000", ((TextView) dialog.findViewById(id("reg_phone_no"))).getText().toString());
        ((TextView) dialog.findViewById(id("phone_reg_pwd_edit"))).setText("secret1");
        dialog.findViewById(id("compete_btn")).performClick();

        // game.result is set when login completes; by then the dialog must be closed and both
        // username and password must be saved.
        idleUntil(() -> game.result != null);
        assertFalse(dialog.isShowing());
        assertEquals(Constants2.uid, game.result.getUid());
        assertEquals(Constants2.userName, saved("username"));
        assertEquals("secret1", saved("password"));
    }

    @Test
    public void phoneRegisterFragmentsSaveTheAccountThenItLogsIn() throws Exception {
        Constants2.loginUiType = 2;
        GameLogin game = GameLogin.start(activity);
        // With loginUiType 2, login records a start of FragmentLoginActivity instead of showing a
        // dialog, so the test builds that activity from the recorded intent itself.
        Activity ui = Robolectric.buildActivity(FragmentLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Nothing is typed before this wait: the screen fills the account field on its own, and
        // the test waits for that before clicking.
        idleUntil(() -> ((TextView) ui.findViewById(id("et_input_account"))).length() > 0);
        ui.findViewById(id("tv_agree")).performClick();
        // tv_agree disappearing marks that the agreement page has been left.
        idleUntil(() -> ui.findViewById(id("tv_agree")) == null);
        ui.findViewById(id("bt_enter_center")).performClick();
        idleUntil(() -> ui.findViewById(id("bt_phone_register")) != null);
        ui.findViewById(id("bt_phone_register")).performClick();
        idleUntil(() -> ui.findViewById(id("bt_getcode")) != null);
        ((TextView) ui.findViewById(id("et_input_account"))).setText("13800138000");
        ui.findViewById(id("bt_getcode")).performClick();
        idleUntil(() -> !ui.findViewById(id("bt_getcode")).isEnabled());
        ((TextView) ui.findViewById(id("et_input_code"))).setText(AccountServer.smsCode());
        ui.findViewById(id("bt_goto_setpwd")).performClick();
        idleUntil(() -> ui.findViewById(id("tv_phone_no")) != null);
        ((TextView) ui.findViewById(id("et_input_pwd"))).setText("secret1");
        ui.findViewById(id("bt_enter_center")).performClick();

        idleUntil(() -> ui.findViewById(id("bt_enter_game")) != null);
        String name = saved("username");
        assertEquals("secret1", saved("password"));
        assertEquals(name, ((TextView) ui.findViewById(id("et_input_account"))).getText().toString());
        // restime is kept in seconds, so a gap under 600 seconds from now shows the row was
        // written by this registration. The name comes from preferences and is pasted into the SQL
        // text.
        long restime = new SqlHelper(activity).getLongData("select restime from user where name = '" + name + "'");
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - restime) < 600);

        // The first login attempt is made to fail so the error toast is checked. The second click
        // then has to log in, set Constants2.userName and finish the activity.
        AccountServer.failNext("user/login", -1, "wrong password");
        ui.findViewById(id("bt_enter_game")).performClick();
        idleUntil(() -> activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_account_login_error")).equals(ShadowToast.getTextOfLatestToast()));
        ui.findViewById(id("bt_enter_game")).performClick();
        idleUntil(() -> game.result != null);
        assertEquals(Constants2.uid, game.result.getUid());
        assertEquals(name, Constants2.userName);
        assertTrue(ui.isFinishing());
    }
}
