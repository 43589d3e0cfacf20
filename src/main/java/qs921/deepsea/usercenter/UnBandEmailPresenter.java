package qs921.deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.ResourceUtil;

/**
 * Presenter that asks the server to send an email for unbinding the address.
 */
public final class UnBandEmailPresenter extends BasePresenter<UnBandEmailView> {

    private LoginApi userApi = new LoginApiImpl();

    /*
     * 获取邮箱解绑邮件	userUnBandEmail
     */
    public final void userUnBandEmail(Context context, String uid) {
        // With an empty uid, nothing is sent and no toast is shown.
        if (canRequest(context)) {
            if (!TextUtils.isEmpty(uid)) {
                // Only the uid goes into the params, built with getDecodeParams rather than the
                // login builder.
                String params = UpdateWarnDialog.UpdateWarnBuilder.getDecodeParams(
                        new String[]{uid});
                sendRequest(userApi.userUnBandEmail(params),
                        context.getString(ResourceUtil.getStringId(context, "nto_sh_sending_email_tip")));
            }
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        // Only the "userExt/unMail" response is forwarded.
        if (path.equals("userExt/unMail")) {
            if (getView() != null) getView().receiveUserUnBandEmail(requestCode, responseMessage);
        }
    }
}
