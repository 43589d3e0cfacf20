/*
 * ControlKFSwitch turns a bswitch value into SdkConfig flags, and isShowUserPro and isShowEmail
 * act on a LoginDialog according to those flags. setUp clears three flags and gives the dialog a
 * bare RelativeLayout carrying the rl_register_agree id, so an effect shows either on that view or
 * in the dialog's content being replaced. The tests here and in StartupTest imply bit 0 is email,
 * bit 1 the user protocol, bit 2 kfSwitchBit2 and bit 3 the logo.
 */
package com.dornebex.startup;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.login.LoginDialog;
import com.dornebex.ui.ExitHelper;
import com.dornebex.util.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.util.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bswitch bits of the init reply, and what they show or hide on the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchTest {
    private Activity activity;
    private LoginDialog dialog;
    private int agreeId;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These flags are static and outlive a test, so each test starts with all three off.
        SdkConfig.emailEnabled = SdkConfig.userProtocolEnabled = SdkConfig.showLogo = false;
        dialog = new LoginDialog(activity, 0);
        RelativeLayout agree = new RelativeLayout(activity);
        agreeId = ResourceUtil.getId(activity, "rl_register_agree");
        agree.setId(agreeId);
        dialog.setContentView(agree);
    }

    @Test
    public void bitsShowTheLogoOnTheExitDialog() {
        ExitHelper.exitGame(activity, null, null);
        int logoId = ResourceUtil.getId(activity, "iv_logo");
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(logoId).getVisibility());

        // 0b1010 sets bits 1 and 3 and clears bits 0 and 2, giving showLogo and
        // userProtocolEnabled while emailEnabled and kfSwitchBit2 stay false.
        FeatureSwitch.ControlKFSwitch(0b1010);
        assertTrue(SdkConfig.showLogo && SdkConfig.userProtocolEnabled);
        assertFalse(SdkConfig.emailEnabled || SdkConfig.kfSwitchBit2);
        ExitHelper.exitGame(activity, null, null);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(logoId).getVisibility());
    }

    @Test
    public void protocolSwitchOffHidesTheAgreement() {
        // With the protocol flag off the agreement layout is hidden as GONE.
        FeatureSwitch.isShowUserPro(dialog, activity);
        assertEquals(View.GONE, dialog.findViewById(agreeId).getVisibility());
    }

    @Test
    public void emailSwitchOpensTheEmailPageOrToasts() {
        FeatureSwitch.isShowEmail(dialog, activity);
        // With email off only a toast appears and the content stays.
        assertEquals("该功能暂未开放。", ShadowToast.getTextOfLatestToast());

        // Bit 0 alone turns email on; isShowEmail then replaces the dialog's content with the
        // email page, so the agreement id no longer resolves.
        FeatureSwitch.ControlKFSwitch(1);
        FeatureSwitch.isShowEmail(dialog, activity);
        assertNull(dialog.findViewById(agreeId));
    }
}
