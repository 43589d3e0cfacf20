/*
 * Each test starts AccountServer, registers and logs in once through TestSupport.login so the
 * device holds a saved account, then clears logined so GameLogin.start can run init and login
 * again. With loginUiType 1 the login first shows the quick-login dialog, and switchToLoginView
 * clicks its switch-account link to reach the full login dialog. AccountServer.failNext forces the
 * next reply of an endpoint, which drives the wrong-password and error paths, and tearDown stops
 * the server after each test.
 */
package app.deepsea.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * A player who registered on this device comes back: the quick login, or the login dialog that
 * "switch account" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {
    private Activity activity;
    private LoginResult registered;

    @Before
    public void setUp() throws Exception {
        // Set before any login so the flow opens the quick-login dialog that the tests find as the
        // latest dialog.
        Constants2.loginUiType = 1;
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so the registering login runs init again; logined is then cleared so each test
        // starts from a logged-out SDK.
        SDKEntry.getSdkInstance().initialized = false;
        registered = TestSupport.login(activity);
        SDKEntry.getSdkInstance().logined = false;
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    private Dialog switchToLoginView() {
        // After GameLogin.start the latest dialog is the quick-login dialog; its switch link opens
        // the login dialog, which then becomes the latest.
        ShadowDialog.getLatestDialog().findViewById(id("tv_swtich_user")).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountLoginReachesTheGame() throws Exception {
        String name = activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString("username", "");
        GameLogin game = GameLogin.start(activity);
        Dialog login = switchToLoginView();
        assertEquals(name, ((TextView) login.findViewById(id("user_edit"))).getText().toString());
        // down_btn1 toggles the password field: the first click shows it as plain text, the second
        // hides it again.
        login.findViewById(id("down_btn1")).performClick();
        assertTrue(((TextView) login.findViewById(id("pwd_edit"))).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(id("down_btn1")).performClick();
        assertTrue(((TextView) login.findViewById(id("pwd_edit"))).getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(id("enter_btn")).performClick();
        // The reply arrives asynchronously, so the test waits until onLoginSuccess has set result.
        idleUntil(() -> game.result != null);
        assertEquals(registered.getUid(), game.result.getUid());
        assertEquals(Constants2.token, game.result.getToken());
        assertTrue(SDKEntry.getSdkInstance().logined);
        assertFalse(login.isShowing());
        // The saved account row still holds the same name after logging in with it from the
        // dialog.
        assertEquals(name, new SqlHelper(activity).getStringData("select name from user where name is not null"));
    }

    @Test
    public void thirdWrongPasswordOpensPwdErrorView() throws Exception {
        GameLogin game = GameLogin.start(activity);
        Dialog login = switchToLoginView();
        // Every toast in this loop has the same text, so each round compares toast counts to see
        // that a new one appeared; before each attempt the password-error view must not exist yet.
        for (int i = 1; i <= 3; i++) {
            assertNull(ShadowDialog.getLatestDialog().findViewById(id("find_pwd_confirm_btn")));
            AccountServer.failNext("user/login", -1, "wrong password");
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(id("enter_btn")).performClick();
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(string("nto_shsdk_account_login_error"), ShadowToast.getTextOfLatestToast());
        }
        // After the third failure the password-error view with its find-password button is the
        // latest dialog, the login dialog stays open beneath it, and the game gets no result.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(id("find_pwd_confirm_btn")));
        assertTrue(login.isShowing());
        assertNull(game.result);
    }

    @Test
    public void emptyFieldsAreRefusedAndOtherCodesReachTheGameAsErrors() throws Exception {
        GameLogin game = GameLogin.start(activity);
        Dialog login = switchToLoginView();
        ((TextView) login.findViewById(id("pwd_edit"))).setText("");
        login.findViewById(id("enter_btn")).performClick();
        assertEquals(string("nto_shsdk_account_pwd_login_null"), ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(id("pwd_edit"))).setText("123456");
        // A code other than -1 reaches the game through onLoginError with the server's message,
        // while the player sees a generic failure toast and the SDK stays logged out.
        AccountServer.failNext("user/login", -5, "server busy");
        login.findViewById(id("enter_btn")).performClick();
        idleUntil(() -> game.error != null);
        assertEquals("server busy", game.error);
        assertEquals(string("nto_shsdk_login_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(SDKEntry.getSdkInstance().logined);
    }

    @Test
    public void quickLoginLogsInByItselfAndItsTimerEnds() throws Exception {
        String name = activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString("username", "");
        GameLogin game = GameLogin.start(activity);
        Dialog quick = ShadowDialog.getLatestDialog();
        // The quick-login dialog shows the remembered username while it waits.
        assertEquals(name, ((TextView) quick.findViewById(id("tv_account_logining_tip"))).getText().toString());

        // Nothing is clicked: the quick login goes ahead by itself.
        idleUntil(() -> game.result != null);
        assertEquals(registered.getUid(), game.result.getUid());
        assertTrue(SDKEntry.getSdkInstance().logined);
        assertFalse(quick.isShowing());
        // java.util.Timer names its thread "Timer-" plus a number by default, so this passes only
        // once the quick-login countdown timer thread has ended.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }
}
