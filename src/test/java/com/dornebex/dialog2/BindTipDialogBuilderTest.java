/*
 * Builds a bind-tip dialog whose positive listener records the button and dismisses through the
 * builder, then checks its width, its hidden logo, and that the confirm button reaches the
 * listener with BUTTON_POSITIVE and closes the dialog.
 */
package com.dornebex.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dornebex.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.TestSupport;
import qs921.deepsea.util.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BindTipDialogBuilderTest {

    @Test
    public void confirmReachesThePositiveListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With showLogo off the logo is made INVISIBLE, which keeps its space, rather than GONE.
        SdkConfig.showLogo = false;
        final int[] which = new int[1];
        final BindTipDialogBuilder builder = new BindTipDialogBuilder(activity);
        // The listener dismisses through the builder, so the closed dialog at the end shows that
        // the builder holds the same dialog Create returned.
        BindTipDialog dialog = builder.setPositiveButton((d, w) -> {
            which[0] = w;
            builder.dialogDismiss();
        }).Create();
        dialog.show();
        TestSupport.assertWiderThanHalfTheScreen(dialog);
        assertEquals(View.INVISIBLE, dialog.findViewById(ResourceUtil.getId(activity, "iv_logo")).getVisibility());
        dialog.findViewById(ResourceUtil.getId(activity, "bind_confirm_btn")).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }
}
