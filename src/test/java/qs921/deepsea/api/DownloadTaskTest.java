/*
 * Tests DownloadTask's come-back alarm through Robolectric's ShadowAlarmManager. The first test
 * sets the system clock to several times and checks that startBroadcast schedules an RTC_WAKEUP
 * alarm for the next 12:00 or 18:00, plus two seconds, with the matching pushMsg extra. The second
 * test runs the SDK's real init and login against AccountServer. It checks that init leaves one
 * alarm, that login clears it, and that a later init schedules none.
 */
package qs921.deepsea.api;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The come-back alarm: set for the next 12:00 or 18:00 with its message, by init while the
 * player has not logged in, and cancelled by login. The package is instrumented so that its
 * clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "qs921.deepsea.api")
public class DownloadTaskTest {
    /**
     * NOON and EVENING are the exact pushMsg texts expected on the 12:00 and 18:00 alarms.
     */
    private static final String NOON = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";
    private static final String EVENING = "主人别不理我...我孤单时，希望你能多陪陪我..";

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    /**
     * Returns local-time milliseconds in one fixed month and year, so each case differs only in
     * day, hour and minute.
     */
    private static long at(int day, int hour, int minute) {
        return new GregorianCalendar(2030, Calendar.JUNE, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void alarmIsSetForTheNextNoonOrSixOClock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Each pair is the clock time to set and the hour mark the alarm should target. One minute
        // past 12:00 already moves to 18:00, and one minute past 18:00 moves to noon of the next
        // day. The last case asks for day 31, which GregorianCalendar's lenient fields roll into
        // the following month, so the month boundary is covered.
        long[][] cases = {
                {at(14, 11, 59), at(14, 12, 0)},
                {at(14, 12, 1), at(14, 18, 0)},
                {at(14, 17, 59), at(14, 18, 0)},
                {at(14, 18, 1), at(15, 12, 0)},
                {at(30, 18, 1), at(31, 12, 0) /* July 1st */},
        };
        String[] messages = {NOON, EVENING, EVENING, NOON, NOON};
        for (int i = 0; i < cases.length; i++) {
            SystemClock.setCurrentTimeMillis(cases[i][0]);
            DownloadTask.startBroadcast(true, activity);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // The expected trigger is the hour mark plus 2000 ms; for example, a clock at 11:59
            // gives 12:00:02.
            assertEquals(cases[i][1] + 2000, alarm.triggerAtTime);
            assertEquals(messages[i], shadowOf(alarm.operation).getSavedIntent().getStringExtra("pushMsg"));
        }
    }

    private static void init(Activity activity) throws Exception {
        // Clearing the flag makes idleUntil wait for this init to finish, instead of returning at
        // once on the flag left by an earlier init.
        SDKEntry.getSdkInstance().initialized = false;
        TestSupport.initSdk(activity);
        TestSupport.idleUntil(() -> SDKEntry.getSdkInstance().initialized);
    }

    @Test
    public void initSetsTheAlarmUntilALoginCancelsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        TestSupport.startServer();
        init(activity);
        assertEquals(1, alarms.getScheduledAlarms().size());
        TestSupport.login(activity);
        // Login cancels the alarm that init set and leaves no replacement behind.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        init(activity); // the login saved isPush "true"
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
