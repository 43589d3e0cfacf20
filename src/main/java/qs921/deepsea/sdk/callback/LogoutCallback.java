package qs921.deepsea.sdk.callback;

/**
 * Description 注销回调接口
 * 
 */
public interface LogoutCallback {

	/**
	 * 注销成功
	 */
	public void onLogoutSuccess();

	/**
	 * 注销失败
	 */
	public void onLogoutFailed();
}
