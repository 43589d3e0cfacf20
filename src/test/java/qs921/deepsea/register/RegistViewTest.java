/*
 * Covers the register dialog used when Constants2.loginUiType is 1. One test logs in through
 * TestSupport.login, which registers a new account and saves it; it then checks the success toast
 * and a screenshot written to the media store, read back through the shadow content resolver. The
 * other test checks that registering is refused while the terms box is unchecked, and that the
 * terms dialog closes back onto the register dialog. Each test starts the AccountServer itself,
 * and tearDown stops it.
 */
package qs921.deepsea.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.deepsea.login.LoginResult;
import qs921.deepsea.TestSupport;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.startServer;

@RunWith(RobolectricTestRunner.class)
public class RegistViewTest {

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    @Test
    public void oneTapRegisterLogsInAndSavesTheScreenshot() throws Exception {
        Constants2.loginUiType = 1;
        startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initialized is reset on the shared SDKEntry so state left by an earlier test does not
        // shape this login.
        SDKEntry.getSdkInstance().initialized = false;
        LoginResult result = TestSupport.login(activity);

        assertEquals(Constants2.uid, result.getUid());
        assertTrue(SDKEntry.getSdkInstance().logined);
        assertEquals(Constants2.userName, activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString("username", ""));
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_regist_suc_screen")), ShadowToast.getTextOfLatestToast());
        // The first update statement the shadow resolver recorded is the image write. Its URI must
        // lie under external media images, and decoding the stored stream must give a bitmap of
        // nonzero width.
        Uri image = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0).getUri();
        assertTrue(image.toString().startsWith("content://media/external/images/media/"));
        Bitmap shot = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(image));
        assertTrue(shot.getWidth() > 0);
    }

    @Test
    public void registerNeedsTheTermsAgreedAndTheTermsOpenAndClose() {
        startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.getInstance().startDialogView(activity, RegistView.class);
        Dialog regist = ShadowDialog.getLatestDialog();
        ((CheckBox) regist.findViewById(ResourceUtil.getId(activity, "checkbox"))).setChecked(false);
        regist.findViewById(ResourceUtil.getId(activity, "reg_compete_btn")).performClick();
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_should_agree_regist_terms")), ShadowToast.getTextOfLatestToast());

        // The terms open in a second dialog on top; closing it with its back button must leave the
        // register dialog still showing.
        regist.findViewById(ResourceUtil.getId(activity, "tv_agree")).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(ResourceUtil.getId(activity, "reg_item_back_btn")).performClick();
        assertFalse(terms.isShowing());
        assertTrue(regist.isShowing());
    }
}
