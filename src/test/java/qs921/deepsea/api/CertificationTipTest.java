/*
 * Checks that logging in with an uncertified account opens the certification tip (the showing
 * dialog that holds et_name_input), and that the local user table keeps count of each login. With
 * certificationTipMinutes at 60, the first login opens the tip and stamps
 * lastOpenCertificationTimestamp. A second login inside that window opens nothing, while pushing
 * the stamp back makes the next login show the tip again. After each login the test reads
 * logincount, restime and the row count straight from SQLite through SqlHelper.
 */
package qs921.deepsea.api;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.deepsea.login.LoginResult;
import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.SqlHelper;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static qs921.deepsea.certification.CertificationTest.shownDialog;

/**
 * The certification tip after login (EntryCallbackHandler to GameUpdater.openCertificationTip)
 * and its bookkeeping in the local user table.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTipTest {

    @After
    public void tearDown() {
        // certificationTipMinutes is a static field that outlives the test, so it is set back to 0
        // here and does not carry the 60-minute interval into later tests in the same JVM.
        Constants2.certificationTipMinutes = 0;
        AccountServer.stop();
    }

    @Test
    public void tipOpensAfterLoginOfUncertifiedAccountAndNotAgainInsideTheInterval() throws Exception {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The interval is set before logging in so that the login already sees it.
        Constants2.certificationTipMinutes = 60;
        // The value is in seconds, not milliseconds, because the >= checks below compare it with
        // the restime and tip timestamp stored in the table.
        long before = System.currentTimeMillis() / 1000;
        LoginResult result = TestSupport.login(activity);
        Dialog tip = shownDialog(activity, "et_name_input");
        assertNotNull(tip);
        SqlHelper sql = new SqlHelper(activity);
        // This is the shared suffix for queries on the row found by user name; the tip timestamp
        // is looked up by uid instead.
        String user = " from user where name='" + Constants2.userName + "'";
        assertEquals(1, sql.getLongData("select logincount" + user));
        long restime = sql.getLongData("select restime" + user);
        assertTrue(restime >= before);
        assertTrue(sql.getLongData("select lastOpenCertificationTimestamp from user where uid='" + result.getUid() + "'") >= before);

        tip.dismiss();
        // Calling the login callback directly with the same result acts as a second login without
        // another server round trip.
        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(0, result, "pwd");
        assertNull(shownDialog(activity, "et_name_input"));
        // logincount goes up on every login, while restime keeps the value written at the first
        // login.
        assertEquals(2, sql.getLongData("select logincount" + user));
        assertEquals(restime, sql.getLongData("select restime" + user));

        // past the interval the tip opens again; the account keeps one row with its name and uid
        sql.excuteSql("update user set lastOpenCertificationTimestamp = 1");
        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(0, result, "pwd");
        assertNotNull(shownDialog(activity, "et_name_input"));
        // queryNumEntries counts every row, so a second insert for the same account, whether by
        // name or by uid, would fail here.
        assertEquals(1, DatabaseUtils.queryNumEntries(sql.getReadableDatabase(), "user"));
        assertEquals(Constants2.userName, sql.getStringData("select name from user where uid='" + result.getUid() + "'"));
        assertEquals(3, sql.getLongData("select logincount" + user));
        assertTrue(sql.getLongData("select lastOpenCertificationTimestamp" + user) >= before);
    }
}
