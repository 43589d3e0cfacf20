package qs921.deepsea.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import qs921.deepsea.sdk.SDKEntry;

final class ExitKeyListener2 implements DialogInterface.OnKeyListener {
	final PhoneRegistView view;

	ExitKeyListener2(PhoneRegistView parm) {
		this.view = parm;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode,
			KeyEvent paramKeyEvent) {
		boolean isClose = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)) {
			SDKEntry.getSdkInstance().exitGame((Activity)view.getViewContext(),
					new ExitGameCallback(this));
			isClose = true;
		}
		return isClose;
	}
}
