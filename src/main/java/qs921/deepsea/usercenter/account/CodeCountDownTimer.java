/*
 * Counts down BindPhoneFragment's code button, writing the remaining seconds into its label on
 * each tick and restoring its original label and enabled state at the end.
 */
package qs921.deepsea.usercenter.account;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

final class CodeCountDownTimer extends CountDownTimer {
	private BindPhoneFragment owner;

	CodeCountDownTimer(BindPhoneFragment owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	public void onTick(long millisUntilFinished) {
		try {
			if (owner.codeButton != null) {
				// Integer division gives whole seconds: with 45300 ms left, the label is the
				// nto_sh_get_code_time text followed by "45s".
				owner.codeButton.setText(owner.getActivity().getString(ResourceUtil.getStringId(owner.getActivity(), "nto_sh_get_code_time")) + (millisUntilFinished / 1000) + "s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFinish() {
		try {
			if (owner.codeButton != null) {
				owner.codeButton.setEnabled(true);
				owner.codeButton.setText(ResourceUtil.getStringId(owner.getActivity(), "nto_sh_get_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
