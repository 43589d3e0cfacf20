/*
 * Stand-in for ByteDance's applog analytics SDK (an ad/analytics service that is not served):
 * the settings TeaAgent.init is given.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
	final Context context;
	final String appName;
	final String channel;
	final int aid;

	TeaConfig(Context context, String appName, String channel, int aid) {
		this.context = context;
		this.appName = appName;
		this.channel = channel;
		this.aid = aid;
	}
}
