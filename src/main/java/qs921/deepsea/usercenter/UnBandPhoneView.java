/*
 * Callbacks for the unbinding replies: one for the code request, one for verification.
 */
package qs921.deepsea.usercenter;

import qs921.deepsea.base.BaseView;

public interface UnBandPhoneView extends BaseView {

    void receiveUserUnBandPhoneGetCode(int requestCode, String responseMessage);

    void receiveUserUnBandPhone(int requestCode, String responseMessage);
}
