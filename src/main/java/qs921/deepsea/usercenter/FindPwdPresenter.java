/*
 * Starts password recovery for a username through either an email address or a phone number, and
 * passes the user/pwd_getback2 reply to FindPwdView2.
 */
package qs921.deepsea.usercenter;

import android.content.Context;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public final class FindPwdPresenter extends BasePresenter<FindPwdView2> {

    private LoginApi userApi = new LoginApiImpl();

    /**
     * 找回密码
     */
    public final void userFindPwd(Context context, String username, String account) {
        if (canRequest(context)) {
            // Null and empty strings are both rejected here, tested directly instead of through
            // TextUtils.
            if (username == null || username.equals("")) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_account")));
                return;
            }

            if (account == null || account.equals("")) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_input_mailorphone")));
                return;
            }

            String type = account.contains("@") ? "mail" : "phone";

            // Game and channel ids go in the first array, username and contact in the second, and
            // the chosen type in the third.
            String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(
                    new String[]{Constants2.gameId, Constants2.channelId},
                    new String[]{username, account}, new String[]{type}, false);
            sendRequest(userApi.userFindPwd(params),
                    context.getString(ResourceUtil.getStringId(context, "nto_shsdk_find_pwd_ing")));
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        if (path.equals("user/pwd_getback2")) {
            if (getView() != null) getView().receiveUserFindPwd(requestCode, responseMessage);
        }
    }
}
