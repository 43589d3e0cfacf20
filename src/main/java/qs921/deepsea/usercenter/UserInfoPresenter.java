/*
 * Requests the current user's info and passes the userExt/info reply to UserInfoView.
 */
package qs921.deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public final class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private LoginApi userApi = new LoginApiImpl();

    /**
     * 请求用户信息
     */
    public final void requestUserInfo(Context context, String account) {
        if (canRequest(context)) {
            // An empty account sends nothing and shows no toast. The account only gates the
            // request, because the params are built from Constants2.uid alone.
            if (!TextUtils.isEmpty(account)) {
                String params = UpdateWarnDialog.UpdateWarnBuilder.getDecodeParams(new String[]{Constants2.uid});
                sendRequest(userApi.userGetUserInfo(params),
                        context.getString(ResourceUtil.getStringId(context, "nto_shsdk_loading")));
            }
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        if (path.equals("userExt/info")) {
            // Only the code and message string reach the view; the responseData argument is not
            // forwarded.
            if (getView() != null) getView().receiveGetUserInfo(requestCode, responseMessage);
        }
    }
}
