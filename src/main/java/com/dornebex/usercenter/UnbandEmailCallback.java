package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.HttpResponseCallback;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

/**
 * The userExt/unMail reply: on ret 0 the tip, then the user center again, which reloads the bound
 * state; a refusal shows the server's message.
 */
final class UnbandEmailCallback extends HttpResponseCallback {
	private Activity owner;

	UnbandEmailCallback(UserCenterUnbandEmail owner, Activity activity, String loadingMessage) {
		super(activity, loadingMessage);
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret == 0) {
			MessageToast.show(owner, owner.getString(ResourceUtil.getStringId(owner, "sh_unband_email_tip")));
			// Reuses the unbind-phone route, so both pages land on one user center through
			// CLEAR_TOP.
			UnbandPhoneCallback.backToUserCenter(owner);
		} else {
			// A refusal shows the server's msg as it stands, for any non-zero code.
			MessageToast.show(owner, msg);
		}
	}

	@Override
	public final void onError(int stateCode, String message) {
		MessageToast.show(owner, owner.getString(ResourceUtil.getStringId(owner, "shsdk_request_time_out_tip")));
	}
}
