/*
 * These tests drive each account dialog that can be reached from the login dialog, using real view
 * clicks under Robolectric while AccountServer answers the SDK's HTTP requests. setUp resets
 * static SDK flags, starts the server, seeds the settings it returns from index/activate, signs
 * in, and opens LoginView, whose dialog becomes the root of every test. Each test then walks from
 * that root with open and click and waits for background replies with idleUntil or awaitToast.
 * Afterwards it checks dialog visibility, widget text, the stored password and the fields the
 * server received.
 */
package qs921.deepsea.usercenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.deepsea.login.LoginView;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.activity.AccountPagesTest;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.login;
import static qs921.deepsea.TestSupport.startServer;

/**
 * The account-service dialogs, each opened from the login dialog as the player reaches it, after
 * a login on a new device, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceDialogsTest {
    private Activity activity;
    private Dialog loginDialog;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both values outlive a single test: phoneBound is static and bindPhoneWithTheSmsCode sets
        // it to true, so both are reset before login.
        SDKEntry.getSdkInstance().initialized = false;
        Constants2.phoneBound = false;
        startServer();
        // The server copies these settings into each index/activate reply, and the
        // customer-service and announcement tests read the kf_ and lb_ values back from their
        // dialogs.
        AccountServer.config("bswitch", 5); // email allowed, customer service shown
        AccountServer.config("kf_phone", "400-100-200");
        AccountServer.config("kf_qq", "12345");
        AccountServer.config("kf_weixin", "deepsea_kf");
        AccountServer.config("kf_time", "9:00-18:00");
        AccountServer.config("lb_title", "停服公告");
        AccountServer.config("lb_content", "今晚22点停服维护");
        login(activity);
        DialogManager.getInstance().startDialogView(activity, LoginView.class);
        // This assumes startDialogView shows its dialog synchronously, because the latest dialog
        // is taken straight afterwards.
        loginDialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        // AccountServer.start builds fresh state only when no server is running, so stopping here
        // keeps one test's accounts and failures out of the next.
        AccountServer.stop();
    }

    /**
     * If the click opens no dialog, this returns whatever dialog was latest before, so a wrong
     * button id shows up later as a wrong dialog rather than a null.
     */
    private Dialog open(Dialog from, String button) {
        click(from, button);
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    private TextView view(Dialog dialog, String id) {
        return (TextView) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match.
     */
    private void awaitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String password() {
        // Returns "" when login has stored no password under "deepsea_self".
        return activity.getSharedPreferences("deepsea_self", 0).getString("password", "");
    }

    @Test
    public void findPasswordTellsPhoneAndMailApart() throws Exception {
        // A mail must be bound first: AccountServer answers pwd_getback2 with -10 when the current
        // account has no mail, and with -11 for phone because no phone is ever bound in this test.
        BandEmailPresenter bind = new BandEmailPresenter();
        boolean[] bound = {false};
        // The flag is set only when the callback reports code 0, so a failed bind leaves idleUntil
        // waiting.
        bind.attachView((code, msg) -> bound[0] = code == 0);
        bind.userBandEmail(activity, Constants2.userName, password(), "me@example.com");
        idleUntil(() -> bound[0]);

        Dialog find = open(loginDialog, "forget_text");
        assertEquals(Constants2.userName, view(find, "usercenter_account_edit").getText().toString());
        view(find, "confirm_pwd_edit").setText("13800138000");
        click(find, "usercenter_commit");
        awaitToast("手机号与账号不匹配");
        // The server decides which check to apply from the last field of pwd_getback2, so "phone"
        // and "mail" prove the dialog told the two inputs apart.
        assertEquals("phone", last("user/pwd_getback2"));
        assertTrue(find.isShowing());

        view(find, "confirm_pwd_edit").setText("me@example.com");
        click(find, "usercenter_commit");
        awaitToast("新密码已发送到您的邮箱");
        assertEquals("mail", last("user/pwd_getback2"));
        assertFalse(find.isShowing());
    }

    private static String last(String path) {
        // Throws NullPointerException if the path was never requested, because received returns
        // null then.
        return AccountServer.received(path).get(AccountServer.received(path).size() - 1);
    }

    @Test
    public void modifyPasswordSavesTheNewOne() throws Exception {
        // Gives the modify dialog a stored row for this user to update; the final assertion reads
        // its pwd column back.
        new SqlHelper(activity).getWritableDatabase().execSQL(
                "insert into user(name,pwd,time,realname) values(?,?,'1','-99')",
                new Object[]{Constants2.userName, password()});
        Dialog modify = open(loginDialog, "usercenter_btn");
        view(modify, "old_pwd_edit").setText(password());
        view(modify, "new_pwd_edit").setText("newpass88");
        view(modify, "confirm_pwd_edit").setText("newpass88");
        click(modify, "usercenter_commit");
        awaitToast("修改密码成功");
        assertFalse(modify.isShowing());
        assertEquals("newpass88", password());
        assertEquals("newpass88", DatabaseUtils.stringForQuery(new SqlHelper(activity).getReadableDatabase(),
                "select pwd from user where name = ?", new String[]{Constants2.userName}));
    }

    @Test
    public void bindPhoneWithTheSmsCode() throws Exception {
        // Registers the test SMS inbox under the "sms" authority, so the notifyChange below
        // reaches the dialog's content observer.
        Robolectric.setupContentProvider(AccountPagesTest.SmsInbox.class, "sms");
        Dialog phone = open(open(loginDialog, "usercenter_btn"), "band_phone");
        TextView getCode = view(phone, "get_code");
        view(phone, "old_pwd_edit").setText(password());
        view(phone, "new_pwd_edit").setText("13800138000");
        click(phone, "get_code");
        // Matches the countdown text with one or two digits, e.g. "重新获取59s" or "重新获取9s", but not
        // "重新获取60s".
        idleUntil(() -> getCode.getText().toString().matches("重新获取5?[0-9]s"));
        assertFalse(getCode.isEnabled());

        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // AccountServer.smsCode() is the code issued for phone_bind2, so this waits until the
        // dialog has filled it in from the inbox.
        idleUntil(() -> AccountServer.smsCode().equals(view(phone, "code_edit").getText().toString()));
        click(phone, "usercenter_commit");
        awaitToast("绑定手机成功");
        assertFalse(phone.isShowing());
        assertTrue(Constants2.phoneBound);
        // On success the countdown is reset, the button is enabled again and the SMS observer is
        // unregistered, which the next two assertions check.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void bindEmailThenTheTipClearsTheFields() throws Exception {
        Dialog email = open(open(loginDialog, "forget_text"), "band_email");
        view(email, "old_pwd_edit").setText(password());
        view(email, "new_pwd_edit").setText("me@example.com");
        click(email, "usercenter_commit");
        // A successful mail bind shows BindTipDialog instead of a toast, so the test waits for
        // that dialog type.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        click(tip, "bind_confirm_btn");
        assertFalse(tip.isShowing());
        assertEquals("", view(email, "old_pwd_edit").getText().toString());
        assertEquals("", view(email, "new_pwd_edit").getText().toString());
    }

    @Test
    public void customerServiceShowsTheInitReplyContacts() throws Exception {
        Dialog kf = open(loginDialog, "bt_customer_service");
        assertEquals("客服电话：400-100-200", view(kf, "tv_kf_phone").getText().toString());
        assertEquals("客服Q Q：12345", view(kf, "tv_kf_QQ").getText().toString());
        assertEquals("客服微信：deepsea_kf", view(kf, "tv_kf_WX").getText().toString());
        assertEquals("服务时间：9:00-18:00", view(kf, "tv_kf_time").getText().toString());
        // No QQ app is installed under Robolectric, so tapping the QQ line only shows the
        // not-installed toast.
        click(kf, "tv_kf_QQ");
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        click(kf, "bt_back");
        assertFalse(kf.isShowing());
    }

    @Test
    public void announcementShowsTheInitReplyText() throws Exception {
        // The login dialog itself shows the lb_title setting before the announcement dialog is
        // opened.
        assertEquals("停服公告", view(loginDialog, "mtv_lb").getText().toString());
        Dialog lb = open(loginDialog, "mtv_lb");
        assertEquals("停服公告", view(lb, "tv_lb_title").getText().toString());
        assertEquals("今晚22点停服维护", view(lb, "tv_lb_content").getText().toString());
        click(lb, "bt_back");
        assertFalse(lb.isShowing());
    }
}
