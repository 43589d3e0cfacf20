package qs921.deepsea.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Package names and the signing certificate's MD5, to check a downloaded APK against the game.
 */
public final class AppInfoUtil {

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * The package name inside the APK file, or "" when it can't be read.
     */
    public static String getApkApplicationId(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // null when the file is missing or isn't a readable APK.
        return info == null ? "" : info.packageName;
    }

    /**
     * The lower-case hex MD5 of the package's first signing certificate, or "" when it has none.
     */
    public static String getSign(Context context, String packageName) {
        try {
            // Any failure, such as an unknown package or no certificates, ends in the catch below
            // and gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops bytes from 0x80 upward printing as negative. Each byte becomes
                // two hex digits, so the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
