package qs921.deepsea.register;

import android.os.Handler;
import android.os.Message;

import qs921.deepsea.util.SmsObserver;

final class CodeHandler extends Handler
{
  private PhoneRegistView view;

  CodeHandler(PhoneRegistView paramPhoneRegistView)
  {
	this.view=paramPhoneRegistView;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case SmsObserver.SMS_GET_CODE_SUCCESS:
    	if (this.view.codeSent)
	    {        
	    	String str=paramMessage.obj.toString();
	    	this.view.codeEdit.setText(str);
	    	this.view.showPro(false);
	    }
      return;
    }
  }
}
