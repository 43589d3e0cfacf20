/*
 * Receives the result code and message of the real-name certification request.
 */
package qs921.deepsea.certification;

import qs921.deepsea.base.BaseView;

public interface UserCertificationView extends BaseView{
	void receiveUserReqCertification(int code,String resultInfo);//实名认证结果 	
}
