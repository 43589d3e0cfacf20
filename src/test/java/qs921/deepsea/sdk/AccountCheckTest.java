/*
 * Checks when the bind-phone reminder, a BandAccountDialog, appears after the account check, and
 * how each way of closing it is written to the local user table. The tests expect the reminder for
 * an account with no bound phone and a restime over 48 hours old that has not opted out. Closing
 * it with the next-time link, the bind link or the back key resets restime to now. Opting out sets
 * logincount to -1. The second test skips the network and feeds replies straight into
 * ServerResponseHandler.onResponse.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.TestSupport;
import qs921.deepsea.api.GameUpdater;
import qs921.deepsea.certification.BandAccountDialog;
import qs921.deepsea.usercenter.activity.UserCenterBandPhoneActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;

/**
 * The account check after login (userExt/info through ServerResponseHandler) and the bind
 * reminder it opens, with each reminder choice kept in the local user table.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {
    private Activity activity;
    private SqlHelper sql;
    /**
     * Taken in seconds when the test object is built, so a restime rewritten later by the SDK
     * still passes the >= now checks.
     */
    private long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sql = new SqlHelper(activity);
    }

    @After
    public void tearDown() {
        Constants2.phoneBound = false;
        AccountServer.stop();
    }

    /**
     * Reads one numeric column of the current user's row, with the user name pasted into the SQL
     * text.
     */
    private long column(String name) {
        return sql.getLongData("select " + name + " from user where name='" + Constants2.userName + "'");
    }

    /**
     * Puts restime one hour past the 48-hour mark: now minus 49 × 3600 = now − 176400 seconds.
     */
    private void registered49HoursAgo() {
        sql.getWritableDatabase().execSQL("update user set restime=? where name=?", new Object[]{now - 49 * 3600, Constants2.userName});
    }

    /**
     * Returns the first BandAccountDialog still showing among all dialogs shown so far, or null;
     * dismissed reminders stay in the list but fail the isShowing check.
     */
    private static BandAccountDialog reminder() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BandAccountDialog && dialog.isShowing()) {
                return (BandAccountDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Every choice is expected to close the reminder, so click also asserts that none is left
     * showing.
     */
    private void click(String idName) {
        reminder().findViewById(ResourceUtil.getId(activity, idName)).performClick();
        assertNull(reminder());
    }

    /**
     * Builds a reply with ret 0 whose msg is itself a JSON string holding bPhoneBind.
     */
    private static String reply(boolean phoneBound) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", new JSONObject().put("bPhoneBind", phoneBound).toString()).toString();
    }

    @Test
    public void checkAfterLoginRemindsAnUnboundAccountRegisteredOver48HoursAgo() throws Exception {
        TestSupport.startServer();
        Constants2.phoneBound = true; // left by an earlier account
        TestSupport.login(activity);
        // The new account is unbound, so the check after login must clear the phoneBound flag left
        // set above.
        idleUntil(() -> !Constants2.phoneBound);
        assertNull(reminder()); // registered just now

        registered49HoursAgo();
        // Repeats only the account check, without a new login, now that restime is old enough.
        SdkManager.getSdkInstance().requestCheckUserInfo(activity);
        idleUntil(() -> reminder() != null);
        click("tv_next_tip");
        assertTrue(column("restime") >= now);
    }

    @Test
    public void reminderSkipsBoundAndOptedOutAccountsAndEachChoiceIsKept() throws Exception {
        Constants2.userName = "u1000001";
        // Creates the local row for u1000001 without a server, so the reminder rules run on local
        // data alone.
        GameUpdater.selectData(activity, Constants2.userName, "", "pwd", "1", "0");
        registered49HoursAgo();
        ServerResponseHandler handler = new ServerResponseHandler(SdkManager.getSdkInstance(), activity);
        // A bound phone suppresses the reminder even though restime is 49 hours old.
        handler.onResponse(200, reply(true), "");
        assertNull(reminder());

        handler.onResponse(200, reply(false), "");
        click("tv_band_tip");
        assertEquals(UserCenterBandPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The bind link opens UserCenterBandPhoneActivity and still resets restime.
        assertTrue(column("restime") >= now);

        registered49HoursAgo();
        handler.onResponse(200, reply(false), "");
        // The back key also closes the reminder and resets restime.
        reminder().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(reminder());
        assertTrue(column("restime") >= now);

        registered49HoursAgo();
        handler.onResponse(200, reply(false), "");
        click("tv_untip");
        // Opting out is stored as logincount -1. After the row is written again for a later login,
        // the reminder must still stay away for this unbound account.
        assertEquals(-1, column("logincount"));
        GameUpdater.selectData(activity, Constants2.userName, "", "pwd", "2", "0"); // the next login
        handler.onResponse(200, reply(false), "");
        assertNull(reminder());
    }
}
