/*
 * Receives the code and message from the email-binding reply.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface BandEmailView extends BaseView {

    void receiveUserBandEmail(int requestCode, String responseMessage);
}
