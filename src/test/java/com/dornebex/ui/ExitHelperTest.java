/*
 * Drives ExitHelper.exitGame under Robolectric. By default it shows an exit dialog: confirm
 * reports true to the exit listener and closes the dialog, while cancel only closes it. With
 * SdkConfig.useThirdSdk set, no dialog appears and the exit goes to the RecordingCallback instead.
 * tearDown resets that static flag so later tests start in dialog mode.
 */
package com.dornebex.ui;

import android.app.Activity;
import android.app.Dialog;

import com.dornebex.RecordingCallback;
import com.dornebex.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qs921.deepsea.TestSupport;
import qs921.deepsea.util.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitHelperTest {
    private final RecordingCallback callback = new RecordingCallback();
    /**
     * Collects every value exitGame hands its exit listener (bound as exits::add), so tests can
     * check both for one true and for nothing at all.
     */
    private final List<Boolean> exits = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // useThirdSdk is static and outlives each test instance; left true, a later dialog test
        // would find no dialog.
        SdkConfig.useThirdSdk = false;
    }

    /**
     * Opens the exit dialog, checks that it shows and lays out wider than half the screen, then
     * clicks the button with the given resource id name. It returns the dialog so the caller can
     * check that it closed.
     */
    private Dialog clickInExitDialog(String button) {
        ExitHelper.exitGame(activity, exits::add, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.assertWiderThanHalfTheScreen(dialog);
        dialog.findViewById(ResourceUtil.getId(activity, button)).performClick();
        return dialog;
    }

    @Test
    public void confirmExitsTheGame() {
        assertFalse(clickInExitDialog("find_pwd_confirm_btn").isShowing());
        assertEquals(Collections.singletonList(true), exits);
    }

    @Test
    public void cancelOnlyClosesTheDialog() {
        assertFalse(clickInExitDialog("find_pwd_cancel_btn").isShowing());
        assertTrue(exits.isEmpty());
    }

    @Test
    public void thirdSdkModeReportsTheExitWithoutDialog() {
        SdkConfig.useThirdSdk = true;
        ExitHelper.exitGame(activity, exits::add, callback);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("exit true exitGame"), callback.calls);
    }
}
