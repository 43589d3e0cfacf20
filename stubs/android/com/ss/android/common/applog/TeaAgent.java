/*
 * Stand-in for ByteDance's applog analytics SDK (an ad/analytics service that is not served):
 * sends nothing; it logs each call it is given and keeps it in events, in order.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeaAgent {
	/** Each call: its name, then its arguments. */
	public static final List<List<Object>> events = new ArrayList<>();

	public static void init(TeaConfig config) {
		record("init", config.appName, config.aid, config.channel);
	}

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	/** Keeps one call; EventUtils reports through it too. */
	public static void record(Object... call) {
		Log.i("TeaAgent", Arrays.toString(call));
		events.add(Arrays.asList(call));
	}
}
