/*
 * Runs on the main looper. It delivers each ResponseMessage to its callback, then counts the
 * request as finished and tells the state listener once none are left.
 */
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResponseHandler extends Handler {
	ResponseHandler(Looper loop) {super(loop);}

	@Override
	public final void handleMessage(Message msg) {
		HttpHelper.ResponseMessage message = ((HttpHelper.ResponseMessage)msg.obj);
		message.callback.respond(message.body, message.statusCode, message.message);
		// The count drops only after respond, so a callback that starts a new request keeps it
		// above zero and onRequestEnd does not fire in between.
		HttpHelper.pendingRequests--;
		// Clamped at zero.
		if (HttpHelper.pendingRequests <= 0 && HttpHelper.listener != null) {
			HttpHelper.listener.onRequestEnd();
			HttpHelper.pendingRequests = 0;
		}
	}
}
