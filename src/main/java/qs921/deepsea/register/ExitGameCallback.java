package qs921.deepsea.register;

import qs921.deepsea.sdk.callback.ExitCallback;

final class ExitGameCallback implements ExitCallback {
	private ExitKeyListener2 owner;

	ExitGameCallback(ExitKeyListener2 paramExitKeyListener) {
		this.owner = paramExitKeyListener;
	}

	public void onExit(boolean paramBoolean) {
		if (paramBoolean) {
			this.owner.view.dismissDiglogView();
			System.exit(0);
		}
	}
}
