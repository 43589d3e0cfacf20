package qs921.deepsea.usercenter.dialog;

import android.os.Handler;
import android.os.Message;

import qs921.deepsea.util.SmsObserver;

/**
 * Fills the code field of the bind phone dialog with the code SmsObserver read.
 */
final class SmsCodeListener extends Handler {
	private BandPhoneView view;

	SmsCodeListener(BandPhoneView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Other message codes are ignored. Nothing is filled once the code field is null.
		if (msg.what == SmsObserver.SMS_GET_CODE_SUCCESS && view.codeEdit != null) {
			view.codeEdit.setText(msg.obj.toString());
		}
	}
}
