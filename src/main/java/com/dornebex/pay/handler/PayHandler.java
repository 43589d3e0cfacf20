package com.dornebex.pay.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornebex.startup.RetryingResponseHandler;
import com.dornebex.util.HttpHelper;

import java.util.HashMap;

/**
 * Sends a request to path again when RetryingResponseHandler hands its params back (what=1, the
 * count in "resend_times"), and gives the response that ends the retries to listener.
 */
public class PayHandler extends Handler {
	private String path;
	private HttpHelper.ResponseListener listener;

	public PayHandler(String path, HttpHelper.ResponseListener listener) {
		// Bound to the main looper, so handleMessage and the resend run on the main thread
		// whichever thread sends the message.
		super(Looper.getMainLooper());
		this.path = path;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 1) {
			HashMap params = (HashMap) msg.obj;
			// resend_times must be a decimal string in params or parseInt throws. The same params
			// map is sent again.
			HttpHelper.doPostAsync(1, path, params, new RetryingResponseHandler(this, path,
					Integer.parseInt((String) params.get("resend_times")), params));
		}
	}

	public void dispatchResponse(String json, int code, String message) {
		listener.respond(json, code, message);
	}
}
