/*
 * Handles the positive button of BindEmailFragment's bind-success dialog: it dismisses the dialog
 * through its builder and empties the fragment's password and email fields.
 */
package qs921.deepsea.usercenter.account;

import android.content.DialogInterface;

import qs921.deepsea.usercenter.activity.BindTipDialog;

final class EmailBindDismissListener implements DialogInterface.OnClickListener {
	private BindTipDialog.Builder dialog;
	private BindEmailFragment fragment;

	EmailBindDismissListener(BindEmailFragment fragment, BindTipDialog.Builder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dialogDismiss();
		fragment.pwdInput.setText(null);
		fragment.emailInput.setText(null);
	}
}
