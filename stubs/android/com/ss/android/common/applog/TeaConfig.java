/*
 * Stand-in for ByteDance's applog analytics SDK (an ad/analytics service that is not served):
 * the settings TeaAgent.init is given.
 */
package com.ss.android.common.applog;

public class TeaConfig {
	final String appName;
	final String channel;
	final int aid;

	TeaConfig(String appName, String channel, int aid) {
		this.appName = appName;
		this.channel = channel;
		this.aid = aid;
	}
}
