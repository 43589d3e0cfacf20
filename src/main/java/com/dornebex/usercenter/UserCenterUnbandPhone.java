/*
 * Runs a two-step phone unbinding screen. A tap on the get-code view asks "userExt/unPhone2" to
 * send a verification code, and a tap on commit posts the token with the typed code to
 * "userExt/unPhoneVerify". Both requests go through HttpHelper with their own callback objects,
 * which get this activity and a loading message. getCodeSuccess disables the get-code view and
 * starts a 60-second CodeCountDownTimer that rewrites its label each second and re-enables it at
 * the end. onDestroy cancels that timer so it stops touching the views once the screen is gone.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import java.util.HashMap;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.usercenter.activity.BaseUserActivity;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public class UserCenterUnbandPhone extends BaseUserActivity {
	Activity act;
	private TextView tvPhone, tvAcccount, tvGetCode, ivCommit;
	private EditText etCode;
	CodeCountDownTimer timer;
	String pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_phone")));
		baseSetContentView(ResourceUtil.getLayoutId(this,
				"sh_user_unbind_phone"), null);
		// The timer resolves its string ids through act, so it must be set before any countdown
		// starts.
		act = this;
		tvPhone = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_phone_number"));
		tvAcccount = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_account_number"));
		tvGetCode = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_get_code"));
		etCode = (EditText) findViewById(ResourceUtil.getId(this,
				"et_unband_code_input"));


		ivCommit = (TextView) findViewById(ResourceUtil.getId(this,
				"usercenter_unband_commit"));

		ivCommit.setOnClickListener(this);

		tvGetCode.setOnClickListener(this);
		tvPhone.setText(SdkConfig.boundPhone);
		tvAcccount.setText(SdkConfig.accountName);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Without this cancel, ticks would keep arriving and writing to the views of a
			// destroyed activity.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
			getCodeRequest(SdkConfig.token);
		} else if (id == ResourceUtil
				.getId(this, "usercenter_unband_commit")) {
			unBandPhoneRequest(SdkConfig.token);
		}
	}

	private void unBandPhoneRequest(String token) {

		// The code is taken exactly as typed, with no trimming or empty check, and kept in pin.
		pin = etCode.getEditableText().toString();
		// Token and code are packed in that order, then Base64-encoded into the "param" field.
		String paramStr = UpdateWarnBuilder.getDecodeParams(new String[]{token, pin});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", Utils.getBase64(paramStr));
		params.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
		params.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
		HttpHelper.doPostAsync(1, "userExt/unPhoneVerify",
				params, new UnbandPhoneCallback(this, this,
						getString(ResourceUtil.getStringId(this,
								"shsdk_band_unphone"))));

	}

	public  void getCodeRequest(String token) {
		// An empty token sends no request, and a null one throws NullPointerException here. The
		// body itself is built from SdkConfig's game id, channel id and token.
		if (!token.equals("")) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put(
					"param",
					Utils.getBase64(UpdateWarnBuilder.getDecodeParams(new String[] {
							SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token })));
			HttpHelper.doPostAsync(1, "userExt/unPhone2", params,
					new GetPhoneCodeCallback(this, this,
							getString(ResourceUtil.getStringId(this,
									"shsdk_get_phone_code"))));
		}
	}



	/**
	 * Disables the get-code view so no second request can start until the countdown ends, and
	 * shows "60s" right away.
	 */
	final void getCodeSuccess() {
		tvGetCode.setEnabled(false);
		tvGetCode.setText("60s");
		// The new timer runs 60,000 ms with 1,000 ms ticks and replaces the field; onDestroy
		// cancels only the timer held there.
		timer = new CodeCountDownTimer(60 * 1000, 1000);
		timer.start();
	}
	/**
	 * As an inner class it already holds the activity, and phoneActivity is simply that outer
	 * instance.
	 */
	final class CodeCountDownTimer extends CountDownTimer {
		private UserCenterUnbandPhone phoneActivity;

		public CodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			phoneActivity =  UserCenterUnbandPhone.this;

		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// Whole seconds are truncated, so 59,400 ms left shows as 59s, appended to the
			// sh_get_code_time text.
			phoneActivity.tvGetCode.setText(getString(ResourceUtil
					.getStringId(phoneActivity.act, "sh_get_code_time"))
					+ millisUntilFinished / 1000 + "s");
		}

		@Override
		public final void onFinish() {
			// Restores the label and lets the user ask for a new code.
			phoneActivity.tvGetCode.setEnabled(true);
			phoneActivity.tvGetCode.setText(getString(ResourceUtil
					.getStringId(phoneActivity.act, "sh_get_code")));
		}
	}
	
	
}
