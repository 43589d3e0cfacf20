/*
 * Holds process-wide SDK settings as mutable static fields, read and written with no
 * synchronization. initSetting fills the game, channel and package ids plus device details from
 * application metadata, the "param.cnf" file and Utils. Fields such as token, accountName,
 * boundPhone and boundEmail are not set here and are read by the user-center screens and the
 * request code.
 */
package com.dornebex.util;

import android.content.Context;

import qs921.deepsea.util.Utils;

public final class SdkConfig {
	public static boolean flagI = false;
	public static String gameId;
	public static String channelId;
	public static String platform = "Android";
	public static String version;
	/**
	 * Sent with requests as the URL-encoded sdk_ver field.
	 */
	public static String sdkVersion = "1.5.9";
	public static boolean flagJ = false;
	public static String imei;
	public static boolean flagK = false;
	public static boolean flagL = false;
	public static boolean flagM = false;
	public static boolean flagN = false;
	public static boolean flagO = false;
	public static boolean flagP = false;
	public static String deviceModel;
	public static String extraJ;
	public static String extraK;
	public static String extraL;
	public static String extraM;
	public static String extraN = "";
	public static String extraO = "";
	public static boolean flagQ3 = false;
	public static String uid;
	public static String updateUrl = "";
	public static String updateMd5 = "";
	public static boolean updateEnabled = false;
	/**
	 * When non-empty, HttpHelper adds it to every doPostAsync request as package_code.
	 */
	public static String packageCode;
	public static String boundPhone;
	public static String boundEmail;
	public static String accountName;
	public static String extraR;
	/**
	 * Sent by the unbinding screens; when it is empty, getCodeRequest sends nothing.
	 */
	public static String token;
	public static String versionCode;
	public static boolean emailBound = false;
	public static boolean phoneBound = false;
	public static boolean logEnabled = false;
	/**
	 * Set by a build that hands exit, role info and the user center to a third-party SDK.
	 */
	public static boolean useThirdSdk = false;

	// The init reply (index/activate)
	public static boolean thirdLogin = false;
	public static boolean thirdPay = false;
	public static boolean phoneRegister = false;
	/**
	 * These start as empty strings, so reading them before they are set gives "" rather than null.
	 */
	public static String kfPhone = "";
	public static String kfQq = "";
	public static String kfWeixin = "";
	public static String kfTime = "";
	public static String lbTitle = "";
	public static String lbContent = "";
	// Its bswitch bits, set by FeatureSwitch.ControlKFSwitch
	public static boolean emailEnabled = false;
	public static boolean userProtocolEnabled = false;
	public static boolean kfSwitchBit2 = false;
	public static boolean showLogo = false;

	/**
	 * Until this runs, gameId, channelId, packageCode, imei, version, deviceModel and versionCode
	 * stay null.
	 */
	public static void initSetting(Context context) {
		SdkConfig.gameId = Utils.GetApplicationMetaData(context, "game_id");
		SdkConfig.channelId = Utils
				.GetApplicationMetaData(context, "channel_id");
		SdkConfig.packageCode = Utils.getParamCnfValuebyKey(context,
				"param.cnf", "PACKAGE_CODE");
		SdkConfig.imei = Utils.getImei(context);
		Utils.getLocalMacAddress(context);
		SdkConfig.version = Utils.getDeviceVersion();
		SdkConfig.deviceModel = Utils.getDeviceModel();
		Utils.getImsi(context);
		Utils.getIccid(context);
		Utils.getVersionName(context);
		SdkConfig.versionCode = Utils.getVersionCode(context);
	}
}
