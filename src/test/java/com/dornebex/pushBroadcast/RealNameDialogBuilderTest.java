/*
 * Loads SdkConfig from the activity, sets a token and shows the real-name dialog, then checks its
 * two buttons: the go button starts UserCertification with a URL built for the account, and the
 * close button only dismisses.
 */
package com.dornebex.pushBroadcast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.dornebex.ui.ImageDialog;
import com.dornebex.usercenter.UserCertification;
import com.dornebex.util.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qs921.deepsea.util.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogBuilderTest {
    private Activity activity;
    private ImageDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.initSetting(activity);
        // Set after initSetting so this token is the one written into the encoded param.
        SdkConfig.token = "tok1";
        dialog = new RealNameDialogBuilder(activity).Create();
        dialog.show();
    }

    @Test
    public void goOpensTheCertificationPageOfTheAccount() {
        dialog.findViewById(ResourceUtil.getId(activity, "bt_cer")).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCertification.class.getName(), intent.getComponent().getClassName());
        // The url extra carries a Base64 param that decodes to comma-separated values; the test
        // fixes only the leading 1001, 1 and the token, not what follows the last comma.
        Uri url = Uri.parse(intent.getStringExtra("url"));
        assertEquals("/userExt/realname", url.getPath());
        String param = new String(Base64.decode(url.getQueryParameter("param"), Base64.DEFAULT));
        assertTrue(param, param.startsWith("1001,1,tok1,"));
    }

    @Test
    public void closeOnlyDismisses() {
        dialog.findViewById(ResourceUtil.getId(activity, "iv_close")).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity returns null here because closing starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
