/*
 * Drives the countdown on the phone-registration view's get-code button. Each tick relabels the
 * button, and when time runs out the button is re-enabled with its original label. Both callbacks
 * skip a null button and print any exception instead of throwing it.
 */
package qs921.deepsea.register;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

final class CodeCountDownTimer extends CountDownTimer
{
  private PhoneRegistView view;

  CodeCountDownTimer(PhoneRegistView phoneRegistView, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
	this.view=phoneRegistView;
  }

  public void onFinish()
  {
    try
    {
      if (this.view.getCodeButton != null)
      {
        this.view.getCodeButton.setEnabled(true);
        this.view.getCodeButton.setText(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code"));
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public void onTick(long millisUntilFinished)
  {
    try
    {
      if (this.view.getCodeButton != null)
      {
    	// The label is the localized prefix plus whole seconds left; integer division truncates,
    	// so 59,400 ms left shows as 59s.
    	this.view.getCodeButton.setText(view.getViewContext().getString(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code_time"))+millisUntilFinished / 1000L + "s");
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
