/*
 * Result callbacks for account registration and for the random-account request.
 */
package qs921.deepsea.register;

import qs921.deepsea.base.BaseView;

/**
 * 注册成功之后，回调该接口
 */
public interface RegisterView extends BaseView{
	public void receiveUserRegist(int code, String response);
	public void receiveUserGetRandomRegistAccount(int code, String response);
}
