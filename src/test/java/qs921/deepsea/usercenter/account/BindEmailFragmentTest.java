/*
 * Drives the fragment login UI after a login against the AccountServer. The test inflates the head
 * layout, swaps in the first fragment and moves to the bind-email tab. It then fills in the
 * password saved at login and a mail address, submits, and confirms the tip dialog. It passes when
 * that confirm closes the dialog and clears both inputs. The AccountServer is stopped after each
 * test.
 */
package qs921.deepsea.usercenter.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.login;
import static qs921.deepsea.TestSupport.startServer;

/**
 * The fragment form: the head's bind-email tab of the fragment login UI binds the mail.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailFragmentTest {

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    @Test
    public void bindEmailFromTheHeadTab() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK instance outlives a single test, so the flag is reset to keep this test from
        // inheriting the initialized state an earlier test left.
        SDKEntry.getSdkInstance().initialized = false;
        startServer();
        login(activity);
        activity.setContentView(ResourceUtil.getLayoutId(activity, "nto_sh_login_fragment_head"));
        Logger.replaceFragment(activity, ResourceUtil.getId(activity, "rl_1"));
        // The fragment is attached through the main looper, so the test waits for its modify
        // button before clicking the rl_3 tab.
        idleUntil(() -> activity.findViewById(ResourceUtil.getId(activity, "bt_goto_modify")) != null);
        activity.findViewById(ResourceUtil.getId(activity, "rl_3")).performClick();
        // The tab switch is also posted, so the mail input only exists after another idle.
        idleUntil(() -> activity.findViewById(ResourceUtil.getId(activity, "et_input_email")) != null);

        TextView pwd = (TextView) activity.findViewById(ResourceUtil.getId(activity, "et_input_pwd"));
        TextView email = (TextView) activity.findViewById(ResourceUtil.getId(activity, "et_input_email"));
        // Reuses the password the login stored under deepsea_self; if none was stored, an empty
        // string is typed.
        pwd.setText(activity.getSharedPreferences("deepsea_self", 0).getString("password", ""));
        email.setText("me@example.com");
        activity.findViewById(ResourceUtil.getId(activity, "bt_goto_bind")).performClick();
        // Polls until the latest dialog is a BindTipDialog, which appears once the bind request's
        // reply has been handled.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(ResourceUtil.getId(activity, "bind_confirm_btn")).performClick();
        assertFalse(tip.isShowing());
        assertEquals("", pwd.getText().toString());
        assertEquals("", email.getText().toString());
    }
}
