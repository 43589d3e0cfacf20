package qs921.deepsea.usercenter.dialog;

import android.content.DialogInterface;

import qs921.deepsea.usercenter.activity.BindTipDialog;

/**
 * The bind tip's confirm button after an email was bound: closes the tip and clears the email
 * and password fields.
 */
final class ClearEmailListener implements DialogInterface.OnClickListener {
	private BandEmailView view;
	private BindTipDialog.Builder builder;

	ClearEmailListener(BandEmailView view, BindTipDialog.Builder builder) {
		this.view = view;
		this.builder = builder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		builder.dialogDismiss();
		// The view's fields are read directly, so they must be set before the tip's button can be
		// pressed.
		view.pwdEdit.setText("");
		view.emailEdit.setText("");
	}
}
