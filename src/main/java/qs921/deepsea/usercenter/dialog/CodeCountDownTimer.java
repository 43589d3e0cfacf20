/*
 * Shows the seconds left on BandPhoneView's code button each tick, then enables the button and
 * restores its label when the count ends.
 */
package qs921.deepsea.usercenter.dialog;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

/**
 * Counts down the bind phone dialog's code button, then enables it again.
 */
final class CodeCountDownTimer extends CountDownTimer {
	private BandPhoneView view;

	CodeCountDownTimer(BandPhoneView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		if (view.getCodeButton != null) {
			// Integer division drops the fraction: 59400 ms left gives the prefix text followed by
			// "59s".
			view.getCodeButton.setText(view.getViewContext().getString(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code_time")) + millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	public final void onFinish() {
		if (view.getCodeButton != null) {
			view.getCodeButton.setEnabled(true);
			// This setText overload takes a string resource id, so the button shows that
			// resource's text.
			view.getCodeButton.setText(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code"));
		}
	}
}
