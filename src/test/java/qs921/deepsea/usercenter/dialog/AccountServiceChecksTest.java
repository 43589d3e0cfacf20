/*
 * Checks the dialog forms of the account services that DialogManager opens. Each test fills fields
 * by resource id, clicks a button and reads the toast that follows. The input checks answer
 * without a server. Only serverRefusalsShowTheirOwnTexts starts the AccountServer and arms
 * one-time failures, which the dialogs turn into their own texts rather than the server's message.
 * Constants2.emailAllowed is set true before each test, and one test turns it off to see the
 * phone-only find-password form.
 */
package qs921.deepsea.usercenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * What the account-service dialogs check before they send, and how they tell the server's
 * refusals apart.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceChecksTest {
    private Activity activity;
    /**
     * The latest dialog after open; the type and click helpers read their views from it.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is static, so it is reset here to undo the false that one test sets.
        Constants2.emailAllowed = true;
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    private void open(Class<? extends BaseDialog> view) {
        DialogManager.getInstance().startDialogView(activity, view);
        dialog = ShadowDialog.getLatestDialog();
        // Every form gets the same account name first, so a check can only trip on the fields a
        // test leaves out.
        type("usercenter_account_edit", "player01");
    }

    private void type(String id, String text) {
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, id))).setText(text);
    }

    private String click(String id) throws Exception {
        // Resetting first means the wait only ends on a toast from this click, not on one left
        // from an earlier click.
        ShadowToast.reset();
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
        // Server refusals are toasted after the reply, so the helper idles the looper until a
        // toast exists.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void modifyPasswordNeedsTheOldAndTwoEqualNewOnes() throws Exception {
        open(ModifyPwdView.class);
        assertEquals("请输入原密码", click("usercenter_commit"));
        type("old_pwd_edit", "oldpass1");
        type("new_pwd_edit", "12345");
        assertEquals("密码长度须为6到15位", click("usercenter_commit"));
        type("new_pwd_edit", "newpass88");
        assertEquals("请确认新密码", click("usercenter_commit"));
        type("confirm_pwd_edit", "newpass89");
        assertEquals("两次输入的新密码不一致", click("usercenter_commit"));
    }

    @Test
    public void bindPhoneNeedsAPasswordElevenDigitsAndTheCode() throws Exception {
        open(BandPhoneView.class);
        type("old_pwd_edit", "12345");
        // In the phone form, new_pwd_edit holds the phone number, so eleven digits pass and ten
        // are refused.
        type("new_pwd_edit", "13800138000");
        assertEquals("密码长度须为6到15位", click("get_code"));
        type("old_pwd_edit", "oldpass1");
        type("new_pwd_edit", "1380013800");
        assertEquals("请输入正确的密码", click("get_code"));
        type("new_pwd_edit", "13800138000");
        assertEquals("请输入验证码", click("usercenter_commit"));
    }

    @Test
    public void bindEmailAndFindPasswordNeedTheirField() throws Exception {
        open(BandEmailView.class);
        type("old_pwd_edit", "oldpass1");
        assertEquals("邮箱和密码不能为空", click("usercenter_commit"));
        open(FindPwdView.class);
        assertEquals("请输入邮箱或手机号", click("usercenter_commit"));
    }

    @Test
    public void withoutEmailFindPasswordAsksForThePhoneAndKeepsEmailClosed() throws Exception {
        Constants2.emailAllowed = false;
        open(FindPwdView.class);
        assertEquals("手机号", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_phone_text"))).getText().toString());
        // With email off, the email button only toasts, and the dialog stays open.
        assertEquals("该功能暂未开放", click("band_email"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serverRefusalsShowTheirOwnTexts() throws Exception {
        startServer();
        // The refusal with -9 is armed before the form opens, and the dialog maps it to its own
        // old-password text.
        AccountServer.failNext("user/pwd_change", -9, "wrong password");
        open(ModifyPwdView.class);
        type("old_pwd_edit", "oldpass1");
        type("new_pwd_edit", "newpass88");
        type("confirm_pwd_edit", "newpass88");
        assertEquals("原密码错误", click("usercenter_commit"));

        // The same code -7 maps to different texts on the phone path and the mail path.
        AccountServer.failNext("user/phone_bind2", -7, "phone bound to another account");
        open(BandPhoneView.class);
        type("old_pwd_edit", "oldpass1");
        type("new_pwd_edit", "13800138000");
        assertEquals("该手机号已被绑定", click("get_code"));

        AccountServer.failNext("user/mail_bind", -7, "mail bound to another account");
        open(BandEmailView.class);
        type("old_pwd_edit", "oldpass1");
        type("new_pwd_edit", "me@example.com");
        assertEquals("该邮箱已被绑定", click("usercenter_commit"));
    }
}
