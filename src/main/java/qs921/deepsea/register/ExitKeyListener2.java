/*
 * Turns the Back key on a phone-registration dialog into the SDK exit-game prompt, whose callback
 * reaches back through this listener's view.
 */
package qs921.deepsea.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import qs921.deepsea.sdk.SDKEntry;

final class ExitKeyListener2 implements DialogInterface.OnKeyListener {
	final PhoneRegistView view;

	ExitKeyListener2(PhoneRegistView phoneRegistView) {
		this.view = phoneRegistView;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent keyEvent) {
		boolean handled = false;
		// Only the key release counts, so one Back press opens one prompt rather than two.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
			SDKEntry.getSdkInstance().exitGame((Activity)view.getViewContext(),
					new ExitGameCallback(this));
			handled = true;
		}
		return handled;
	}
}
