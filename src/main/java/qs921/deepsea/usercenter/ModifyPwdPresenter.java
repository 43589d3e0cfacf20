/*
 * Validates an old password, a new password and its confirmation, then sends a password-change
 * request. The reply for user/pwd_change is passed to ModifyPwdView2.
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

public final class ModifyPwdPresenter extends BasePresenter<ModifyPwdView2> {

    private LoginApi userApi = new LoginApiImpl();

    /*
     * 用户修改密码
     */
    public final void userModifyPwd(Context context, String account, String pwd, String newPwd,
                                    String pwd2) {
        // The checks run in a fixed order, and the first failure shows its toast and returns, so
        // each attempt produces at most one message.
        if (canRequest(context)) {
            if (TextUtils.isEmpty(account)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_account")));
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_old_null")));
                return;
            }

            // This length rule runs before the empty check below, so an empty newPwd gets the
            // length message rather than the new-password-empty one. Accepted lengths are 6 to 15:
            // 'abcde' fails and 'abcdef' passes.
            if (newPwd.length() < 6 || newPwd.length() > 15) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
                return;
            }

            if (TextUtils.isEmpty(newPwd)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_new_null")));
                return;
            }
            if (TextUtils.isEmpty(pwd2)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_confirm_null")));
                return;
            }
            // The confirmation must match exactly through equals, so case and spacing count:
            // 'Abc123' against 'abc123' is rejected as a mismatch.
            if (!pwd2.equals(newPwd)) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_confirm_err")));
                return;
            }
            // Only account, old password and new password are sent; pwd2 is used solely for the
            // local match check.
            String params = UpdateWarnDialog.UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[]{account, pwd, newPwd}, null, true);
            sendRequest(userApi.userModifyPwd(params),
                    context.getString(ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_ing")));
        }
    }

    @Override
    protected final void onResponseAsyncTaskRender(String path, int requestCode, String responseMessage, String responseData) {
        if (path.equals("user/pwd_change")) {
            if (getView() != null) getView().receiveUserModifyPwd(requestCode, responseMessage);
        }
    }
}
