/*
 * Lets the signed-in account bind an email address: the user enters the email and the account
 * password, and a tap on the commit view posts them to the server. Empty fields stop with a toast
 * before any request is made. On success the screen shows a toast and closes; a cancelled request
 * shows an error dialog whose body is looked up from the reason text.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import qs921.deepsea.util.Utils;

/**
 * Its onClick passes every click to the base class first, so the base views keep their behavior.
 */
public class UserCenterBandEmail extends BaseUserActivity {
	Context context;

	private TextView tv_account,iv_email_commit;
	private EditText et_email_number;
	private EditText et_email_pwd;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "sh_band_email")));
		baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_band_email"),
				null);
		tv_account = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_email"));
		tv_account.setText(SdkConfig.accountName);
		et_email_number = (EditText) findViewById(ResourceUtil.getId(this, "et_email_input"));
		et_email_pwd = (EditText) findViewById(ResourceUtil.getId(this, "et_email_pwd_input"));
		
		iv_email_commit = (TextView) findViewById(ResourceUtil.getId(this, "iv_email_band_commit"));
		iv_email_commit.setOnClickListener(this);
		// context is assigned at the end of onCreate and is only read from onClick and the request
		// callbacks, which run after onCreate.
		context=this;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == ResourceUtil.getId(this, "iv_email_band_commit")) {
			String password = et_email_pwd.getEditableText().toString();
			String email = et_email_number.getEditableText().toString();
			// Only emptiness is checked here; the email format and the password length are not
			// validated on this screen.
			if(password.equals("") || email.equals("")){
				MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_account_pwd_email_null")));
				return;
			}
			// Sends account, password and email in that order; the final false is a flag passed to
			// UpdateWarnBuilder.
			String encodeParams = UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[] {SdkConfig.accountName, password,email},null,false);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// param carries the packed fields Base64-encoded, while model and sdk_ver are
			// URL-encoded separately.
			dataMap.put("param", Utils.getBase64(encodeParams));
			dataMap.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
			dataMap.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
			HttpHelper.doPostAsync(1,
					"user/mail_bind", dataMap, new HttpResultCallback(
							(Activity) context,
							context.getString(ResourceUtil.getStringId(context,
									"shsdk_band_email"))) {

						@Override
						protected void onSuccess(int resultCode,
								Map<String, String> headers, JSONObject json) {
							
							MessageToast.show(
									context,
									context.getString(ResourceUtil
											.getStringId(context,
													"shsdk_band_email") )+"\n"
											+ context.getString(ResourceUtil
													.getStringId(context,
															"shsdk_success")));
							
							// Closes whatever resultCode arrives. SdkConfig.emailBound is not set
							// here, so the center shows the binding only after it next requests
							// user info.
							UserCenterBandEmail.this.finish();
						}

						@Override
						protected void onError(Error e) {
						}

						@Override
						protected void onCancelled(StringBuilder reason) {
							// The reason text is used as a string resource name to find the
							// message shown under the error title.
							MessageToast.showBinding(context,
									getString(ResourceUtil.getStringId(
											context, "shsdk_error")),
									getString(ResourceUtil.getStringId(
											context, reason.toString())));

						}
					});

		}

	}

	
}
