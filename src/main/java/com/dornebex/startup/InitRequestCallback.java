/*
 * Handles the activation response. On status 0 it copies server feature flags, support contact
 * fields, update parameters and the switch bitmask into SdkConfig, then reports the outcome
 * through SdkCallback.onInitCallback. On success, the second argument names the next step,
 * "thirdStartInit" or "requestInit". Failures pass the raw body or the error text instead.
 * dialogActivity and loadingMsg go to HttpResponseCallback, while activity is used for toasts and
 * preferences.
 */
package com.dornebex.startup;

import android.app.Activity;

import com.dornebex.dialog.LoadingDialogHelper;
import com.dornebex.util.HttpResponseCallback;
import com.dornebex.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.api.DownloadTask;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

final class InitRequestCallback extends HttpResponseCallback {
	private SdkCallback callback;
	private int maxRetry;
	private Activity activity;
	InitRequestCallback(Activity dialogActivity, String loadingMsg,
			Activity activity, SdkCallback callback, int maxRetry) {
		super(dialogActivity, loadingMsg);
		this.activity = activity;
		this.callback = callback;
		this.maxRetry = maxRetry;
	}

	@Override
	public final void onSuccess(int statusCode, String responseBody) {
		// Status 0 is the success code. Any other code shows the init-failure toast and reports
		// false with the body.
		if (statusCode == 0) {
			try {
				LoadingDialogHelper.d(responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				// default false(三方登录，三方支付，手机注册)
				SdkConfig.thirdLogin = jsonObject.optBoolean("third_login");
				SdkConfig.thirdPay = jsonObject.optBoolean("third_pay");
				SdkConfig.phoneRegister = jsonObject.optBoolean("phone_register");
				SdkConfig.kfPhone = jsonObject.optString("kf_phone", "");
				SdkConfig.kfQq = jsonObject.optString("kf_qq", "");
				SdkConfig.kfWeixin = jsonObject.optString("kf_weixin", "");
				SdkConfig.kfTime= jsonObject.optString("kf_time", "");
				SdkConfig.lbTitle = jsonObject.optString("lb_title", "");
				SdkConfig.lbContent = jsonObject.optString("lb_content", "");
				// 升级参数
				JSONObject versionObject = jsonObject
						.getJSONObject("forceupdate");
				// forceupdate is required, since getJSONObject throws JSONException when it is
				// absent. That ends in a failed init, while fields assigned above keep their new
				// values. getInt on bswitch below behaves the same way.
				SdkConfig.updateUrl = versionObject.optString("url", "");
				SdkConfig.updateMd5 = versionObject.optString("md5", "");
				SdkConfig.updateEnabled = true;
				// An update is enabled only when url and md5 are both present and non-null.
				// optString above has already turned missing values into empty strings.
				if (versionObject.isNull("url")
						|| versionObject.isNull("md5")) {
					SdkConfig.updateEnabled = false;
				}
				FeatureSwitch.ControlKFSwitch(jsonObject.getInt("bswitch"));
				String push = Utils.getSharedPreferences(activity, "deepsea",
						"isPush");
				// The broadcast starts when the stored isPush preference is "false" or empty.
				if (push.equals("false") || push == null || push.equals("")) {
					DownloadTask.startBroadcast(true, activity);
				}
			} catch (JSONException e) {
				LoadingDialogHelper.e("Constant.INIT_FAILED : " + e.toString());
				callback.onInitCallback(false, responseBody);
				return;
			}
			// The branch is chosen by the third-party flags.
			if (SdkConfig.thirdLogin || SdkConfig.thirdPay) {
				callback.onInitCallback(true, "thirdStartInit");
			} else {
				callback.onInitCallback(true, "requestInit");
			}
		} else {
			MessageToast.show(activity, activity.getString(ResourceUtil
					.getStringId(activity, "shsdk_init_fail")));
			callback.onInitCallback(false, responseBody);
		}
	}

	@Override
	public final void onError(int stateCode, String errorMsg) {
		// The time-out tip is shown only when maxRetry is above 3.
		if (maxRetry > 3) {
			MessageToast.show(activity, activity.getString(ResourceUtil
					.getStringId(activity, "shsdk_request_time_out_tip")));
		}
		// Every network error reports failure with the error text, whether or not the tip was
		// shown.
		callback.onInitCallback(false, errorMsg);
	}

}
