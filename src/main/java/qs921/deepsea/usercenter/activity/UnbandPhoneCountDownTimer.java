/*
 * Counts down for the get-code view of the phone-unbinding screen. Each tick shows the seconds
 * left, and finishing re-enables the view with its normal label. The unbinding activity also calls
 * onFinish directly to reset the view early.
 */
package qs921.deepsea.usercenter.activity;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

final class UnbandPhoneCountDownTimer extends CountDownTimer {

	private UserCenterUnbandPhoneActivity activity;
	
	UnbandPhoneCountDownTimer(UserCenterUnbandPhoneActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}
	
	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			if (null != activity.getCodeView) {
				// The seconds are truncated, so 1,999 ms left shows as 1s. Exceptions are printed
				// and swallowed so that a failed relabel does not escape the callback.
				activity.getCodeView.setText(activity.getString(ResourceUtil.getStringId(activity, "nto_sh_get_code_time"))+ (millisUntilFinished / 1000) + "s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFinish() {
		try {
			if (null != activity.getCodeView) {
				activity.getCodeView.setEnabled(true);
				activity.getCodeView.setText(ResourceUtil.getStringId(activity, "nto_sh_get_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
