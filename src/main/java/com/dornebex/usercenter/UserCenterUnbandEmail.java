/*
 * Shows the account name and bound email from SdkConfig and, when the commit view is tapped, posts
 * the session token to the "userExt/unMail" endpoint. The layout is set through baseSetContentView
 * before any findViewById call, because the views looked up live in that layout. The request runs
 * on HttpHelper's worker pool, and its reply comes back on the main thread through an
 * UnbandEmailCallback, which also gets the loading message shown while it waits.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import java.util.HashMap;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.usercenter.activity.BaseUserActivity;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public class UserCenterUnbandEmail extends BaseUserActivity {
	Activity act;
	private TextView tvAccount, tvEmail, ivCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(ResourceUtil.getLayoutId(this,
				"sh_user_unbind_email"), null);
		getRightButton().setVisibility(View.INVISIBLE);
		tvEmail = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_phone_number"));
		tvAccount = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_account_number"));
		ivCommit = (TextView) findViewById(ResourceUtil.getId(this,
				"usercenter_unband_email_commit"));
		tvEmail.setText(SdkConfig.boundEmail);
		// String concatenation turns a null accountName into the text "null" after the prefix,
		// while a null boundEmail above just shows empty text.
		tvAccount
				.setText((getString(ResourceUtil.getStringId(this,
						"sh_your_account_number")))
						+ SdkConfig.accountName);
		// The activity itself is the listener, so taps reach onClick below, which hands them to
		// the base class first.
		ivCommit.setOnClickListener(this);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_email")));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// ResourceUtil resolves the id by name at run time, so this match holds only while the
		// layout keeps that id name.
		if (v.getId() == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {

			unBandEmail(SdkConfig.token);

		}
	}

	private void unBandEmail(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token alone is packed by getDecodeParams and Base64-encoded into the single "param"
		// field; model and sdk_ver travel beside it URL-encoded.
		String paramStr = UpdateWarnBuilder.getDecodeParams(new String[]{token});
		params.put("param",
				Utils.getBase64(paramStr));
		params.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
		params.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
		
		// Method code 1 makes RequestTask send a form-encoded POST, and HttpHelper adds
		// package_code when one is configured.
		HttpHelper.doPostAsync(1, "userExt/unMail", params,
				new UnbandEmailCallback(this,this, getString(ResourceUtil
						.getStringId(this, "sh_sending_email_tip"))));
	}

}
