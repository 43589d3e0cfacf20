/*
 * Sends an email-binding request built from account, password and email, and passes the reply for
 * path user/mail_bind to the attached BandEmailView.
 */
package qs921.deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

public final class BandEmailPresenter extends BasePresenter<BandEmailView> {

    /**
     * Each presenter creates its own LoginApiImpl, and its userBandEmail result is what gets
     * passed to sendRequest.
     */
    private LoginApi userApi = new LoginApiImpl();

    /**
     * 绑定邮箱
     */
    public final void userBandEmail(Context context, String account, String pwd, String email) {
        if (canRequest(context)) {
            // Password and email must be non-empty, but account is not checked and goes into the
            // params as given. If either check fails, a toast is shown and nothing is sent.
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(email)) {
                String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[]{account, pwd, email}, null, false);
                sendRequest(userApi.userBandEmail(params),
                        context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_email")));
            } else {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_account_pwd_email_null")));
            }
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        if (path.equals("user/mail_bind")) {
            if (getView() != null) getView().receiveUserBandEmail(requestCode, responseMessage);
        }
    }
}
