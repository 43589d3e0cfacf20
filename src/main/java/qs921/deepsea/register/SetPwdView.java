package qs921.deepsea.register;

import qs921.deepsea.base.BaseView;

/**
 * 设置密码界面对应接口
 */
public interface SetPwdView extends BaseView{
	
	/**
	 * 请求结束回调处理
	 */
	public void receiveUserPhoneSetPwd(int code, String response);
}
