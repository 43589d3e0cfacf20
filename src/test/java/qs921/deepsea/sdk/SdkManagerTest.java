/*
 * Exercises SDKEntry as a game calls it, against the AccountServer started in setUp. It covers
 * init and its permission step, login routing by saved account and UI type, role uploads, logout,
 * the user center, exit and third-party mode. Every callback appends a line to calls, so one
 * equality check proves both which callbacks ran and in what order. setUp clears initialized and
 * logined on the shared SDKEntry singleton, and tearDown resets the statics an init reply changes,
 * because they outlive each test. Asynchronous replies are awaited with idleUntil, which polls
 * until a condition holds.
 */
package qs921.deepsea.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.deepsea.login.LoginResult;
import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.TestSupport;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.floatingView.FloatingLogoUtil;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.third.sdk.ThirdSDK;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * The SDK core as a game calls it through SDKEntry, against the stand-in server: init, the login
 * entry, role upload, logout, exit and the third-party mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /**
     * A process-wide singleton, so its flags carry from test to test unless setUp resets them.
     */
    private final SDKEntry entry = SDKEntry.getSdkInstance();
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onInitSuccess(int code, String msg) {
            calls.add("initSuccess " + code + " " + msg);
        }

        @Override
        public void onInitFailed(int code, String msg) {
            calls.add("initFailed " + code + " " + msg);
        }

        @Override
        public void onInitError(String msg) {
            calls.add("initError " + msg);
        }
    };

    private final ExitCallback exitCallback = new ExitCallback() {
        @Override
        public void onExit(boolean isExit) {
            calls.add("exit " + isExit);
        }
    };

    @Before
    public void setUp() {
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        entry.initialized = false;
        entry.logined = false;
    }

    @After
    public void tearDown() {
        // thirdLogin and the settings an init reply writes live in statics and in the floating
        // logo, so they are put back here before the next test.
        AccountServer.stop();
        SdkManager.getSdkInstance().thirdLogin = false;
        // the settings of a default init reply
        Constants2.phoneRegister = false;
        Constants2.kfQq = "";
        Constants2.lbContent = "";
        FloatingLogoUtil.ControlKFSwitch(0);
        FloatingLogoUtil.setButtonColor("{}");
    }

    private void init() throws Exception {
        // Granting READ_PHONE_STATE first lets initSdk go straight to index/activate. The wait
        // ends at the first callback, whether success or failure.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        entry.initSdk(activity, initCallback, false);
        idleUntil(() -> !calls.isEmpty());
    }

    /**
     * SDK dialogs are told apart by a view id in their layout rather than by class; this returns
     * the first showing dialog that has the view, or null.
     */
    private Dialog shown(String id) {
        int viewId = ResourceUtil.getId(activity, id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The floating ball is the one window whose view is a bare ImageView.
     */
    private static boolean floatingBallShown() {
        // Walks every root view the window manager holds; after logout, no ImageView root may
        // remain.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (windows.getRootView(name) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initAppliesTheReplyAndReportsSuccess() throws Exception {
        // Each value must surface in Constants2 after init. phone_register, kf_qq and lb_content
        // map directly. bswitch 9 is expected to give emailAllowed and showLogo without
        // showUserProtocol. button_color1 is taken while buttonColor2 keeps #FFA800, and
        // sdk_version 2 becomes loginUiType 2.
        AccountServer.config("phone_register", true);
        AccountServer.config("kf_qq", "800123");
        AccountServer.config("lb_content", "server notice");
        AccountServer.config("bswitch", 9);
        AccountServer.config("button_color1", "#123456");
        AccountServer.config("sdk_version", 2);
        init();
        assertEquals(Arrays.asList("initSuccess 0 初始化成功"), calls);
        assertTrue(entry.initialized);
        // The first four values sent to index/activate must be the game id, channel id, device id
        // and "android", in that order.
        List<String> sent = AccountServer.received("index/activate");
        assertEquals(Arrays.asList(Constants2.gameId, Constants2.channelId, Constants2.deviceId, "android"), sent.subList(0, 4));
        assertTrue(Constants2.phoneRegister);
        assertEquals("800123", Constants2.kfQq);
        assertEquals("server notice", Constants2.lbContent);
        assertTrue(Constants2.emailAllowed && Constants2.showLogo && !Constants2.showUserProtocol);
        assertEquals("#123456", Constants2.buttonColor1);
        assertEquals("#FFA800", Constants2.buttonColor2);
        assertEquals(2, Constants2.loginUiType);
        assertFalse(Constants2.forceUpdate);
    }

    @Test
    public void initFailureReportsMinus100() throws Exception {
        // A refused activate reply must give onInitFailed with -100 and leave initialized false.
        AccountServer.failNext("index/activate", -1, "unknown game");
        init();
        assertEquals(Arrays.asList("initFailed -100 初始化失败"), calls);
        assertFalse(entry.initialized);

        calls.clear();
        // Port 1 on the loopback address has nothing listening, so the request itself fails; the
        // result must be the same -100 failure plus a toast.
        Constants2.baseUrl = "http://127.0.0.1:1/";
        init();
        assertEquals(Arrays.asList("initFailed -100 初始化失败"), calls);
        assertEquals("请求超时，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initAsksForThePhonePermissionFirst() throws Exception {
        // Without the permission, initSdk adds a fragment tagged permission that requests it with
        // code 101, and nothing is sent to index/activate yet.
        entry.initSdk(activity, initCallback, false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("permission");
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(AccountServer.received("index/activate"));

        // A denied result only shows a toast and calls no callback; a later granted result to the
        // same fragment then runs init to success.
        fragment.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限申请失败，无法初始化", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        fragment.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("initSuccess 0 初始化成功"), calls);
    }

    @Test
    public void aPermissionGrantedBeforeTheAskGoesOnToInit() throws Exception {
        // Granting before the looper runs means no permission fragment is ever added and init goes
        // on by itself.
        entry.initSdk(activity, initCallback, false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        idleUntil(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("initSuccess 0 初始化成功"), calls);
        assertNull(activity.getFragmentManager().findFragmentByTag("permission"));
    }

    @Test
    public void loginBeforeInitRequestsInitInstead() throws Exception {
        // login called while init is still pending must not open a login view. Instead a second
        // init runs, giving two success lines, and no account field is shown.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        entry.initSdk(activity, initCallback, false);
        entry.login(activity, null);
        idleUntil(() -> calls.size() == 2);
        assertEquals("initSuccess 0 初始化成功", calls.get(1));
        assertNull(shown("et_input_account"));
    }

    @Test
    public void loginOpensTheUiOfTheTypeAndSavedAccount() throws Exception {
        // With no saved account the register dialog opens. With a saved username the quick-login
        // dialog opens instead. With loginUiType 2, FragmentLoginActivity is started.
        init();
        entry.login(activity, null);
        assertTrue(shown("reg_compete_btn") != null);

        activity.getSharedPreferences("deepsea_self", 0).edit().putString("username", "u1234567").commit();
        entry.login(activity, null);
        Dialog quick = shown("tv_swtich_user");
        quick.findViewById(ResourceUtil.getId(activity, "tv_swtich_user")).performClick(); // stops its auto-login

        Constants2.loginUiType = 2;
        entry.login(activity, null);
        assertEquals(FragmentLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roleUploadOfEachTypeReachesItsPath() throws Exception {
        TestSupport.login(activity);
        // Type codes 101, 102 and 103 go to createrole, entergame and roleuplevel in that order.
        // The UserInfoType values, taken in declaration order, must reach the same paths.
        String[] paths = {"game/createrole", "game/entergame", "game/roleuplevel"};
        for (int i = 0; i < 3; i++) {
            final String path = paths[i];
            final String mage = "mage" + i;
            entry.uploadUserInfo(101 + i, activity, "s1", "server one", "r9", "hero" + i, "12", "100", "3", "1700000000");
            idleUntil(() -> AccountServer.received(path) != null);
            assertTrue(AccountServer.received(path).containsAll(Arrays.asList(Constants2.uid, "s1", "r9", "hero" + i, "12")));

            HashMap<String, Object> role = new HashMap<>();
            role.put("server_id", "s2");
            role.put("role_id", "r8");
            role.put("role_name", mage);
            role.put("role_level", 30);
            // The map overload must send role_level 30, an Integer, as the string "30".
            entry.uploadUserInfo(activity, role, SDKEntry.UserInfoType.values()[i]);
            // The wait keys on the role name that is new for this round, so it ends only once the
            // map upload has arrived.
            idleUntil(() -> AccountServer.received(path).contains(mage));
            assertTrue(AccountServer.received(path).containsAll(Arrays.asList(Constants2.uid, "s2", "r8", "30")));
        }
    }

    @Test
    public void gameEntersFromOnLoginSuccess() throws Exception {
        init();
        entry.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult loginResult) {
                // Uploading from inside onLoginSuccess must work: entergame has to reach the
                // server once the one-tap register button logs in.
                entry.uploadUserInfo(102, activity, "s1", "server one", "r9", "hero", "12", "100", "3", "1700000000");
            }

            @Override
            public void onLoginFailed(int code, String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        });
        Dialog register = shown("reg_compete_btn");
        // The click waits until the register dialog has filled the account field itself.
        idleUntil(() -> ((TextView) register.findViewById(ResourceUtil.getId(activity, "et_input_account"))).length() > 0);
        register.findViewById(ResourceUtil.getId(activity, "reg_compete_btn")).performClick();
        idleUntil(() -> AccountServer.received("game/entergame") != null);
    }

    @Test
    public void roleUploadWithoutLoginSendsNothing() throws Exception {
        // After init but with no login, an upload is refused with a toast and nothing reaches
        // entergame.
        init();
        entry.uploadUserInfo(102, activity, "s1", "server one", "r9", "hero", "12", "100", "3", "1700000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(AccountServer.received("game/entergame"));
    }

    @Test
    public void logoutClosesTheFloatingBallAndTellsTheGame() throws Exception {
        entry.setSDKLogoutListener(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                calls.add("logout");
            }

            @Override
            public void onLogoutFailed() {
                calls.add("logoutFailed");
            }
        });
        TestSupport.login(activity);
        // The floating ball appears asynchronously after login. logOut must remove it, call
        // onLogoutSuccess exactly once and clear logined.
        idleUntil(() -> floatingBallShown());
        entry.logOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatingBallShown());
        assertEquals(Arrays.asList("logout"), calls);
        assertFalse(entry.logined);
    }

    @Test
    public void showUserCenterOpensItOnTheUserCenterUrlOnceLoggedIn() throws Exception {
        init();
        // Before login the user center is refused with a toast and nothing is started.
        entry.showUserCenter(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        TestSupport.login(activity);
        // The wait for five entries in the URL list comes before the call, since the user center
        // URL is expected to come from that list.
        idleUntil(() -> SdkRuntime.getURLLIST().size() == 5);
        entry.showUserCenter(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(UserCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("usercenter", started.intent.getStringExtra("status"));
        assertEquals(Constants2.baseUrl + "page/usercenter", started.intent.getStringExtra("url"));
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        // Cancel closes the exit dialog with no callback, and confirm closes it and reports exit
        // true; the dialog must also be wider than half the screen.
        entry.exitGame(activity, exitCallback);
        Dialog dialog = shown("find_pwd_cancel_btn");
        TestSupport.assertWiderThanHalfTheScreen(dialog);
        dialog.findViewById(ResourceUtil.getId(activity, "find_pwd_cancel_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());

        entry.exitGame(activity, exitCallback);
        dialog = shown("find_pwd_confirm_btn");
        dialog.findViewById(ResourceUtil.getId(activity, "find_pwd_confirm_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("exit true"), calls);
    }

    @Test
    public void backKeyOnTheRegisterDialogAsksToExit() throws Exception {
        init();
        entry.login(activity, null);
        Dialog register = shown("reg_compete_btn");
        // Back on the register dialog opens the exit dialog over it, and cancelling that leaves
        // the register dialog showing.
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = shown("find_pwd_cancel_btn");
        exit.findViewById(ResourceUtil.getId(activity, "find_pwd_cancel_btn")).performClick(); // confirming ends the process
        assertTrue(register.isShowing());
    }

    @Test
    public void thirdPartyModeInitsAndExitsThroughThirdSdk() throws Exception {
        // With third_login in the init reply, init still succeeds and hands the activity to
        // ThirdSDK. Exit then shows a plain AlertDialog, and its positive button reports exit true
        // after the success line.
        AccountServer.config("third_login", true);
        init();
        assertEquals(Arrays.asList("initSuccess 0 初始化成功"), calls);
        assertSame(activity, ThirdSDK.getInstance().getActivity());

        entry.exitGame(activity, exitCallback);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initSuccess 0 初始化成功", "exit true"), calls);
    }
}
