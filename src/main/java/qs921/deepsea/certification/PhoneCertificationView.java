/*
 * Runs phone-number certification as a dialog in two steps. The user first asks
 * PhoneCertificationPresenter to send a code; on success the get-code link is disabled and a
 * 60-second countdown starts. The user then submits the phone and code, and the results arrive
 * through receiveGetCertificationCode and receiveReqCertification. The certify, switch, cancel and
 * close paths all cancel the countdown before acting. The switch link closes this dialog and opens
 * IdCertificationView.
 */
package qs921.deepsea.certification;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class PhoneCertificationView extends BaseDialog implements View.OnClickListener, CertificationCodeView{

	private ImageView closeButton;
	private EditText phoneInput;//手机号码输入框
	TextView getCodeView;//获取验证码
	private EditText codeInput;//验证码输入框
	private TextView switchModeView;//切换方式的文本
	private ColorButton uncertifiedButton;//未认证的按钮
	private ColorButton certifyButton;//已认证的按钮
	/**
	 * With an interval of 1000 ms, 60000 ms gives up to 60 ticks.
	 */
	private long millisInFuture = 60000;//验证码倒计时总时长
	private long countDownInterval = 1000;//倒计时间隔
	/**
	 * Field initialisers run in textual order, so the two durations above already hold their
	 * values when the timer is built. Moving this line above them would pass zeros.
	 */
	private CountDownTimer countDownTimer = new CodeCountDownTimer(this, millisInFuture, countDownInterval);//验证码倒计时
	
    @Override
    @SuppressWarnings("unchecked")
	protected final BasePresenter CreatePresenter() {
		return new PhoneCertificationPresenter();
	}
	
	public PhoneCertificationView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_certification_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog vhd) {
		// Constants2.showLogo decides whether the logo view stays visible.
		if (!Constants2.showLogo) {
			vhd.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		phoneInput = (EditText) vhd.getView(ResourceUtil.getId(getViewContext(), "et_phone_input"));
		codeInput = (EditText) vhd.getView(ResourceUtil.getId(getViewContext(), "et_code_input"));
		getCodeView = (TextView) vhd.getView(ResourceUtil.getId(getViewContext(), "tv_get_code"));
		switchModeView = (TextView) vhd.getView(ResourceUtil.getId(getViewContext(), "tv_switch_mode"));
		uncertifiedButton = (ColorButton) vhd.getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));	
		certifyButton = (ColorButton) vhd.getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
		closeButton = (ImageView) vhd.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
		switchModeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		switchModeView.getPaint().setAntiAlias(true);
		
		getCodeView.setOnClickListener(this);
		uncertifiedButton.setOnClickListener(this);
		certifyButton.setOnClickListener(this);
		switchModeView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
	}

	/**
	 * Each handled code maps to its own toast. Only 0 starts the countdown, and codes outside 0,
	 * -1, -7, -8 and -9 are ignored.
	 */
	@Override
	public void receiveGetCertificationCode(int resultCode, String resultInfo) {
		//0 成功, -1 失败, -7 手机已绑定, -8 账号已绑定, -9 密码错误
		if(resultCode == 0){
			getCodeView.setEnabled(false);
			// The label is fixed at "60s", which matches millisInFuture only while that stays
			// 60000.
			getCodeView.setText("60s");
			// The timer starts only after the server accepts the code request, so a failed request
			// leaves the link enabled for a retry.
			countDownTimer.start();
		}else if(resultCode == -1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_get_phone_code_fail")));
		}else if(resultCode == -7){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_hasband")));
		}else if(resultCode == -8){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_account_hasband")));
		}else if(resultCode == -9){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_pwd_error")));
		}
	    
	}

	/**
	 * On success the countdown is stopped before dismissing. -1 shows the phone-binding failure
	 * string, and other codes are ignored.
	 */
	@Override
	public void receiveReqCertification(int resultCode, String resultInfo) {
		//0 成功, -1 失败
		if(resultCode == 0){
			cancelCountDown();
			dismissDiglogView();
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_id_certification_suc")));
		}else if(resultCode == -1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_fail")));
		}
		
		
	}

	@Override
	public void onClick(View v) {

		// The phone text is sent as typed, with no local check. After a successful request the
		// link is disabled, and a disabled view does not fire clicks.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_get_code")) {
			//获取验证码
			((PhoneCertificationPresenter) presenter).getCertificationCode(getViewContext(), phoneInput.getEditableText().toString());
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")){
			//手机实名认证
			cancelCountDown();
			((PhoneCertificationPresenter) presenter).reqCertification(getViewContext(), phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "tv_switch_mode")){
			//切换方式
			cancelCountDown();
			dismissDiglogView();
			DialogManager.getInstance().startDialogView(getViewContext(), IdCertificationView.class);
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")){
			//取消按钮
			cancelCountDown();
			dismissDiglogView();
		}else if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")) {
			//取消手机实名认证
			cancelCountDown();
			dismissDiglogView();
		}
	
	}
	
	/**
	 * 取消定时器
	 */
	private void cancelCountDown() {
		// The timer is created with the dialog. onFinish is invoked directly on the calling thread
		// and then cancel stops any further ticks.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
    		countDownTimer.cancel();
		}
		
	}
}
