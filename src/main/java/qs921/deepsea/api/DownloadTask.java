/*
 * Holds the name, path, URL and byte counts of one download, and separately schedules or cancels a
 * one-shot broadcast to CheckLoginPushReceiver that carries a reminder message. startBroadcast
 * picks the next 12:00 or 18:00 boundary from the current local time and the message for that
 * slot, then hands a PendingIntent to AlarmManager. Passing false cancels the pending alarm
 * instead of setting it.
 */
package qs921.deepsea.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import qs921.deepsea.pushBroadcast.CheckLoginPushReceiver;

/**
 * 下载任务
 */
public class DownloadTask {

    private String name;
    private String path;
    private String url;
    private long contentLen;
    /**
     * volatile so that a progress value written by one thread is seen by any thread reading it
     * through getCompletedLen.
     */
    private volatile long completedLen;

    public DownloadTask(String name, String path, String url) {
        super();
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final long getContentLen() {
        return contentLen;
    }

    public final void setContentLen(long contentLen) {
        this.contentLen = contentLen;
    }

    public final long getCompletedLen() {
        return completedLen;
    }

    public final void setCompletedLen(long completedLen) {
        this.completedLen = completedLen;
    }


    public DownloadTask() {
        super();
    }


    public static void startBroadcast(boolean on, Context context) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
        String hour = timeFormat.format(new Date(System.currentTimeMillis()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        String dateNow = dayFormat.format(new Date(System.currentTimeMillis()));
        long alarmTime = 0L;
        String pushMsg = null;
        // Parsing HHmm as an integer gives a comparable clock value, so 09:30 becomes 930 and
        // 14:05 becomes 1405.
        int hourNow = Integer.valueOf(hour);
        int dateNowInt = Integer.valueOf(dateNow);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // At or before 12:00, for example 930, the alarm targets today's noon.
        if (hourNow <= 1200) {
            try {
                Date date = dateTimeFormat.parse(dateNowInt + " 12:00:00");
                alarmTime = date.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            pushMsg = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";
        } else if (hourNow >= 1800) {
            try {
                // Adding 1 to the yyyyMMdd integer names tomorrow. The default lenient parser
                // rolls a day-of-month of 32 into the first of the next month, so month and year
                // ends still give a valid noon.
                Date date = dateTimeFormat.parse((dateNowInt + 1) + "" + " 12:00:00");
                alarmTime = date.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            pushMsg = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";
        } else if (hourNow > 1200 && hourNow < 1800) {
            try {
                Date date = dateTimeFormat.parse(dateNowInt + " 18:00:00");
                alarmTime = date.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            pushMsg = "主人别不理我...我孤单时，希望你能多陪陪我..";
        }


        AlarmManager mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CheckLoginPushReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("pushMsg", pushMsg);
        intent.putExtras(bundle);
        // Request code 0 and the same receiver class make every call resolve to one PendingIntent,
        // because extras are ignored when matching. FLAG_UPDATE_CURRENT swaps in the new pushMsg,
        // and the same match is what lets cancel below remove an alarm set by an earlier call.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (on) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmTime);
            // The alarm fires two seconds after the chosen boundary. If parsing failed, alarmTime
            // is still 0, so the time becomes two seconds past the epoch.
            calendar.add(Calendar.SECOND, 2);
            // RTC_WAKEUP uses wall-clock time and wakes the device. A later set with the same
            // PendingIntent replaces this alarm.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), sender);
        } else {
            mAlarmManager.cancel(sender);
        }
    }
}
