/*
 * Checks both paths of UserCenterHelper.showUserCenter. By default an AlertDialog asks first, and
 * its positive button starts UserCenterActivity with the status extra usercenter. With
 * SdkConfig.useThirdSdk set, no dialog is shown and openThirdUserCenter is reported to the
 * callback. tearDown clears that static flag so it cannot leak into other tests.
 */
package com.dornebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dornebex.RecordingCallback;
import com.dornebex.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterHelperTest {
    private final RecordingCallback callback = new RecordingCallback();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkConfig.useThirdSdk = false;
    }

    @Test
    public void confirmOpensTheUserCenter() {
        UserCenterHelper.showUserCenter(activity, callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that work posted by the click is done before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dornebex.usercenter.UserCenterActivity", intent.getComponent().getClassName());
        assertEquals("usercenter", intent.getStringExtra("status"));
    }

    @Test
    public void thirdSdkModeHandsTheUserCenterToTheGame() {
        SdkConfig.useThirdSdk = true;
        UserCenterHelper.showUserCenter(activity, callback);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("userCenter true openThirdUserCenter"), callback.calls);
    }
}
