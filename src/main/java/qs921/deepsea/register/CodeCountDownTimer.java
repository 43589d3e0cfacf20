package qs921.deepsea.register;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

final class CodeCountDownTimer extends CountDownTimer
{
  private PhoneRegistView view;

  CodeCountDownTimer(PhoneRegistView paramPhoneRegistView, long paramLong1, long paramLong2)
  {
    super(paramLong1, paramLong2);
	this.view=paramPhoneRegistView;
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void onTick(long paramLong)
  {
    try
    {
      if (this.view.getCodeButton != null)
      {
    	this.view.getCodeButton.setText(view.getViewContext().getString(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code_time"))+paramLong / 1000L + "s");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
