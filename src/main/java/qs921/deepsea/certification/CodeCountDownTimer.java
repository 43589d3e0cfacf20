/*
 * Counts down the get-code button of a PhoneCertificationView, showing the label plus the
 * remaining seconds on each tick, then re-enabling it with the plain label at the end.
 */
package qs921.deepsea.certification;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

/** 
 * 验证码倒计时
 */
final class CodeCountDownTimer extends CountDownTimer{
	private PhoneCertificationView view;
	CodeCountDownTimer(PhoneCertificationView certificationView , long millisInFuture,long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = certificationView ;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Updates the button of the dialog that owns this timer. Errors are only logged so the
		// countdown keeps running.
		try {
			if (view.getCodeView != null) {
				// Integer division truncates, so 59,500 ms left shows the label followed by 59s.
				view.getCodeView.setText(
						view.getViewContext().getString(ResourceUtil.getStringId(view.getViewContext(),"nto_sh_get_code")) 
							+ millisUntilFinished / 1000+"s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFinish() {
		try {
			if (view.getCodeView != null) {
				view.getCodeView.setEnabled(true);
				view.getCodeView.setText("");
				// setText with an int loads that string resource, which puts the plain label back
				// on the button.
				view.getCodeView.setText(ResourceUtil.getStringId(view.getViewContext(),"nto_sh_get_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
