/*
 * Performs one request built by HttpHelper on a worker thread with a fresh DefaultHttpClient and
 * hands the outcome to the main thread. Type 1 sends params as a UTF-8 form-encoded POST and also
 * lifts the ci_session part of the first Set-Cookie header into the message. Any other type
 * appends params to the URL as query parameters and sends a GET. Both branches use
 * HttpHelper.timeoutMillis for connect and read, read the body only on status 200, record an
 * exception's message, shut the client down, and post a ResponseMessage to HttpHelper.mHandler
 * when a listener was given.
 */
package com.dornebex.util;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import android.net.Uri;
import android.util.Log;

final class RequestTask implements Runnable {
	private int requestType;
	private String url;
	/**
	 * Raw map; each key and value is cast to String when read.
	 */
	private HashMap params;

	private HttpHelper.ResponseListener listener;

	RequestTask(int requestType, String url, HashMap params,
			HttpHelper.ResponseListener listener) {
		this.requestType = requestType;

		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// 1: form-encoded POST, anything else: GET with query parameters
		if (requestType == 1) {
			List formParams = new ArrayList();
			if (params != null) {
				Iterator<?> it = params.keySet().iterator();
				// Values are masked in the log: keys a and b give "url?a=***&b=***" once the
				// trailing & is cut, and an empty map leaves just the URL after the "?" is cut.
				String log = url + "?";
				Log.i("SHLog", "doPost-Request URL: " + url);
				while (it.hasNext()) {
					String key = (String) it.next();
					formParams.add(new BasicNameValuePair(key, (String) params
							.get(key)));
					log += key + "=***&";
				}
				Log.i("SHLog", "doPost-ServerRequest = "
						+ log.substring(0, log.length() - 1));
			}
			// Sets the verifier on the process-wide default factory on every run; STRICT checks
			// the host name against the certificate.
			SSLSocketFactory.getSocketFactory()
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpPost post = new HttpPost(url);
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout",
					HttpHelper.timeoutMillis);
			client.getParams().setParameter("http.socket.timeout",
					HttpHelper.timeoutMillis);
			// The user agent is copied from the system "http.agent" property.
			client.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
			post.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			HttpHelper.ResponseMessage msg = new HttpHelper.ResponseMessage();
			msg.callback = this.listener;
			// -1 marks "no reply" and stays so when execute throws.
			msg.statusCode = -1;
			try {
				post.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

				HttpResponse httpResponse = client.execute(post);
				msg.statusCode = httpResponse.getStatusLine().getStatusCode();
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				if (headers.length > 0) {
					// Example: "ci_session=abc; path=/" yields "ci_session=abc"; only the first
					// Set-Cookie header is looked at.
					String session = (headers[0]).getValue();
					// Kept only when "ci_session" and a ";" after it are both there.
					int beginIndex = session.indexOf("ci_session");
					int endIndex = session.indexOf(";", beginIndex);
					if (beginIndex >= 0 && endIndex >= 0)
						msg.message = session.substring(beginIndex, endIndex);
				}
				// A non-200 reply leaves body null, so callbacks get only the status.
				if (msg.statusCode == 200)
					msg.body = HttpHelper.readResponseBody(httpResponse);
			} catch (Exception e) {
				// An exception's message replaces any cookie text already stored.
				msg.message = e.getMessage();
			}
			// Each task builds and shuts down its own client, so no connection is reused between
			// requests.
			client.getConnectionManager().shutdown();
			// ResponseHandler calls the callback directly, so a message is sent only when one
			// exists.
			if (this.listener != null) {
				Message message = new Message();
				message.obj = msg;
				HttpHelper.mHandler.sendMessage(message);
			}

		} else {
			// Uri.Builder encodes each query value as it appends it.
			Uri.Builder builder = Uri.parse(url).buildUpon();
			if (params != null) {
				Iterator<?> it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					builder.appendQueryParameter(key, (String) params.get(key));
				}
			}
			SSLSocketFactory.getSocketFactory()
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			// Spaces still raw in the built string, such as ones in the base URL, become %20 so
			// the string parses as a URI.
			HttpGet get = new HttpGet(builder.toString().replace(" ", "%20"));
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout",
					HttpHelper.timeoutMillis);
			client.getParams().setParameter("http.socket.timeout",
					HttpHelper.timeoutMillis);
			get.addHeader("Content-Type", "Application/Json");
			HttpHelper.ResponseMessage msg = new HttpHelper.ResponseMessage();
			msg.callback = this.listener;
			msg.statusCode = -1;
			try {
				HttpResponse httpResponse = client.execute(get);
				msg.statusCode = httpResponse.getStatusLine().getStatusCode();
				if (msg.statusCode == 200)
					msg.body = HttpHelper.readResponseBody(httpResponse);
			} catch (Exception e) {
				msg.message = e.getMessage();
			}
			client.getConnectionManager().shutdown();
			if (this.listener != null) {
				Message message = new Message();
				message.obj = msg;
				HttpHelper.mHandler.sendMessage(message);
			}
		}
	}
}
