/*
 * Schedules the come-back alarm through DownloadTask.startBroadcast, fires it by hand and checks
 * the notification it produces. A launcher activity is registered first so the notification has
 * something to open. The alarm's PendingIntent is then sent, and the main looper is drained so the
 * broadcast reaches its receiver before the notification manager is read.
 */
package qs921.deepsea.pushBroadcast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import qs921.deepsea.api.DownloadTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The come-back alarm going off: the manifest's receiver shows its message as a notification
 * that opens the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginPushReceiverTest {

    @Test
    public void alarmShowsItsMessageAsANotificationThatOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering Activity.class with a MAIN/LAUNCHER filter gives the package a launcher
        // entry, and the final assertion expects the notification's content intent to target this
        // same ComponentName.
        ComponentName game = new ComponentName(app, Activity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        DownloadTask.startBroadcast(true, app);
        // Takes the alarm that startBroadcast(true, app) scheduled; if none was scheduled this is
        // null and the next line throws.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Sending the PendingIntent only queues the broadcast, and idling the main looper is what
        // delivers it to the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The expected text is read back from the alarm intent's pushMsg extra, so the test
        // follows whatever message startBroadcast stored rather than a fixed string.
        assertEquals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("pushMsg"),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(game, shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent());
    }
}
