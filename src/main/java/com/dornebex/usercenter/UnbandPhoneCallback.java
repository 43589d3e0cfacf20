package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.util.HttpResponseCallback;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

/**
 * The userExt/unPhoneVerify reply: on ret 0 the success tip, then the user center again, which
 * reloads the bound state; the other codes show their tip.
 */
final class UnbandPhoneCallback extends HttpResponseCallback {
	private UserCenterUnbandPhone owner;

	UnbandPhoneCallback(UserCenterUnbandPhone owner, Activity activity, String loadingMessage) {
		super(activity, loadingMessage);
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int ret, String msg) {
		if (ret == 0) {
			MessageToast.show(owner, owner.getString(ResourceUtil.getStringId(owner, "sh_unband_success_tip")));
			backToUserCenter(owner);
		} else {
			// Here codes without their own tip fall back to the time-out tip, whereas
			// GetPhoneCodeCallback shows none.
			showError(owner, ret, "shsdk_request_time_out_tip");
		}
	}

	@Override
	public final void onError(int stateCode, String message) {
		MessageToast.show(owner, owner.getString(ResourceUtil.getStringId(owner, "shsdk_request_time_out_tip")));
	}

	/** The tip of a refused unbind-phone request; otherTip (if any) for a code without one. */
	static void showError(Activity page, int ret, String otherTip) {
		// -11, -2 and -1 have their own tips. Any other code, for example -5, gets otherTip.
		String tip = ret == -11 ? "sh_your_account_unbind_phone" : ret == -2 ? "shsdk_find_pwd_param_error"
				: ret == -1 ? "sh_your_send_code_error" : otherTip;
		// A null otherTip shows nothing for the remaining codes.
		if (tip != null) {
			MessageToast.show(page, page.getString(ResourceUtil.getStringId(page, tip)));
		}
	}

	static void backToUserCenter(Activity page) {
		Bundle bundle = new Bundle();
		bundle.putString("status", "usercenter");
		// CLEAR_TOP finishes the pages above an existing user center instead of stacking a new one
		// on top.
		Utils.startActivity(page, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
