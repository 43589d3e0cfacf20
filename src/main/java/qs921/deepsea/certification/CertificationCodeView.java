/*
 * Receives result code and message for the code request and the phone binding.
 */
package qs921.deepsea.certification;

import qs921.deepsea.base.BaseView;

public interface CertificationCodeView extends BaseView{
	void receiveGetCertificationCode(int code,String resultInfo);//获取验证码 	
	void receiveReqCertification(int code,String resultInfo);//绑定手机结果 
}
