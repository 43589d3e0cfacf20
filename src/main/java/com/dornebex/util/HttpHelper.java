/*
 * Starts HTTP requests on a shared pool of five worker threads and routes each reply back to the
 * main thread. doPostAsync and doPostStringAynsc raise pendingRequests and fire onRequestBegin on
 * the registered RequestStateListener when the count leaves zero. RequestTask or StringRequestTask
 * makes the network call and posts a ResponseMessage to mHandler. Its ResponseHandler calls the
 * callback and fires onRequestEnd when the count is back to zero.
 */
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import qs921.deepsea.util.Utils;

public final class HttpHelper {

	/**
	 * At most five requests run at once; further tasks wait in the pool's queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	static RequestStateListener listener;
	static int pendingRequests = 0;
	/**
	 * Connect and read timeout used by RequestTask; StringRequestTask uses its own 12,000 ms
	 * instead.
	 */
	static int timeoutMillis = 5000;
	/**
	 * Bound to the main looper, so every respond call runs on the UI thread.
	 */
	static Handler mHandler = new ResponseHandler(Looper.getMainLooper());

	public static void doPostAsync(int httpMethod, String serviceAdress,
			HashMap<String, String> params, ResponseListener callback) {
		String url = null;
		// package_code is put into the caller's own map only when set; the URL is the base URL
		// plus serviceAdress either way.
		if (Utils.getTextIsNull(SdkConfig.packageCode)) {
			url = qs921.deepsea.util.Constants2.baseUrl + serviceAdress;
		} else {
			params.put("package_code", SdkConfig.packageCode);
			url = qs921.deepsea.util.Constants2.baseUrl + serviceAdress;
		}
		if (pendingRequests == 0 && listener != null) {
			listener.onRequestBegin();
		}
		pendingRequests++;
		threadPool.execute(new RequestTask(httpMethod, url, params, callback));
	}

	/**
	 * Here serviceAdress is used as the full URL, with no base URL, and params is the raw request
	 * body.
	 */
	public static void doPostStringAynsc(String serviceAdress, String params,
			ResponseListener callback) {
		if (pendingRequests == 0 && listener != null) {
			listener.onRequestBegin();
		}
		pendingRequests++;
		threadPool
				.execute(new StringRequestTask(serviceAdress, params, callback));
	}

	// Undoes HTML entities that the server leaves escaped inside the JSON text
	static String readResponseBody(HttpResponse httpResponse)
			throws IOException {
		return EntityUtils.toString(httpResponse.getEntity(), "utf-8")
				.replace("\\u0026nbsp;", " ").replace("\\u003cbr\\u003e", "\n")
				.replace("\\u0026quot;", "\\\"")
				.replace("\\u0026amp;", "\\u0026");
	}

	public interface ResponseListener {
		/**
		 * json is null for any status but 200 (StringRequestTask sends "{}"), code is -1 when no
		 * reply came, and message carries exception text or the ci_session cookie.
		 */
		void respond(String json, int code, String message);
	}

	public interface RequestStateListener {
		void onRequestBegin();

		void onRequestEnd();
	}

	/**
	 * Only one listener is held; registering another replaces it.
	 */
	public static void registRequestStateListener(RequestStateListener listener) {
		HttpHelper.listener = listener;
	}

	public static void unRegistRequestStateListener() {
		listener = null;
	}

	final static class ResponseMessage {
		ResponseListener callback;
		String body;
		String message;
		int statusCode;
	}
}
