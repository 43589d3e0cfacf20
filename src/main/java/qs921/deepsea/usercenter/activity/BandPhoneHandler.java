/*
 * Main-thread handler for the phone-binding screen that receives messages carrying an SMS code and
 * fills that code into the activity's code field.
 */
package qs921.deepsea.usercenter.activity;

import android.os.Handler;
import android.os.Message;

import qs921.deepsea.util.SmsObserver;

final class BandPhoneHandler extends Handler {
	
	private UserCenterBandPhoneActivity activity;
	
	BandPhoneHandler(UserCenterBandPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SmsObserver.SMS_GET_CODE_SUCCESS:
			// Codes that arrive before the activity marks a code as sent are ignored. After
			// filling, the activity's SMS receiver is unregistered with the argument false.
			if (activity.codeSent) {
				String content = msg.obj.toString();
				activity.codeInput.setText(content);
				activity.unregisterSmsReceiver(false);
			}
			break;

		default:
			break;
		}
	}
}
