package qs921.deepsea.sdk.callback;

/**
 * Description 支付回调接口
 * 
 */
public interface PayCallback {
	
    /**
     * @Description 充值成功
     */
	public void onPaySuccess(int code, String message);
	
    /**
     * @Description 充值失败
     */
	public void onPayFailed(int code, String message);
	
    /**
     * @Description 充值异常
     */
	public void onPayError(String message);
	
}
