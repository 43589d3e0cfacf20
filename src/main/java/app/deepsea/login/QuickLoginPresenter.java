/*
 * Runs the same login flow as LoginPresenter for the quick login dialog, whose LoginTimerTask
 * calls userLogin on the main thread with the stored name and password. It checks canRequest,
 * rejects empty fields with a toast, builds the same parameter string and starts the user/login
 * request. Replies reach receiveUserLogin only while a view is attached, and no error-code
 * constants are defined here, so the view must interpret the codes itself.
 */
package app.deepsea.login;

import android.content.Context;
import android.text.TextUtils;

import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

/**
 * 用户快速登录
 */
public final class QuickLoginPresenter extends BasePresenter<LoginCallback2> {

    private LoginApi apiService = new LoginApiImpl();

    public void userLogin(Context context, String username, String password) {
        if (!canRequest(context)) {
            return;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

            MessageToast.show(context, context.getString(ResourceUtil.getStringId(context,
                    "nto_shsdk_account_pwd_login_null")));
            return;
        }
        String reStr = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[]{username, password}, new String[]{Constants2.gameId, Constants2.channelId, Constants2.deviceId, "android", Constants2.version}, true);
        startRequest(apiService.userLogin(reStr),
                context.getString(ResourceUtil.getStringId(context, "nto_shsdk_login_ing")));
    }

    @Override
    protected void onResponseAsyncTaskRender(String path, int code, String message, String result) {
        // Replies for any other request path are ignored, as are replies that arrive after the
        // view has detached.
        if (path.equals("user/login")) {
            if (getView() != null) {
                getView().receiveUserLogin(code, message);
            }
        }
    }
}
