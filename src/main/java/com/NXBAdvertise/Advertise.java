package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * An advertising or analytics plug-in: the host calls these at the game's events; each does
 * nothing until a plug-in overrides it.
 */
public class Advertise {
	public void advertiseInit(Activity activity) {
	}

	public void registration(Activity activity) {
	}

	public void login(Activity activity) {
	}

	public void active(Activity activity) {
	}

	public void callPayment(Activity activity, AdvertisePaymentInfo info) {
	}

	public void paymentFinish(Activity activity, AdvertisePaymentInfo info) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	/** The value of a key=value line of the assets file param.cnf, or null when it has none. */
	public String getParamFromCnfByName(Context context, String name) {
		Properties params = new Properties();
		// With no param.cnf, or one that can't be read, params stays empty and every name gives
		// null.
		try (InputStream in = context.getAssets().open("param.cnf")) {
			params.load(in);
		} catch (IOException e) {
			// A read error is printed and then swallowed.
			e.printStackTrace();
		}
		return params.getProperty(name);
	}
}
