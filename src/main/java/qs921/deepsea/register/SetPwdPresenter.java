/*
 * Sends the final phone-registration request, which sets a password for the verified phone.
 * userPhoneSetPwd checks the phone, password length and token JSON, then builds parameters from
 * the phone, password, game, channel and device ids, "android" and the version, plus the token.
 * The user/phone_register reply goes to SetPwdView.receiveUserPhoneSetPwd.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.base.BasePresenter;
import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

/**
 * 设置密码请求操作
 */
public final class SetPwdPresenter extends BasePresenter<SetPwdView>{
	private LoginApi loginApi=new LoginApiImpl();
	
	public final void userPhoneSetPwd(Context context,String phone,String tokenJson,String password){
		if (checkContext(context)){
			
			String token = null;
			if(TextUtils.isEmpty(phone)){
				MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_phone_miss")));
				return;
			}
			// Passwords must be 6 to 15 characters: "abc12" (5) is refused and "abc123" (6)
			// passes.
			if(password==null || password.equals("") || password.length()<6 || password.length()>15){
				MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
				return;
			}
			// 解析tokenJson 得到token字串
			if(TextUtils.isEmpty(tokenJson)){
				MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_phone_miss_token")));
				return;
			}else{
				try {
					// tokenJson must be a JSON object with a "token" string; if parsing fails, the
					// error is printed and the request still goes out with a null token.
					token =new JSONObject(tokenJson).getString("token"); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//创建参数
			String params=UpdateWarnBuilder.getPhoneRegistParams(new String[]{phone,password}, 
					 new String[]{Constants2.gameId,Constants2.channelId,Constants2.deviceId,
							"android",Constants2.version},  token, false);
			request(loginApi.userPhoneSetPwd(params), context.getString(ResourceUtil.getStringId(context, "nto_shsdk_init_regist_ing")));
		}
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestId, int code,
			String response, String result) {
		if (requestId.equals("user/phone_register")) {
			if (getView()!=null) 
				getView().receiveUserPhoneSetPwd(code,response);
		}
	}
}
