/*
 * Stand-in for ByteDance's applog analytics SDK (an ad/analytics service that is not served):
 * the event calls, kept in TeaAgent.events.
 */
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
	public static void setLogin(String method, boolean success) {
		TeaAgent.record("login", method, success);
	}

	public static void setRegister(String method, boolean success) {
		TeaAgent.record("register", method, success);
	}

	public static void setViewContent(String contentType, String contentName,
			String contentId) {
		TeaAgent.record("viewContent", contentType, contentName, contentId);
	}

	public static void setPurchase(String contentType, String contentName,
			String contentId, int contentNumber, String paymentChannel,
			String currency, boolean success, int currencyAmount) {
		TeaAgent.record("purchase", contentType, contentName, contentId,
				contentNumber, paymentChannel, currency, success, currencyAmount);
	}
}
