/*
 * Receives the code and message from the password-change reply.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface ModifyPwdView2 extends BaseView {

    void receiveUserModifyPwd(int requestCode, String responseMessage);
}
