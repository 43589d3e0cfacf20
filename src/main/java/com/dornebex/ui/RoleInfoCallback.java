/*
 * Turns the result of the role-info upload into one onUploadInfoCallback call on the listener,
 * after logging it.
 */
package com.dornebex.ui;

import android.app.Activity;

import com.dornebex.dialog.LoadingDialogHelper;
import com.dornebex.util.HttpResponseCallback;

import qs921.third.base.SdkCallback;

final class RoleInfoCallback extends HttpResponseCallback {
	private SdkCallback callback;

	/**
	 * The context argument is neither stored nor passed on; the parent receives null and the
	 * message text.
	 */
	RoleInfoCallback(Activity context, String msg, SdkCallback callback) {
		super(null, msg);
		this.callback = callback;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		LoadingDialogHelper.info((new StringBuilder("code=")).append(code).append(",msg=").append(msg).toString());
		// Code 0 is a success; any other code is a failure with the server's message.
		if(code == 0)
			callback.onUploadInfoCallback(true, "requestUploadUserInfo");
		else
			callback.onUploadInfoCallback(false, msg);
	}

	@Override
	public final void onError(int code, String msg) {
		LoadingDialogHelper.error("code=" + code + ";msg=" + msg);
		callback.onUploadInfoCallback(false, msg);
	}
}
