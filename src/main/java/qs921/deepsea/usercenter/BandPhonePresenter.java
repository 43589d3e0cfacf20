/*
 * Drives phone binding in two requests: userBandPhoneGetCode asks for a verification code, then
 * userBandPhone submits that code. Both validate their input first. The first failing check shows
 * a toast and returns, and a request is sent only when canRequest allows it. Replies are routed by
 * path in onResponseAsyncTaskRender to the matching BandPhoneView callback.
 */
package qs921.deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public final class BandPhonePresenter extends BasePresenter<BandPhoneView> {

    private LoginApi userApi = new LoginApiImpl();

    /**
     * 获取用户绑定手机验证码
     */
    public final void userBandPhoneGetCode(Context context, String username, String password, String phone) {
        if (canRequest(context)) {
            if (TextUtils.isEmpty(username)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_account")));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_pwd")));
                return;
            }
            // This runs after the empty check above, so password is non-null here. Accepted
            // lengths are 6 to 15 inclusive: 5 characters is rejected, 15 is accepted and 16 is
            // rejected.
            if (password.length() < 6 || password.length() > 15) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
                return;
            }
            // The phone must be exactly 11 characters. Only the length is checked, not that the
            // characters are digits, so '12345678901' and an 11-letter string both pass.
            if (phone.length() != 11) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_input_right_pwd_tip")));
                return;
            }
            // The code request puts the game id and channel id from Constants2 in the first array,
            // and username, password and phone in the second.
            String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(
                    new String[]{Constants2.gameId, Constants2.channelId},
                    new String[]{username, password, phone}, null, true);
            sendRequest(userApi.userBandPhoneGetCode(params),
                    context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
        }
    }

    /**
     * 绑定手机
     */
    public final void userBandPhone(Context context, String username, String password, String phone, String code) {
        if (canRequest(context)) {
            if (TextUtils.isEmpty(username)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_account")));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_pwd")));
                return;
            }
            // Unlike the code request, this method does not check password length; the password
            // only has to be non-empty.
            if (TextUtils.isEmpty(phone)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
                return;
            }
            if (phone.length() != 11) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_input_right_pwd_tip")));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_code")));
                return;
            }
            // The bind request sends username, phone and code, with no game or channel array. The
            // password is validated above but is not included.
            String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(
                    null,
                    new String[]{username, phone, code}, null, true);
            sendRequest(userApi.userBandPhone(params),
                    context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_phone")));
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        // user/phone_bind2 is the reply to the code request and user/phone_bind_verify is the
        // reply to the bind request; any other path is ignored.
        if (path.equals("user/phone_bind2")) {
            if (getView() != null)
                getView().receiveUserBandPhoneGetCode(requestCode, responseMessage);

        } else if (path.equals("user/phone_bind_verify")) {
            if (getView() != null)
                getView().receiveUserBandPhone(requestCode, responseMessage);
        }
    }
}
