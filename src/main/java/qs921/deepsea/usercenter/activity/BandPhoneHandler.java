package qs921.deepsea.usercenter.activity;

import android.os.Handler;
import android.os.Message;

final class BandPhoneHandler extends Handler {
	
	private UserCenterBandPhoneActivity activity;
	
	BandPhoneHandler(UserCenterBandPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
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
