/*
 * Fills the code field of the phone-registration view from an SMS-code message, only while the
 * view marks a code as sent, then stops waiting; every other message is ignored.
 */
package qs921.deepsea.register;

import android.os.Handler;
import android.os.Message;

import qs921.deepsea.util.SmsObserver;

final class CodeHandler extends Handler
{
  private PhoneRegistView view;

  CodeHandler(PhoneRegistView phoneRegistView)
  {
	this.view=phoneRegistView;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case SmsObserver.SMS_GET_CODE_SUCCESS:
    	if (this.view.codeSent)
	    {        
	    	this.view.codeEdit.setText(message.obj.toString());
	    	this.view.setWaitingForCode(false);
	    }
      return;
    }
  }
}
