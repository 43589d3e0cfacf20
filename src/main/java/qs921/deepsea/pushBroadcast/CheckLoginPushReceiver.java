/*
 * Turns the broadcast into a notification that uses the app's icon and label, with the intent's
 * pushMsg as its text. Tapping it opens the app's launch activity when the app has one.
 */
package qs921.deepsea.pushBroadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The come-back alarm of DownloadTask.startBroadcast: shows its pushMsg as a notification that
 * opens the game.
 */
public class CheckLoginPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating one again with an existing
            // id does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("pushMsg"))
                .setAutoCancel(true);
        // Without a launch intent the notification still shows, but a tap only dismisses it
        // through setAutoCancel.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // The fixed id 1 means a newer push replaces the one still shown.
        manager.notify(1, builder.build());
    }
}
