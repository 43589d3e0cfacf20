/*
 * Receives the code and message from the user-info reply.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface UserInfoView extends BaseView {

    void receiveGetUserInfo(int requestCode, String responseMessage);
}
