/*
 * Static helpers that encode text for requests, start activities, and read preferences, manifest
 * meta-data, assets properties, and device and package values. The class has no fields, so calls
 * share no state. Most readers catch their own failures and return "" instead, so callers get text
 * they can send without null checks.
 */
package qs921.deepsea.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

public final class Utils {

    /**
     * NO_WRAP, because the value also goes into URL queries.
     */
    public static String getBase64(String str) {
        // Null gives "" instead of throwing. Example: "ab" encodes to "YWI=".
        if (str == null) {
            return "";
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * A null or empty value gives "".
     */
    public static String toURLEncoded(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            // Spaces become "+" and reserved characters are percent-encoded: "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        // Delegates with flags 0.
        startActivity(context, cls, bundle, 0);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. With
        // flags 0 from an application context, only that flag is added.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The activity's own task is used, so no flag is added here.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int flags, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(flags);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getSharedPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * A string of length random digits.
     */
    public static String getRandomInt(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // A length of 0 or less gives "". Each digit is drawn from 0 to 9 on its own, so leading
        // zeros can occur, as in "0371".
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Reaching the next line means the package is installed. NameNotFoundException means
            // it is not.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getUserSerialNumber(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return String.valueOf(userManager.getSerialNumberForUser(Process.myUserHandle()));
    }

    /**
     * A value of the application's meta-data as text, "" when it is missing.
     */
    public static String GetApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values, such as an integer, are turned into text by String.valueOf. A
            // missing key or a missing meta-data bundle gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * The device id, or the Android id where the phone permission or the id is missing.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            // getDeviceId throws without the phone-state permission. That case, or an empty id,
            // falls back to ANDROID_ID below.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null, even when both lookups give nothing.
        return id == null ? "" : id;
    }

    public static boolean getTextIsNull(String str) {
        // Only null or exactly "" counts, so " " is not empty.
        return str == null || str.equals("");
    }

    public static boolean judgeStrNull(String str) {
        return getTextIsNull(str);
    }

    /**
     * The value of a key=value line of an assets file such as param.cnf, "" when it has none.
     */
    public static String getParamCnfValuebyKey(Context context, String file, String key) {
        Properties params = new Properties();
        // try-with-resources closes the stream. A missing or unreadable file leaves params empty,
        // so any key gives "".
        try (InputStream in = context.getAssets().open(file)) {
            params.load(in);
        } catch (IOException e) {
        }
        return params.getProperty(key, "");
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The device values below are "" where a permission or the value is missing.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // Any exception, such as a missing service or permission, gives "".
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            // Same fallback as the MAC address: any exception gives "".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            // Any exception while reading the SIM serial gives "".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The integer versionCode is returned as text, for example 12 becomes "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 read this app's own package info. A failed lookup returns null, which both
            // version getters handle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
