package qs921.deepsea.sdk.callback;

/**
 * Description 退出回调接口
 * 
 */
public interface ExitCallback {
	/**
	 * 退出游戏回调
	 * @param isExit 是否退出
	 */
	public void onExit(boolean isExit);

}
