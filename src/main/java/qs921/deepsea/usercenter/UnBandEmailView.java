/*
 * Receives the code and message from the email-unbinding reply.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface UnBandEmailView extends BaseView {

    void receiveUserUnBandEmail(int requestCode, String responseMessage);
}
