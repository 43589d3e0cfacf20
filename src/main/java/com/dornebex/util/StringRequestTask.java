/*
 * Posts a raw string as a UTF-8 JSON body to a full URL on a worker thread and hands the result to
 * the main thread. Unlike RequestTask, it sets only a 12-second connect timeout, adds no base URL,
 * and replaces a missing body with "{}" so callbacks never get null text. When the call fails,
 * status stays -1 and message holds the exception text.
 */
package com.dornebex.util;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class StringRequestTask implements Runnable {
	private String url;
	private String content;
	private HttpHelper.ResponseListener listener;

	StringRequestTask(String url, String content,
			HttpHelper.ResponseListener listener) {

		this.url = url;
		this.content = content;
		this.listener = listener;
	}

	@Override
	public final void run() {
		HttpPost post = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		// Only the connect timeout is set; reads wait as long as the client's default allows.
		client.getParams().setParameter("http.connection.timeout", 12000);
		post.addHeader("Content-Type", "Application/Json");
		HttpHelper.ResponseMessage msg = new HttpHelper.ResponseMessage();
		msg.callback = this.listener;
		msg.statusCode = -1;
		try {
			post.setEntity(new StringEntity(this.content, "UTF-8"));

			HttpResponse httpResponse = client.execute(post);
			msg.statusCode = httpResponse.getStatusLine().getStatusCode();
			// A non-200 body is not read and ends up as "{}" below.
			if (msg.statusCode == 200)
				msg.body = HttpHelper.readResponseBody(httpResponse);
		} catch (Exception e) {
			msg.message = e.getMessage();
		}
		client.getConnectionManager().shutdown();
		if (this.listener != null) {
			Message message = new Message();
			// "{}" stands in only when no reply body was read.
			if (msg.body == null)
				msg.body = "{}";
			message.obj = msg;
			HttpHelper.mHandler.sendMessage(message);
		}
	}
}
