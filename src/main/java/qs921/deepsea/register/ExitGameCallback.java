/*
 * On a confirmed SDK exit prompt, dismisses the owning phone-registration dialog and then ends the
 * process; declining does nothing.
 */
package qs921.deepsea.register;

import qs921.deepsea.sdk.callback.ExitCallback;

final class ExitGameCallback implements ExitCallback {
	private ExitKeyListener2 owner;

	ExitGameCallback(ExitKeyListener2 exitKeyListener) {
		this.owner = exitKeyListener;
	}

	public void onExit(boolean confirmed) {
		if (confirmed) {
			this.owner.view.dismissDiglogView();
			System.exit(0);
		}
	}
}
