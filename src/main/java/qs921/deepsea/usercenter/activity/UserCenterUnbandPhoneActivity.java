/*
 * Phone-unbinding screen with two steps. The get-code click asks UnBandPhonePresenter to send a
 * code for Constants2.uid, and the commit click submits the typed code. Results come back through
 * receiveUserUnBandPhoneGetCode and receiveUserUnBandPhone. When a code is sent, the get-code view
 * is disabled and a 60-second UnbandPhoneCountDownTimer starts; a successful unbind returns to the
 * user center. On commit and on destroy the timer is reset through onFinish, which re-enables the
 * view, before cancel stops further ticks.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.UnBandPhonePresenter;
import qs921.deepsea.usercenter.UnBandPhoneView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

/**
 * 
 * 解绑手机
 *
 */
public class UserCenterUnbandPhoneActivity extends BaseActivity implements
		View.OnClickListener,UnBandPhoneView{

	private EditText codeInput;
	private TextView phoneNumberView, accountNumberView;
	/**
	 * Package-private so that UnbandPhoneCountDownTimer can relabel it and re-enable it.
	 */
	TextView getCodeView;
	private TextView commitView;
	private long millisInFuture = 60 * 1000;
	private long countDownInterval = 1000;
	/**
	 * Created in the field initializer, before init runs. It reads getCodeView only while ticking,
	 * and ticking starts only from the get-code callback, after init has assigned the view. 60,000
	 * ms in 1,000 ms steps gives about one label change per second.
	 */
	private CountDownTimer countDownTimer = new UnbandPhoneCountDownTimer(this, millisInFuture,
			countDownInterval);
	@Override
	protected final BasePresenter CreatePresenter() {
		return new UnBandPhonePresenter();
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_unbind_phone");
	}

	@Override
	protected final void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "nto_shsdk_sure_unband_phone")));
		baseSetContentView(null);
		phoneNumberView = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
		getCodeView = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
		codeInput = (EditText)findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));
		commitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		phoneNumberView.setText(Constants2.phone);
		accountNumberView.setText(Constants2.userName);
	}

	@Override
	public void receiveUserUnBandPhoneGetCode(int code, String data) {
		if(code == 0){
			getCodeView.setEnabled(false);
			// A plain placeholder until the timer's first tick replaces it with the localized
			// label and the seconds.
			getCodeView.setText("60s");
			countDownTimer.start();
		}else if(code == -11){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_sh_your_account_unbind_phone")));
		}else if(code == -2){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_shsdk_find_pwd_param_error")));
		}else if(code == -1){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_sh_your_send_code_error")));
		}
	}
	@Override
	public void receiveUserUnBandPhone(int code, String data) {
		if(code == 0){
			Bundle bundle;
			MessageToast.show(UserCenterUnbandPhoneActivity.this, getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_sh_unband_success_tip")));
			bundle = new Bundle();
			bundle.putString("status", "usercenter");
			Utils.startActivity(UserCenterUnbandPhoneActivity.this,
					UserCenterActivity.class, bundle,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(code == -11){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_sh_your_account_unbind_phone")));
		}else if(code == -2){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_shsdk_find_pwd_param_error")));
		}else if(code == -1){
			MessageToast.show(UserCenterUnbandPhoneActivity.this,
					getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_sh_your_send_code_error")));
		}else{
			MessageToast.show(UserCenterUnbandPhoneActivity.this, getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"nto_shsdk_request_time_out_tip")));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "ib_center_back")) {
			UserCenterUnbandPhoneActivity.this.finish();
		} else if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
			((UnBandPhonePresenter)presenter).userUnBandPhoneGetCode(UserCenterUnbandPhoneActivity.this, Constants2.uid);
		} else if (id == ResourceUtil.getId(this, "usercenter_unband_commit")) {
			// Android's cancel does not invoke onFinish, so it is called explicitly to re-enable
			// the get-code view before the unbind request goes out.
			if(countDownTimer != null){
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			((UnBandPhonePresenter)presenter).userUnBandPhone(UserCenterUnbandPhoneActivity.this, Constants2.uid, codeInput.getEditableText().toString());
		}
	}
	

	@Override
	protected void onDestroy() {
		// The same reset as on commit, so the timer stops ticking once the screen is destroyed.
		if(countDownTimer != null){
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
