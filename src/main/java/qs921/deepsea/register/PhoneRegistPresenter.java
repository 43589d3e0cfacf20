/*
 * Validates phone-registration input, builds request parameters, and sends one of two requests:
 * one asks for an SMS code and the other verifies that code. Responses come back through
 * onResponseAsyncTaskRender, which routes them by request id to the matching PhoneRegistCallback
 * method while a view is attached.
 */
package qs921.deepsea.register;

import android.content.Context;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.base.BasePresenter;
import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

/**
 * 手机注册对应的网络请求
 */
public final class PhoneRegistPresenter extends BasePresenter<PhoneRegistCallback>{
	private LoginApi loginApi=new LoginApiImpl();
	
	public final void userGetRegistCode(Context context,String phone){
		if (checkContext(context)){
			//手机号码验证  规则：11位数字组成
			if(phone.trim().length()!=11){
				// Only the trimmed length is checked, digits or not: " 12345678901 " passes and
				// "1380000" is refused.
				MessageToast.show(context,context.getString(ResourceUtil.getStringId(context, "nto_sh_input_your_number")));
				return;
			}
			
			// The code request carries the game and channel ids plus the phone, tagged "register".
			String params = UpdateWarnBuilder.getRegisterAndLoginParams(new String[] {Constants2.gameId,Constants2.channelId}, 
					new String[]{phone}, 
					new String[]{"register"}, false);
			
			request(loginApi.userGetRegistCode(params), context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
		}
	}
	
	public final void userPhoneRegist(Context context,String phone,String code){
		if (checkContext(context)){
			//手机号码验证  规则：11位数字组成
			if(phone.trim().length()!=11){
				MessageToast.show(context,"请输入11位手机号码");
				return;
			}
			//验证码不能为空
			if(code.equals("") || code.trim().length()==0){
				MessageToast.show(context,"请输入验证码");
				return;
			}
			
			// Verification sends no game or channel ids, only the phone and the "register" tag
			// with the code.
			String params = UpdateWarnBuilder.getRegisterAndLoginParams(null, 
					new String[]{phone}, 
					new String[]{"register",code}, false);
			
			request(loginApi.userPhoneRegist(params), context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
		}
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestId, int code,
			String response, String result) {
		// Any other request id is ignored, and a detached view also drops the result.
		if (requestId.equals("user/get_pin2")) {
			if (getView()!=null) 
				getView().receiveUserGetRegistCode(code,response);
		}else if (requestId.equals("user/verify_pin")) {
			if (getView()!=null) 
				getView().receiveUserPhoneRegist(code,response);
		}
	}
}
