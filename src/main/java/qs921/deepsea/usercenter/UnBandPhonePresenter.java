/*
 * Unbinds a phone in two steps: userUnBandPhoneGetCode requests a code, then userUnBandPhone
 * submits it. Both build their params with getDecodeParams and send only when canRequest allows
 * it. Replies for userExt/unPhone2 and userExt/unPhoneVerify go to the matching UnBandPhoneView
 * callback.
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

public final class UnBandPhonePresenter extends BasePresenter<UnBandPhoneView> {

    private LoginApi userApi = new LoginApiImpl();

    /*
     * 获取解绑手机验证码	userGetUnBandPhoneCode
     */
    public final void userUnBandPhoneGetCode(Context context, String account) {
        if (canRequest(context)) {
            // An empty account sends nothing and shows no toast. The account value itself is not
            // sent; the params come from the Constants2 game id, channel id and uid.
            if (!TextUtils.isEmpty(account)) {
                String params = UpdateWarnDialog.UpdateWarnBuilder.getDecodeParams(
                        new String[]{Constants2.gameId, Constants2.channelId, Constants2.uid});
                sendRequest(userApi.userGetUnBandPhoneCode(params),
                        context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
            }
        }
    }

    /*
     * 解绑手机号
     */
    public final void userUnBandPhone(Context context, String account, String code) {
        if (canRequest(context)) {
            // Only the code is checked; account goes into the params as given, even if it is
            // empty.
            if (TextUtils.isEmpty(code)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_code")));
                return;
            }

            String params = UpdateWarnDialog.UpdateWarnBuilder.getDecodeParams(
                    new String[]{account, code});
            sendRequest(userApi.userUnBandPhone(params),
                    context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_unphone")));
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        // Other paths are ignored, and the view callbacks are skipped when getView() returns null.
        if (path.equals("userExt/unPhone2")) {
            if (getView() != null)
                getView().receiveUserUnBandPhoneGetCode(requestCode, responseMessage);

        } else if (path.equals("userExt/unPhoneVerify")) {
            if (getView() != null) getView().receiveUserUnBandPhone(requestCode, responseMessage);
        }
    }
}
