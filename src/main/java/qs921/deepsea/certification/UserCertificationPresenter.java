/*
 * Checks that the real name and ID card are non-empty, sends the real-name request through
 * LoginApiImpl, and passes the userExt/act_realname response to the attached UserCertificationView
 * when one is present.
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

public final class UserCertificationPresenter  extends BasePresenter<UserCertificationView>{
	private LoginApi loginApi;
	public UserCertificationPresenter(){ // 初始化
		loginApi = new LoginApiImpl(); 
	}
	
	/**
	 * 实名认证请求
	 * @param context
	 */
	public final void reqCertificationById(Context context,String name,String card) {
		if(!canRequest(context)){
			return;
		}
		if(name==null||name.equals("")){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_sh_input_realname")));
			return;
		}
		// The card is only tested for null or empty; no format check happens before the request.
		if(card==null||card.equals("")){
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_sh_id_certification_fail_tip")));
			return;
		}
	
		// Unlike the phone requests, name and card travel in the first array after the
		// credentials, with an empty second array and a null code array.
		String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams
				(new String[] { Constants2.appKey, Constants2.channelId,Constants2.token,name,card}, new String[] {}, null, true);

		startRequest(loginApi.reqCertificationById(params), context.getString(ResourceUtil.getStringId(context, "nto_sh_id_certification_ing")));
	}

	//异步返回 ,回调
	@Override
	protected final void onResponseAsyncTaskRender(String requestId, int code, String msg, String result) {
		if(requestId.equals("userExt/act_realname")){
			if(getView()!=null)
				getView().receiveUserReqCertification(code, msg);
		}
	}
}
