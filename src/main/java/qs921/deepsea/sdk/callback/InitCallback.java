package qs921.deepsea.sdk.callback;

/**
 * Description 初始化回调接口
 * 
 */
public interface InitCallback {
	
	/**
	 * 初始化失败
	 */
	void onInitFailed(int code, String message);
	
	/**
	 * 初始化成功
	 */
	void onInitSuccess(int code, String message);
	
	/**
	 * 初始化异常
	 */
	void onInitError(String message);

}
