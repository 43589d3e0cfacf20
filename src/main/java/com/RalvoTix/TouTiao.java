/*
 * Forwards lifecycle, login, activation and payment events from the Advertise hooks to the
 * TeaAgent and EventUtils analytics calls. advertiseInit has to run first. It configures TeaAgent
 * with the app label plus AID and CHANNEL read through getParamFromCnfByName, and it does so only
 * when READ_PHONE_STATE is granted. Each later hook maps onto one EventUtils call, and
 * onResume/onPause forward to TeaAgent for session tracking. The permission check goes through
 * ActivityCompat by reflection, with PermissionChecker as the fallback.
 */
package com.RalvoTix;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.NXBAdvertise.Advertise;
import com.NXBAdvertise.AdvertisePaymentInfo;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TouTiao extends Advertise {
	@Override
	public void advertiseInit(Activity activity) {
		Log.e("SHLog", "TouTiao-advertiseInit");
		// The string "checkSelfPermission" is the method name looked up on ActivityCompat by
		// reflection. Without the grant, TeaAgent is never initialised and the method returns
		// silently.
		int permissionState = checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE, "checkSelfPermission");
		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			String app_name = getAppName(activity);
			// Integer.valueOf throws NumberFormatException out of advertiseInit when the AID
			// config value is not a decimal integer.
			int aid = Integer
					.valueOf(getParamFromCnfByName(activity, "AID"));
			String channel = getParamFromCnfByName(activity, "CHANNEL");

			TeaAgent.init(TeaConfigBuilder
					.create(activity.getApplicationContext())
					.setAppName(app_name).setChannel(channel).setAid(aid)

					.createTeaConfig());
		}
	}

	@Override
	public void registration(Activity activity) {

	}

	@Override
	public void login(Activity activity) {
		Log.e("SHLog", "TouTiao-login");
		EventUtils.setLogin("login", true);

	}

	@Override
	public void active(Activity activity) {
		Log.e("SHLog", "TouTiao-active");
		// active reports a registration event rather than a separate activation event.
		EventUtils.setRegister("registration", true);
	}

	@Override
	public void callPayment(Activity activity, AdvertisePaymentInfo info) {
		Log.e("SHLog", "TouTiao-callPayment-AdvertisePaymentInfo:" + info);
		// Before payment, info.name and info.contentId are sent as a view-content event.
		EventUtils.setViewContent("callpayment", info.name, info.contentId);

	}

	@Override
	public void paymentFinish(Activity activity, AdvertisePaymentInfo info) {
		int charge = 0;
		try {
			// contentId is parsed as an integer. A non-numeric id is caught and logged, and charge
			// stays 0.
			charge = Integer.valueOf(info.contentId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.e("SHLog", "TouTiao-paymentFinish-AdvertisePaymentInfo:" + info);
		// Only the success flag and the amount are passed. The amount is divided by 100 with
		// integer division, so 1999 gives 19.
		EventUtils.setPurchase(null, null, null, 0, null, null, info.success,
				info.amount / 100);
	}

	@Override
	public void onResume(Activity activity) {
		Log.e("SHLog", "TouTiao-onResume");
		TeaAgent.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.e("SHLog", "TouTiao-onPause");
		TeaAgent.onPause(activity);
	}

	/** 获取应用的 App_name */
	private String getAppName(Context context) {
		// Returns the launcher label of this package, or an empty string when the package can't be
		// looked up.
		String app_name = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			app_name = packageManager.getApplicationLabel(
					packageInfo.applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			app_name = "";
		}
		return app_name;
	}

	private String getCurrentProcessName(Context context) {
		String process_name = "";
		// Scans the running processes for the entry whose pid matches this process. An empty
		// string is returned when none matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				process_name = appProcess.processName;
				break;
			}
		}
		return process_name;
	}

	/**
	 * 反射 ActivityCompat#checkSelfPermission
	 */
	private int checkSelfPermission(Activity context, String permission,
			String methodName) {
		// res stays null on every caught failure except NoSuchMethodException, and the return then
		// falls back to PermissionChecker.
		Object res = null;
		Class<?> cls;
		try {
			// ActivityCompat is looked up by reflection so that the support-library method is used
			// when it exists. PermissionChecker is used when that class or method can't be reached.
			cls = Class.forName("android.support.v4.app.ActivityCompat");
			Object activityCompat = cls.newInstance();
			Method method;
			method = cls.getMethod(methodName, Context.class, String.class);
			res = method.invoke(activityCompat, context, permission);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// When the reflected method is absent, PermissionChecker supplies the result directly.
			res = PermissionChecker.checkSelfPermission(context, permission);
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		// The reflected result is a boxed int, and its string form is parsed back to an int
		// permission state.
		return res != null ? Integer.valueOf(res.toString())
				: PermissionChecker.checkSelfPermission(context, permission);
	}
}
