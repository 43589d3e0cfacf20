/*
 * When the SMS store changes, reads the body of the newest inbox message, extracts its first run
 * of 4 to 6 digits, and sends that code to the handler's target.
 */
package qs921.deepsea.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and hands the verification code of the newest inbox message to the
 * handler, as message SMS_GET_CODE_SUCCESS with the code as its obj.
 */
public class SmsObserver extends ContentObserver {
    public static final int SMS_GET_CODE_SUCCESS = 10000;

    private Context context;
    private Handler handler;

    public SmsObserver(Context context, Handler handler) {
        // The handler passed to super decides on which thread onChange is delivered.
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorted by date desc, so moveToFirst lands on the newest message. Only that message
            // is checked.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                // "Code 482913, valid 5 min" gives "482913". A longer run such as "12345678" gives
                // its first six digits, "123456".
                Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
                if (matcher.find()) {
                    Message.obtain(handler, SMS_GET_CODE_SUCCESS, matcher.group()).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
