/*
 * Fragment form of the phone-registration screen: the user enters a phone number, asks for an SMS
 * code, then submits the number and code to move on to setting a password. Clicks go to
 * PhoneRegistPresenter, whose results return through the two receive methods. A successful code
 * request disables the get-code button and starts a 60-second countdown. Before submitting, and
 * when the view or fragment is destroyed, the timer is finished by hand and cancelled.
 */
package qs921.deepsea.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

/**
 * 手机注册
 */
public final class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, PhoneRegistCallback{
    private TextView agreeText;
    private CheckBox checkBox;

	private String phone;
	private String token;
	/**
	 * 60,000 ms with 1,000 ms ticks gives 60 one-second updates, matching the "60s" label set when
	 * a code is sent.
	 */
	private long timeoutMillis=60000;
	private long intervalMillis=1000;
	
	private EditText accountEdit;//手机号码或者账号
	private EditText codeEdit;
	ColorButton getCodeButton;
	private Button enterLoginButton;
	private ColorButton setPwdButton;
	
	/**
	 * Sent as the "type" extra when the terms fragment is opened.
	 */
	private static String FRAGMENT_TYPE="PhoneRegisterFragment";
	
	/**
	 * Built during field initialisation with the two values declared above; changing those fields
	 * later does not affect this timer.
	 */
	private CountDownTimer countDownTimer=new SendCodeTimer(this,timeoutMillis, intervalMillis);
	
	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone");
	}

	@Override
	protected void init(View holder) {
		
		// 隐藏标题栏
 		isShowHead(false);
		enterLoginButton = (Button) holder.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_login"));
		setPwdButton=(ColorButton) holder.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_setpwd"));
		getCodeButton=(ColorButton) holder.findViewById(ResourceUtil.getId(getActivity(), "bt_getcode"));
		
		accountEdit=(EditText) holder.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		codeEdit=(EditText) holder.findViewById(ResourceUtil.getId(getActivity(), "et_input_code"));
		
		enterLoginButton.setOnClickListener(this);
		setPwdButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

	    
		agreeText=(TextView) holder.findViewById(ResourceUtil.getId(
				getActivity(), "tv_agree"));
		agreeText.setOnClickListener(this);
		checkBox = (CheckBox) holder.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
		// The agreement text is rewrapped in a SpannableStringBuilder with no spans added, so the
		// displayed text is unchanged.
		String string = agreeText.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		agreeText.setText(builder);
	}

	@Override
	public void receiveUserGetRegistCode(int code, String response) {
		Logger.i("receiveUserGetRegistCode==code=="+code+"===response=="+response);
    	switch (code) {
		// Code 0 means a code was sent: the button is locked and labelled 60s until the timer's
		// ticks take over.
		case 0:
			getCodeButton.setEnabled(false);
			getCodeButton.setText("60s");
			countDownTimer.start();
			
			break;

		// -4 shows the phone_have_registered message; any other non-zero code shows the generic
		// get-code failure message.
		case -4:
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_sh_phone_have_registered")));
			break;
			
		default:
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_get_phone_code_fail")));
			break;
		}
	}

	@Override
	public void receiveUserPhoneRegist(int code, String response) {
		switch (code) {
		// On success the response string is kept as the token and passed, with the entered phone,
		// to the nto_sh_login_fragment_set_pwd fragment in a Bundle.
		case 0:
			token=response;
			
			Bundle data = new Bundle();
            data.putString("phone",accountEdit.getText().toString());
            data.putString("token",token);
            Logger.replaceFragment(getActivity(), 
					ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_set_pwd"), data);
			break;
		// -7 and -8 each get their own message, and other codes fall back to the general input
		// failure message.
		case -7:
			MessageToast.show(getActivity(),
					getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_phone_has_band")));
			break;
		case -8:
			MessageToast.show(getActivity(),
					getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_account_has_band")));
			break;
		default:
			MessageToast.show(getActivity(),
					getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_input_phone_code_fail")));
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId()==ResourceUtil.getId(getActivity(), "bt_enter_login")) {
			Logger.replaceFragment(getActivity(), 
					ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        }else if(view.getId()==ResourceUtil.getId(getActivity(), "tv_agree")){
        	Bundle data = new Bundle();
            data.putString("type",FRAGMENT_TYPE);
        	Logger.replaceFragment(getActivity(), 
					ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item"), data);
        }else if(view.getId()==ResourceUtil.getId(getActivity(), "bt_getcode")){
        	// The phone length is checked by the presenter, not here.
        	String phone = accountEdit.getEditableText().toString();
        	((PhoneRegistPresenter) presenter).userGetRegistCode(getActivity(),phone);
        	
        }else if(view.getId()==ResourceUtil.getId(getActivity(), "bt_goto_setpwd")){
        	// Nothing is sent until the terms box is ticked.
        	if (!checkBox.isChecked()) {
    			MessageToast.show(
    					getActivity(),
    					getActivity().getString(
    							ResourceUtil.getStringId(getActivity(),
    									"nto_shsdk_should_agree_regist_terms")));
    			return;
    		}
            // Calling onFinish directly runs the timer's finish handling at once; cancel alone
            // only stops further ticks without invoking it.
            if(countDownTimer!=null)
            {
              this.countDownTimer.onFinish();
              this.countDownTimer.cancel();
            }
        	phone=accountEdit.getEditableText().toString();
        	((PhoneRegistPresenter) presenter).userPhoneRegist(getActivity(),phone,codeEdit.getEditableText().toString());
        	
        }
	}
	
	
	@Override
	public void onDestroyView() {
	    // The same finish-then-cancel as on submit, so no tick reaches the button after the view
	    // hierarchy is gone.
	    if(countDownTimer!=null)
	    {
	      this.countDownTimer.onFinish();
	      this.countDownTimer.cancel();
	    }
	    super.onDestroyView();
	  }
	
	@Override
	public void onDestroy() {
	    // The same again for the fragment itself, run on a timer that may already be cancelled.
	    if(countDownTimer!=null)
	    {
	      this.countDownTimer.onFinish();
	      this.countDownTimer.cancel();
	    }
	    super.onDestroy();
	  }

	
}
