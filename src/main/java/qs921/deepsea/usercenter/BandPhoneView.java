/*
 * Callbacks for the two phone-binding replies: the code request and the bind verification.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface BandPhoneView extends BaseView {

    void receiveUserBandPhoneGetCode(int requestCode, String responseMessage);

    void receiveUserBandPhone(int requestCode, String responseMessage);
}
