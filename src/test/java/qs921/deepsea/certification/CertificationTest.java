/*
 * Tests the real-name certification dialogs opened by the tip shown after login. setUp logs in
 * against AccountServer and takes the showing dialog that holds et_name_input as the ID tip. Tests
 * fill its fields, click buttons, read the toast each click ends in, and check the parameters
 * AccountServer recorded for userExt/act_realname. The phone tests switch between the ID and phone
 * dialogs with tv_switch_mode, request an SMS code, move the main looper's clock through the
 * resend countdown, and confirm with the code AccountServer issued. CertificationTipTest imports
 * shownDialog to find dialogs the same way.
 */
package qs921.deepsea.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qs921.deepsea.TestSupport;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;

/**
 * Real-name certification from the tip that opens after login: by name and ID number, and by
 * phone with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private Activity activity;
    private Dialog tip;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(activity);
        tip = shownDialog(activity, "et_name_input");
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /** The showing dialog that holds the view with this id name, or null. */
    public static Dialog shownDialog(Activity activity, String idName) {
        // Scans every dialog shown so far and skips dismissed ones, so a dialog hidden by a mode
        // switch is not returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(ResourceUtil.getId(activity, idName)) != null) {
                return dialog;
            }
        }
        return null;
    }

    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    private void fill(Dialog dialog, String idName, String text) {
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, idName))).setText(text);
    }

    private void click(Dialog dialog, String idName) {
        dialog.findViewById(ResourceUtil.getId(activity, idName)).performClick();
    }

    /** Clicks and waits for the toast the click ends in. */
    private String clickForToast(Dialog dialog, String idName) throws Exception {
        // Clearing recorded toasts makes the wait end on a toast from this click rather than an
        // earlier one.
        ShadowToast.reset();
        click(dialog, idName);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void idCertificationSucceedsAndClosesTheTip() throws Exception {
        fill(tip, "et_name_input", "张三");
        fill(tip, "et_id_input", "11010519491231002X");
        assertEquals(string("nto_sh_id_certification_suc"), clickForToast(tip, "bt_cer"));
        assertFalse(tip.isShowing());
        // Index 3 of the recorded act_realname parameters holds the name, and index 4 holds the ID
        // number, as the refusal test reads it.
        assertEquals("张三", AccountServer.received("userExt/act_realname").get(3));
    }

    @Test
    public void idCertificationRefusalsKeepTheTipOpen() throws Exception {
        // With both fields empty, the click is refused locally with the enter-realname toast.
        assertEquals(string("nto_sh_input_realname"), clickForToast(tip, "bt_cer"));
        fill(tip, "et_name_input", "张三");
        assertEquals(string("nto_sh_id_certification_fail_tip"), clickForToast(tip, "bt_cer"));
        // A name without an ID number is refused before any request reaches AccountServer.
        assertNull(AccountServer.received("userExt/act_realname"));
        // This time an 18-character ID number is sent, the server refuses it, and the tip stays
        // open.
        fill(tip, "et_id_input", "110105194912310021");
        assertEquals(string("nto_sh_id_certification_fail_tip"), clickForToast(tip, "bt_cer"));
        assertEquals("110105194912310021", AccountServer.received("userExt/act_realname").get(4));
        assertTrue(tip.isShowing());

        // LimitEditText's input connection rejects Latin letters with the realname tip toast but
        // commits Chinese characters.
        InputConnection input = new LimitEditText(activity).onCreateInputConnection(new EditorInfo());
        assertFalse(input.commitText("Zhang", 1));
        assertEquals(string("nto_sh_input_realname_tip"), ShadowToast.getTextOfLatestToast());
        assertTrue(input.commitText("张三", 1));
    }

    @Test
    public void phoneCertificationThroughItsCode() throws Exception {
        click(tip, "tv_switch_mode");
        Dialog phone = shownDialog(activity, "et_phone_input");
        assertFalse(tip.isShowing());
        click(phone, "tv_switch_mode");
        assertTrue(shownDialog(activity, "et_name_input") != null && !phone.isShowing());
        click(shownDialog(activity, "et_name_input"), "tv_switch_mode");
        phone = shownDialog(activity, "et_phone_input");

        fill(phone, "et_phone_input", "1380013800");
        // A 10-digit number is refused before any code is requested.
        assertEquals(string("nto_shsdk_input_right_pwd_tip"), clickForToast(phone, "tv_get_code"));
        fill(phone, "et_phone_input", "13800138000");
        TextView getCode = phone.findViewById(ResourceUtil.getId(activity, "tv_get_code"));
        getCode.performClick();
        // The button is disabled once a code is requested; idling 61 seconds runs past the
        // countdown, after which the button is enabled again.
        idleUntil(() -> !getCode.isEnabled());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        fill(phone, "et_code_input", "000000");
        // A wrong code ends in the bind-failure toast; AccountServer.smsCode() returns the code
        // the server actually issued.
        assertEquals(string("nto_shsdk_band_phone_fail"), clickForToast(phone, "bt_cer"));
        fill(phone, "et_code_input", AccountServer.smsCode());
        assertEquals(string("nto_sh_id_certification_suc"), clickForToast(phone, "bt_cer"));
        assertFalse(phone.isShowing());
    }

    @Test
    public void aPhoneDialogLeftByBackKeepsItsCountdownToItself() throws Exception {
        click(tip, "tv_switch_mode");
        Dialog first = shownDialog(activity, "et_phone_input");
        fill(first, "et_phone_input", "13800138000");
        TextView firstCode = first.findViewById(ResourceUtil.getId(activity, "tv_get_code"));
        firstCode.performClick();
        idleUntil(() -> !firstCode.isEnabled());
        // Back closes the first phone dialog while its countdown still runs, and DialogManager
        // then opens a fresh phone dialog.
        first.onBackPressed();
        DialogManager.getInstance().startDialogView(activity, PhoneCertificationView.class);
        TextView getCode = shownDialog(activity, "et_phone_input").findViewById(ResourceUtil.getId(activity, "tv_get_code"));
        String label = getCode.getText().toString();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The new dialog's label does not change over two seconds, so the first dialog's running
        // countdown does not write into the new view.
        assertEquals(label, getCode.getText().toString());
    }
}
