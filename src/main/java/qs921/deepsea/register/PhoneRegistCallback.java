/*
 * Callbacks that deliver each phone-registration request's result code and raw response.
 */
package qs921.deepsea.register;

import qs921.deepsea.base.BaseView;

/**
 * 手机注册
 */
public interface PhoneRegistCallback extends BaseView{
	public void receiveUserGetRegistCode(int code, String response);
	
	public void receiveUserPhoneRegist(int code, String response);
}
