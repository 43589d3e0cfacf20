/*
 * Handles the phone-code reply on the unbind-phone page: ret 0 calls getCodeSuccess, other codes
 * go to UnbandPhoneCallback.showError, and a failed request shows the time-out tip.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.HttpResponseCallback;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

/**
 * The userExt/unPhone2 reply: on ret 0 the page's countdown starts, other codes show their tip.
 */
final class GetPhoneCodeCallback extends HttpResponseCallback {
	private UserCenterUnbandPhone owner;

	GetPhoneCodeCallback(UserCenterUnbandPhone owner, Activity activity, String loadingMessage) {
		super(activity, loadingMessage);
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret == 0) {
			owner.getCodeSuccess();
		} else {
			// With no fallback tip, codes other than -11, -2 and -1 show nothing.
			UnbandPhoneCallback.showError(owner, ret, null);
		}
	}

	@Override
	public final void onError(int stateCode, String message) {
		MessageToast.show(owner, owner.getString(ResourceUtil.getStringId(owner, "shsdk_request_time_out_tip")));
	}
}
