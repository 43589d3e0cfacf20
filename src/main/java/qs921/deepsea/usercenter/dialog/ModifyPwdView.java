/*
 * Reads the account, old, new and confirm passwords and passes them to ModifyPwdPresenter; its
 * reply comes back through receiveUserModifyPwd. On success, the new password is saved to the
 * deepsea_self preferences and the user table, and the dialog closes. The other tab buttons open
 * their dialog through DialogManager, then close this one.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.usercenter.ModifyPwdPresenter;
import qs921.deepsea.usercenter.ModifyPwdView2;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * The modify password tab of the account dialogs.
 */
public class ModifyPwdView extends BaseDialog implements View.OnClickListener, ModifyPwdView2 {

	private EditText accountEdit;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	/**
	 * account and newPwd are kept from the commit click until the reply, so the values saved on
	 * success are the ones that were sent, even if the fields were edited in between.
	 */
	private String account;
	private String newPwd;

	@Override
	protected final BasePresenter CreatePresenter() {
		return new ModifyPwdPresenter();
	}

	public ModifyPwdView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_modify_pwd_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		// Each of these ids gets this dialog as its listener, and onClick tells them apart by id.
		for (String name : new String[]{"usercener_back", "modify_pwd", "find_pwd", "band_email", "band_phone", "usercenter_commit"}) {
			view.setOnClickListener(ResourceUtil.getId(getViewContext(), name), this);
		}
		Button modifyPwdButton = view.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
		// This dialog's own tab button is disabled, so clicking it does nothing. Its background
		// shape is built from 2dp converted to pixels and Constants2.buttonColor1.
		modifyPwdButton.setEnabled(false);
		modifyPwdButton.setBackground(FloatConfigResponseHandler.generateButtonShape(PayInitResponseHandler.dip2px(getViewContext(), 2.0F), Constants2.buttonColor1));
		accountEdit = view.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
		oldPwdEdit = view.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
		newPwdEdit = view.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
		confirmPwdEdit = view.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
		// Prefilled with the saved username, or "" when none is stored.
		accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getId(getViewContext(), "usercener_back")) {
			dismissDiglogView();
		} else if (view.getId() == ResourceUtil.getId(getViewContext(), "find_pwd")) {
			// The next dialog is started before this one is dismissed.
			DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
			dismissDiglogView();
		} else if (view.getId() == ResourceUtil.getId(getViewContext(), "band_email")) {
			// Email binding opens only when emailAllowed is set. Otherwise a toast is shown and
			// this dialog stays open.
			if (Constants2.emailAllowed) {
				DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
				dismissDiglogView();
			} else {
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_unopened_tip")));
			}
		} else if (view.getId() == ResourceUtil.getId(getViewContext(), "band_phone")) {
			DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
			dismissDiglogView();
		} else if (view.getId() == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
			// All four fields are read at the moment of the click.
			account = accountEdit.getEditableText().toString();
			newPwd = newPwdEdit.getEditableText().toString();
			((ModifyPwdPresenter) presenter).userModifyPwd(getViewContext(), account, oldPwdEdit.getEditableText().toString(),
					newPwd, confirmPwdEdit.getEditableText().toString());
		}
	}

	@Override
	public void receiveUserModifyPwd(int code, String msg) {
		// Codes other than 0, -1, -2 and -9 show nothing and leave the dialog open.
		if (code == 0) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_modify_pwd_success")));
			// commit() writes the new password to the preferences before the database update and
			// the dismiss.
			getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit().putString("password", newPwd).commit();
			// Sets pwd and time on every row of the user table whose name equals the submitted
			// account.
			SqlHelper.updateSqlPwd(account, newPwd, getViewContext());
			dismissDiglogView();
		} else if (code == -1) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_modify_pwd_fail")));
		} else if (code == -2) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_http_param_error")));
		} else if (code == -9) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_input_wrong_pwd")));
		}
	}
}
