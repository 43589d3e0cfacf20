package qs921.deepsea.register;

import android.os.Handler;
import android.os.Message;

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
    case 10000:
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
