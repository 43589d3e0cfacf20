package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.HttpResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;

/**
 * Hands a user-center reply to its page: ret 0 goes to onSuccess with HTTP 200 and msg as JSON,
 * another ret to onCancelled with the name of the string that tells it, a failed request to
 * onError after the time-out tip. With an account, a success also stores the new password.
 */
abstract class HttpResultCallback extends HttpResponseCallback {
	private Activity activity;
	private String newPassword;
	private String account;

	HttpResultCallback(Activity activity, String loadingMessage) {
		super(activity, loadingMessage);
		this.activity = activity;
	}

	HttpResultCallback(Activity activity, String loadingMessage, String newPassword, String account) {
		this(activity, loadingMessage);
		this.newPassword = newPassword;
		this.account = account;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret != 0) {
			// -2 and -9 have their own strings; every other non-zero code is reported as a server
			// error.
			onCancelled(new StringBuilder(ret == -2 ? "shsdk_http_param_error"
					: ret == -9 ? "shsdk_band_pwd_error" : "shsdk_server_error"));
			return;
		}
		// Only the four-argument constructor sets account, so only its callers update the stored
		// password, and only on ret 0.
		if (account != null) {
			SqlHelper.updateSqlPwd(account, newPassword, activity);
		}
		JSONObject json;
		try {
			json = new JSONObject(msg);
		} catch (JSONException e) {
			// A msg that isn't a JSON object still counts as success, with an empty object.
			json = new JSONObject();
		}
		// The 200 and the empty headers are fixed values; the reply carries no HTTP status or
		// headers of its own.
		onSuccess(200, Collections.<String, String>emptyMap(), json);
	}

	@Override
	public final void onError(int stateCode, String message) {
		// With a null activity the toast is skipped, but the page's onError still runs.
		if (activity != null) {
			MessageToast.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip")));
		}
		// For example, state 500 with message "x" gives Error("500 x").
		onError(new Error(stateCode + " " + message));
	}

	protected abstract void onSuccess(int resultCode, Map<String, String> headers, JSONObject json);

	protected abstract void onError(Error e);

	protected abstract void onCancelled(StringBuilder reason);
}
