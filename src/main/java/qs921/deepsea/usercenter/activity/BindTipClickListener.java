/*
 * Forwards a click on the tip dialog's confirm button to the builder's positive listener, as a
 * BUTTON_POSITIVE press on the shared static dialog.
 */
package qs921.deepsea.usercenter.activity;

import android.content.DialogInterface;
import android.view.View;

final class BindTipClickListener implements View.OnClickListener {

	private BindTipDialog.Builder builder;
	
	BindTipClickListener(BindTipDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		// setPositiveButton must have run before any click, or positiveListener is null.
		builder.positiveListener.onClick(BindTipDialog.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
