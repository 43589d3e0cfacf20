/*
 * Binds a phone number to the signed-in account in two requests. Getting a code posts the account,
 * password and phone; committing posts the account, phone and received code. Both paths first
 * check that the account and password are present, that the password has 6 to 15 characters and
 * that the phone has 11 characters, showing a toast for the first failure. A successful code
 * request starts a 60-second countdown that disables the get-code view, and an SMS content
 * observer fills the code field through a handler. onDestroy unregisters the observer and cancels
 * the countdown.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.activity.BaseUserActivity;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.Utils;

public class UserCenterBandPhone extends BaseUserActivity {
	Context context;
	EditText etPhoneInput, etCodeInput, etPwdInput;
	TextView tvGetCode, tvUserName, ivPhoneCommit;
	boolean isCanSendMsn = false;
	/**
	 * Null until the first successful code request, and replaced by a new timer on each later one.
	 */
	CodeCountDownTimer timer;
	String token;
	/**
	 * Registered in onCreate and released in onDestroy; it stays null if the code field is not
	 * found.
	 */
	private SmsObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(
				context.getString(ResourceUtil.getStringId(context,
						"sh_band_phone")));
		baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_band_phone"),
				null);
		etPhoneInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_phone_input"));
		etCodeInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_code_input"));
		etPwdInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_pwd_input"));
		tvGetCode = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_get_code"));
		tvUserName = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_band_account_number"));
		ivPhoneCommit = (TextView) findViewById(ResourceUtil.getId(this,
				"iv_phone_band_commit"));
		tvUserName.setText(SdkConfig.accountName);
		// Watches the SMS provider so an incoming code fills etCodeInput through mHandler until
		// the screen is destroyed.
		if (etCodeInput != null) {
			observer = new SmsObserver(context, mHandler);
			Uri uri = Uri.parse("content://sms");
			context.getContentResolver().registerContentObserver(uri, true,
					observer);
		}
		// Both views share this activity's onClick, which dispatches by resource id.
		tvGetCode.setOnClickListener(this);
		ivPhoneCommit.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Unregistering stops SMS callbacks from writing into a destroyed screen, and cancelling
		// keeps ticks from updating tvGetCode after teardown.
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first.
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == ResourceUtil.getId(this, "tv_get_code")) {
			getCodeLogic();
		} else if (clickId == ResourceUtil
				.getId(this, "iv_phone_band_commit")) {
			String account = SdkConfig.accountName;
			String pwd = etPwdInput.getEditableText().toString();
			String phone = etPhoneInput.getEditableText().toString();
			String code = etCodeInput.getEditableText().toString();

			// The checks run in this order: account, password present, password length, phone
			// length, phone present, code present. An empty phone has length 0, so it gets the
			// length-check toast.
			if (account != null && !account.equals("")) {
				if (pwd != null && !pwd.equals("")) {
					// Example: a 5-character password stops here, lengths 6 through 15 pass, and
					// 16 fails.
					if (pwd.length() >= 6 && pwd.length() <= 15) {
						if (phone.length() != 11) {
							MessageToast
									.show(context,
											context.getString(ResourceUtil
													.getStringId(
															context,
															"shsdk_input_right_pwd_tip")));
							return;
						}
						if (phone != null && !phone.equals("")) {
							if (code != null && !code.equals("")) {
								// onFinish re-enables the get-code view and restores its label,
								// and cancel then stops further ticks, so the countdown ends as
								// soon as the code is submitted.
								if (timer != null) {
									timer.onFinish();
									timer.cancel();
								}
								// Packs the account, phone and code; the password gates this
								// request but is not among the fields sent.
								String encodeParams = UpdateWarnBuilder
										.getRegisterAndLoginParams(null,
												new String[] { account, phone,
														code }, null, true);
								HashMap<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("param",
										Utils.getBase64(encodeParams));
								dataMap.put("model",
										Utils.toURLEncoded(SdkConfig.deviceModel));
								dataMap.put("sdk_ver",
										Utils.toURLEncoded(SdkConfig.sdkVersion));
								HttpHelper
										.doPostAsync(
												1,
												"user/phone_bind_verify",
												dataMap,
												new HttpResultCallback(
														(Activity) context,
														getString(ResourceUtil
																.getStringId(
																		context,
																		"shsdk_band_phone")))
												{

													@Override
													protected void onSuccess(
															int resultCode,
															Map<String, String> headers,
															JSONObject json) {
														// Only a 200 result shows the success dialog, but
														// the screen closes after any onSuccess call.
														if (resultCode == 200) {
															MessageToast
																	.showBinding(
																			context,
																			getString(ResourceUtil
																					.getStringId(
																							context,
																							"shsdk_bing_success")),
																			getString(ResourceUtil
																					.getStringId(
																							context,
																							"shsdk_bing_phone"))
																					+ "\n"
																					+ getString(ResourceUtil
																							.getStringId(
																									context,
																									"shsdk_success")));
														}
														// SdkConfig.phoneBound is not changed here; the
														// center's next user-info request refreshes it.
														UserCenterBandPhone.this.finish();
													}

													@Override
													protected void onError(
															Error e) {
													}

													@Override
													protected void onCancelled(
															StringBuilder reason) {
														// The reason text is used as a string resource name
														// for the dialog body.
														MessageToast
																.showBinding(
																		context,
																		getString(ResourceUtil
																				.getStringId(
																						context,
																						"shsdk_error")),
																		getString(ResourceUtil
																				.getStringId(
																						context,
																						reason.toString())));

													}
												});

							} else {
								MessageToast.show(context, context
										.getString(ResourceUtil.getStringId(
												context,
												"shsdk_band_need_code")));
							}

						} else {
							MessageToast.show(context, context
									.getString(ResourceUtil.getStringId(
											context, "shsdk_band_need_phone")));
						}

					} else {
						MessageToast
								.show(context,
										context.getString(ResourceUtil
												.getStringId(context,
														"shsdk_regist_pwd_error")));
					}

				} else {
					MessageToast.show(context, context.getString(ResourceUtil
							.getStringId(context, "shsdk_band_need_pwd")));
				}
			} else {
				MessageToast.show(context, context.getString(ResourceUtil
						.getStringId(context, "shsdk_band_need_account")));
			}
		}
	}

	/**
	 * Repeats the commit checks except the one for the code, then requests an SMS code. Here the
	 * phone-present check comes before the length check, and model and sdk_ver are not sent.
	 */
	private void getCodeLogic() {
		String account = SdkConfig.accountName;
		String pwd = etPwdInput.getEditableText().toString();
		String phone = etPhoneInput.getEditableText().toString();
		if (account != null && !account.equals("")) {
			if (pwd != null && !pwd.equals("")) {
				if (pwd.length() >= 6 && pwd.length() <= 15) {
					if (phone != null && !phone.equals("")) {
						if (phone.length() != 11) {
							MessageToast
									.show(context,
											context.getString(ResourceUtil
													.getStringId(
															context,
															"shsdk_input_right_pwd_tip")));
						} else {

							// The first array carries the game and channel ids; the second carries
							// the account, password and phone.
							String encodeParams = UpdateWarnBuilder
									.getRegisterAndLoginParams(
											new String[] { SdkConfig.gameId,
													SdkConfig.channelId },
											new String[] { account, pwd, phone },
											null, true);

							HashMap<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("param", Utils.getBase64(encodeParams));
							HttpHelper
									.doPostAsync(
											1,
											"user/phone_bind2",
											dataMap,
											new HttpResultCallback(
													(Activity) context,
													context.getString(ResourceUtil
															.getStringId(
																	context,
																	"shsdk_get_phone_code"))) {

												@Override
												protected void onSuccess(
														int resultCode,
														Map<String, String> headers,
														JSONObject json) {
													// The countdown starts only on a 200 result; any
													// other result leaves the get-code view enabled for
													// a retry.
													if (resultCode == 200) {
														MessageToast.show(
																context,
																getString(ResourceUtil
																		.getStringId(
																				context,
																				"shsdk_get_phone_code_success")));
														isCanSendMsn = true;
														getCodeSuccess();
													}

												}

												@Override
												protected void onError(Error e) {

												}

												@Override
												protected void onCancelled(
														StringBuilder reason) {
													MessageToast
															.showBinding(
																	context,
																	getString(ResourceUtil
																			.getStringId(
																					context,
																					"shsdk_error")),
																	getString(ResourceUtil
																			.getStringId(
																					context,
																					reason.toString())));

												}
											});

						}

					} else {
						MessageToast.show(context, context.getString(ResourceUtil
								.getStringId(context, "shsdk_band_need_phone")));
					}
				} else {
					MessageToast
							.show(context,
									context.getString(ResourceUtil
											.getStringId(context,
													"shsdk_regist_pwd_error")));
				}
			} else {
				MessageToast.show(context, context.getString(ResourceUtil
						.getStringId(context, "shsdk_band_need_pwd")));
			}
		} else {
			MessageToast.show(context, context.getString(ResourceUtil
					.getStringId(context, "shsdk_band_need_account")));
		}
	}

	/**
	 * Runs from the request callback. The "60s" label set here shows until the first tick replaces
	 * it.
	 */
	final void getCodeSuccess() {
		tvGetCode.setEnabled(false);
		tvGetCode.setText("60s");
		// Counts down 60,000 ms in total, ticking every 1,000 ms.
		timer = new CodeCountDownTimer(60 * 1000, 1 * 1000);
		timer.start();

	}

	/**
	 * Reaches the activity through bandPhone. Each tick formats the remaining whole seconds, and
	 * onFinish restores the clickable label.
	 */
	final class CodeCountDownTimer extends CountDownTimer {
		private UserCenterBandPhone bandPhone;

		public CodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			bandPhone = UserCenterBandPhone.this;

		}

		@Override
		public final void onTick(long millisUntilFinished) {

			// Integer division truncates the remaining time, so 59,999 ms shows 59s and 57,400 ms
			// shows 57s.
			bandPhone.tvGetCode.setText(bandPhone
					.getString(ResourceUtil.getStringId(
							bandPhone.context, "sh_get_code_time")) +
					millisUntilFinished / 1000 + "s");

		}

		@Override
		public final void onFinish() {

			// Also called directly from the commit path, just before cancel.
			bandPhone.tvGetCode.setEnabled(true);
			bandPhone.tvGetCode.setText(bandPhone
					.getString(ResourceUtil.getStringId(
							bandPhone.context, "sh_get_code")));

		}
	}

	// 接收短信监听读到的验证码并填入输入框
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only SMS_GET_CODE_SUCCESS is handled, with msg.obj taken as the code string; other
			// message types are ignored.
			switch (msg.what) {
			case SmsObserver.SMS_GET_CODE_SUCCESS:
				String code = (String) msg.obj;
				etCodeInput.setText(code);

				break;
			}
		}

	};



}
