/*
 * Validates phone-binding input, sends the verification-code and binding requests through
 * LoginApiImpl, and hands each response to the attached CertificationCodeView. Both request
 * methods return early when canRequest is false or a check fails, and each failed check shows a
 * toast. Responses are routed by request id, and nothing is delivered while getView returns null.
 */
package qs921.deepsea.certification;

import android.content.Context;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.sdk.MessageToast;

/**
 *  绑定手机的业务处理
 */
public final class PhoneCertificationPresenter  extends BasePresenter<CertificationCodeView>{
	private LoginApi loginApi;
	public PhoneCertificationPresenter(){ // 初始化
		loginApi = new LoginApiImpl(); 
	}
	
	/**
	 * 获取手机验证码
	 * @param context 上下文
	 * @param phone  手机号
	 */
	public final void getCertificationCode(Context context,String phone) {
		if(!canRequest(context)){
			return;
		}
		if(phone==null||phone.equals("")){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
			return;
		}
		// Only the length is checked: exactly 11 characters passes, "1380013800" with 10 is
		// rejected, and digits are not verified.
		if(phone.length()!=11){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_input_right_pwd_tip")));
			return;
		}
	
		// Credentials go in the first array and the phone in the second; the code slot is null and
		// the flag true here, while reqCertification passes the code and false.
		String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams
				(new String[] { Constants2.appKey, Constants2.channelId,Constants2.token}, new String[] {phone}, null, true);
		startRequest(loginApi.getCertificationCode(params),context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
	}
	
	
	/**
	 * 提交手机号和验证码进行绑定
	 * @param context 上下文
	 * @param phone	  手机号
	 * @param code	   验证码
	 */
	public final void reqCertification(Context context,String phone,String code) {
		if(!canRequest(context)){
			return;
		}
		if(phone==null||phone.equals("")){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
			return;
		}
		if(phone.length()!=11){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_input_right_pwd_tip")));
			return;
		}
		if(code==null||code.equals("")){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_code")));
			return;
		}
		String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams
				(new String[] { Constants2.appKey, Constants2.channelId,Constants2.token}, new String[] {phone}, new String[]{code}, false);
		startRequest(loginApi.reqCertification(params), context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_phone")));
	}


	//异步返回 ,回调
	@Override
	protected final void onResponseAsyncTaskRender(String requestId, int code, String msg, String result) {
		// Ids other than these two are ignored, so a new request type needs its own branch here.
		if(requestId.equals("userExt/bind_phone_pin")){
			if(getView()!=null)
				getView().receiveGetCertificationCode(code, msg);
		}
		else if(requestId.equals("userExt/act_bind_phone")){
			if(getView()!=null)
				getView().receiveReqCertification(code, msg);
		}
	}
}
