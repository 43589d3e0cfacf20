package qs921.deepsea.sdk.callback;

import app.deepsea.login.LoginResult;

/**
 * Description 登陆结果回调
 * 
 */
public interface LoginCallback {

	/**
	 * 登陆成功回调
	 * 
	 * @param loginResult
	 *            登陆结果数据封装在该对象中
	 */
	public void onLoginSuccess(int code, LoginResult loginResult);

	/**
	 * 登陆失败回调
	 */
	public void onLoginFailed(int code, String message);

	/**
	 * 登陆异常回调
	 */
	void onLoginError(String message);

}
