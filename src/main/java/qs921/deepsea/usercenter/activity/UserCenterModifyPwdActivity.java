/*
 * Password-change screen. The commit click reads the three password fields and passes them, with
 * the current user name, to ModifyPwdPresenter, which answers through receiveUserModifyPwd. On
 * success, the new password is written to the "deepsea_self" preferences and to the local user
 * table, and the user center is brought back to the top. The account and new password are captured
 * at click time, so the callback stores the values that were actually submitted.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.ModifyPwdPresenter;
import qs921.deepsea.usercenter.ModifyPwdView2;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;

/**
 * 
 * 修改密码
 *
 */
public class UserCenterModifyPwdActivity extends BaseActivity implements View.OnClickListener,
		ModifyPwdView2 {

	private EditText oldPwdInput, newPwdInput, confirmPwdInput;
	private TextView accountNumberView;
	private TextView commitView;

	/**
	 * Holds the last submitted new password so the success callback can store it.
	 */
	private String newPassword;

	private String accountName;
	@Override
	protected final BasePresenter CreatePresenter() {
		return new ModifyPwdPresenter();
	}
	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_modify_pwd");
	}

	@Override
	protected final void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView()
				.setText(getString(ResourceUtil.getStringId(this, "nto_shsdk_modify_pwd_ing")));
		baseSetContentView(null);
		oldPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
		newPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));
		confirmPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_account_number"));
		accountNumberView.setText(Constants2.userName);
		commitView.setOnClickListener(this);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void receiveUserModifyPwd(int code, String data) {
		// Codes 0, -1, -2 and -9 each show a message. Any other code shows nothing and leaves the
		// screen as it is.
		if(code == 0){
			MessageToast.show(
					UserCenterModifyPwdActivity.this,
					UserCenterModifyPwdActivity.this
							.getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this,
									"nto_shsdk_modify_pwd_success")));
			SharedPreferences prefs = getSharedPreferences(
					"deepsea_self", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// commit writes synchronously, so the stored password is in place before the user
			// center starts.
			editor.putString("password", newPassword);
			editor.commit();
			SqlHelper db = new SqlHelper(this);
			// Both strings go inside SQL quotes through escapeSql, so a password a'b appears as
			// 'a''b' in the statement and is stored as a'b.
			db.excuteSql("update user set time = '"
					+ String.valueOf(System.currentTimeMillis())
					+ "',pwd = '" + escapeSql(newPassword) + "' where name = '"
					+ escapeSql(accountName) + "'");
			Bundle bundle = new Bundle();
			bundle.putString("status", "usercenter");
			// If a user center instance is already in the task, CLEAR_TOP closes the screens above
			// it, this one included.
			Utils.startActivity(UserCenterModifyPwdActivity.this,
					UserCenterActivity.class, bundle,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(code == -1){
			MessageToast.show(
					UserCenterModifyPwdActivity.this,
					UserCenterModifyPwdActivity.this
							.getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this,
									"nto_shsdk_modify_pwd_fail")));
		}else if(code == -2){
			MessageToast.show(
					UserCenterModifyPwdActivity.this,
					UserCenterModifyPwdActivity.this
							.getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this,
									"nto_shsdk_http_param_error")));
		}else if(code == -9){
			MessageToast.show(
					UserCenterModifyPwdActivity.this,
					UserCenterModifyPwdActivity.this
							.getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this,
									"nto_shsdk_input_wrong_pwd")));
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "ib_center_back")) {
			UserCenterModifyPwdActivity.this.finish();
		} else if (id == ResourceUtil.getId(this, "iv_usercenter_commit")) {
			// Captured here so the success callback updates the row of the account that was
			// submitted.
			accountName = Constants2.userName;
			newPassword = newPwdInput.getEditableText().toString();
			((ModifyPwdPresenter) presenter).userModifyPwd(
					UserCenterModifyPwdActivity.this, accountName, oldPwdInput
							.getEditableText().toString(),
					newPassword,
					confirmPwdInput.getEditableText().toString());
		}
	}
}
