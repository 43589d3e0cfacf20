/*
 * Receives the code and message from the password-recovery reply.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface FindPwdView2 extends BaseView {

    void receiveUserFindPwd(int requestCode, String responseMessage);
}
