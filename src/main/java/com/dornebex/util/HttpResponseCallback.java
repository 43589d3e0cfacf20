/*
 * Base ResponseListener that shows a loading dialog when it is built and turns each reply into
 * onSuccess or onError. On status 200 it reads "ret" and "msg" from the JSON body and passes them
 * to onSuccess. A body that lacks them or is not JSON goes to onError with status 200 and the
 * parser's message, and any other status goes to onError unchanged.
 */
package com.dornebex.util;

import android.app.Activity;
import android.util.Log;

import com.dornebex.dialog.LoadingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseCallback implements HttpHelper.ResponseListener {
	private static String TAG = "ShHttpResponse";
	private Activity activity;

	public HttpResponseCallback(final Activity activity,
			String message) {
		// With a null activity no dialog is shown, and respond skips the dismiss.
		if (activity != null) {
			this.activity = activity;
			// Posted to the UI thread because the callback may be built on another thread.
			activity.runOnUiThread(new ShowDialogTask(this, activity, message));
		}
	}

	@Override
	public void respond(String json, int stateCode, String message) {
		LoadingDialogHelper.i("code=" + stateCode + ";json=" + json
				+ ";message=" + message);
		if (activity != null) {
			// Dismissed before parsing, so the dialog is gone whether the reply ends in success or
			// error.
			LoadingDialogHelper.dismiss();
		}

		if (stateCode == 200) {
			try {

				JSONObject reply = new JSONObject(json);
				int ret = reply.getInt("ret");
				String msg = reply.getString("msg");
				onSuccess(ret, msg);
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
				onError(stateCode, e.getLocalizedMessage());
			}
		} else {
			onError(stateCode, message);
		}

	}

	public abstract void onSuccess(int ret, String msg);

	public abstract void onError(int stateCode, String message);
}
