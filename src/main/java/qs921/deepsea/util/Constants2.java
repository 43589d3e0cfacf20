package qs921.deepsea.util;

import android.content.Context;
import android.os.Build;

/**
 * Process-wide settings and session state: the game's ids from its manifest, the switches and
 * texts of the init reply, and the account that logged in.
 */
public final class Constants2 {
    /**
     * Every request goes to baseUrl followed by its API path; tests and the start command point
     * it at the stand-in server.
     */
    public static String baseUrl = "https://api.example/";

    // The game's settings, filled by initSetting
    public static String gameId;
    public static String appKey;
    public static String channelId;
    public static String subChannelId = "";
    public static String deviceId;
    public static String version;
    /**
     * Set at class load and again by initSetting.
     */
    public static String MODEL = Build.MODEL;
    public static String SDK_VERSION = "1.5.9";
    public static boolean debug = false; // debug log switch
    public static int screenOrientation = 0; // 0 landscape, 1 portrait

    // The init reply
    public static int loginUiType = 1; // 1 dialogs, 2 the fragment activity
    public static boolean phoneRegister = false;
    /**
     * True only when updateUrl and updateMd5 were both set from the same reply.
     */
    public static boolean forceUpdate = false;
    /**
     * Stays null until a reply carries a forced update.
     */
    public static String updateUrl;
    public static String updateMd5;
    public static String kfPhone = "";
    public static String kfQq = "";
    public static String kfWx = "";
    public static String kfTime = "";
    public static String lbTitle = "";
    public static String lbContent = "";
    public static boolean emailAllowed = false;
    public static boolean showUserProtocol = false;
    public static boolean showCustomerService = false;
    public static boolean showLogo = false;
    public static String buttonColor1 = "#e60012";
    public static String buttonColor2 = "#FFA800";
    public static int certificationTipMinutes = 0; // minutes between two certification tips

    // The account that logged in
    public static String uid = "";
    public static String userName = "";
    /**
     * Signed into pay requests. It is "" until a login sets it.
     */
    public static String token = "";
    public static String realName = "";
    public static int brnTime;
    public static String phone = "";
    public static String mail = "";
    public static boolean phoneBound = false;
    public static boolean emailBound = false;

    /**
     * Reads the game and channel ids from the manifest's meta-data, and the device's id, model
     * and system version.
     */
    public static void initSetting(Context context) {
        // Must run before any request, since gameId and channelId are signed into each one.
        gameId = Utils.GetApplicationMetaData(context, "game_id");
        appKey = Utils.GetApplicationMetaData(context, "app_key");
        channelId = Utils.GetApplicationMetaData(context, "channel_id");
        subChannelId = Utils.GetApplicationMetaData(context, "sub_channel_id");
        deviceId = Utils.getImei(context);
        // The Android release string, which requestInit sends as its version field.
        version = Build.VERSION.RELEASE;
        MODEL = Build.MODEL;
    }
}
