/*
 * Changes the signed-in account's password. The user types the old password, a new one and its
 * confirmation, and the commit view posts the account, old password and new password. Checks run
 * in order, and the first failure shows a toast and returns: old present, new present, new 6 to 15
 * characters, confirmation present, confirmation equal to the new password. On success a dialog
 * reports it and the screen closes; a cancelled request shows an error dialog named by the reason.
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

public class UserCenterModifyPwd extends BaseUserActivity {
	/**
	 * This activity; the fields below are never read.
	 */
	Context context;
	private EditText oldPwdEdit, newPwdEdit, confirmEdit;
	private TextView iv_commit, tv_account_number;
	String oldPwd, newPwd, confirmNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		// Set before the title lookup, which resolves its string through context.
		context = UserCenterModifyPwd.this;
		getTitleView().setText(context.getString(ResourceUtil.getStringId(
				context, "shsdk_modify_pwd_ing")));
		baseSetContentView(ResourceUtil.getLayoutId(this,
				"sh_user_modify_pwd"), null);
		oldPwdEdit = (EditText) findViewById(ResourceUtil.getId(this,
				"et_pwd_input"));
		
		newPwdEdit = (EditText) findViewById(ResourceUtil.getId(this,
				"et_new_pwd_input"));
		confirmEdit = (EditText) findViewById(ResourceUtil.getId(this,
				"et_confirm_new_pwd_input"));
		iv_commit = (TextView) findViewById(ResourceUtil.getId(this,
				"iv_usercenter_commit"));
		tv_account_number = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_account_number"));
		tv_account_number.setText(SdkConfig.accountName);
		iv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		// Only the commit view is handled here; other clicks have already gone to the base class
		// above.
		if (clickId == ResourceUtil.getId(this, "iv_usercenter_commit")) {
			final String account = SdkConfig.accountName;

			String old = oldPwdEdit.getEditableText().toString();
			String newPassword = newPwdEdit.getEditableText().toString();
			String confirm = confirmEdit.getEditableText().toString();
			if (old == null || old.equals("")) {
				MessageToast.show(UserCenterModifyPwd.this, getString(ResourceUtil.getStringId(UserCenterModifyPwd.this, "shsdk_modify_pwd_old_null")));
				return;
			}
			if (newPassword == null || newPassword.equals("")) {
				MessageToast.show(UserCenterModifyPwd.this, getString(ResourceUtil.getStringId(
						UserCenterModifyPwd.this, "shsdk_modify_pwd_new_null")));
				return;
			}
			// The empty branch lets the range pass. Example: a length of 6 or 15 continues, while
			// 5 or 16 shows the error and returns.
			if (newPassword.length() >= 6 && newPassword.length() <= 15) {
				
			} else {
				MessageToast.show(
						context,
						context.getString(ResourceUtil
								.getStringId(context, "shsdk_regist_pwd_error")));
				return;
			}
			if (confirm == null || confirm.equals("")) {
				MessageToast.show(UserCenterModifyPwd.this, getString(ResourceUtil.getStringId(
						UserCenterModifyPwd.this, "shsdk_modify_pwd_confirm_null")));
				return;
			}

			// An exact, case-sensitive comparison; the old password is not compared with the new
			// one.
			if (!confirm.equals(newPassword)) {
				MessageToast.show(UserCenterModifyPwd.this, getString(ResourceUtil.getStringId(
						UserCenterModifyPwd.this, "shsdk_modify_pwd_confirm_err")));
				return;
			}

			
			// The fields are packed in the order account, old password, new password.
			String encodeParams = UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[] {
					account, old, newPassword }, null, true);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("param", Utils.getBase64(encodeParams));
			dataMap.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
			dataMap.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
			// newPassword and account are also handed to the callback's constructor, which the
			// email and phone screens do not do.
			HttpHelper.doPostAsync(1, "user/pwd_change", dataMap,
					new HttpResultCallback((Activity) context, getString(ResourceUtil.getStringId(
							UserCenterModifyPwd.this, "shsdk_modify_pwd_ing")), newPassword, account) {

						@Override
						protected void onSuccess(int resultCode,
								Map<String, String> headers, JSONObject json) {
							MessageToast.showBinding(UserCenterModifyPwd.this, 
									getString(ResourceUtil.getStringId(
											UserCenterModifyPwd.this,
											"shsdk_modify_pwd_success")),getString(ResourceUtil.getStringId(
													UserCenterModifyPwd.this, "shsdk_bing_account_number"))+"\n"+
													getString(ResourceUtil.getStringId(UserCenterModifyPwd.this,"shsdk_success")));
							// Closes after any onSuccess call, with no resultCode check.
							UserCenterModifyPwd.this.finish();
							
						}

						@Override
						protected void onError(Error e) {
						}

						@Override
						protected void onCancelled(StringBuilder reason) {
							// The reason text is used as a string resource name for the dialog
							// body.
							MessageToast.showBinding(UserCenterModifyPwd.this, getString(ResourceUtil.getStringId(
									UserCenterModifyPwd.this, "shsdk_error")),
									getString(ResourceUtil.getStringId(
											UserCenterModifyPwd.this, reason
													.toString())));

						}

					});
		}

	}


}
