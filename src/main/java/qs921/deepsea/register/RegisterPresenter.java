/*
 * Sends the two registration requests for RegisterFragment and routes their replies back to it.
 * Each request goes through the base class's canRequest and sendRequest with a progress string.
 * onResponseAsyncTaskRender receives the reply keyed by endpoint tag and passes the code and body
 * to the attached RegisterView.
 */
package qs921.deepsea.register;

import android.content.Context;

import qs921.deepsea.base.BasePresenter;
import app.deepsea.login.LoginApi;
import app.deepsea.login.LoginApiImpl;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public final class RegisterPresenter extends BasePresenter<RegisterView> {

    private LoginApi userApi;

    public RegisterPresenter(){
        userApi = new LoginApiImpl();
    }

    public void userGetRandomRegistAccount(Context context) {
        if (canRequest(context)) {
            // Fields are URL-encoded one by one and joined with commas in this order: game,
            // channel, device, app key, version.
            String params = Utils.toURLEncoded(Constants2.gameId) + "," + Utils.toURLEncoded(Constants2.channelId) + "," +
                    Utils.toURLEncoded(Constants2.deviceId) + "," +
                    Utils.toURLEncoded(Constants2.appKey) + "," +
                    Utils.toURLEncoded(Constants2.version);
            // Appends, as the last field, an MD5 of the joined string with a fixed salt added.
            params = params + "," + UpdateProgressBuilder.getMD5(params + "SIGN_SALT_PLACEHOLDER");
            sendRequest(userApi.userGetRandomRegistAccount(params),context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_regist_account")));
        }
    }


    public void userRegist(Context context, String username, String password) {
        if (canRequest(context)) {
            // Both lengths must be 6 to 15 characters. The password is checked first, so if both
            // are wrong only the password message shows; a 5-character password stops here even
            // when the name is valid.
            if (password.length() < 6 || password.length() > 15) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
            } else if (username.length() < 6 || username.length() > 15) {
                MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_sh_regist_account_error")));
            } else {
                // The credentials and device fields are packed by UpdateWarnBuilder, with the
                // platform fixed as "android".
                String params = UpdateWarnBuilder.getRegisterAndLoginParams(null, new String[]{username, password}, new String[]{Constants2.gameId, Constants2.channelId, Constants2.deviceId, "android", Constants2.version}, true);
                sendRequest(userApi.userRegist(params),context.getString(ResourceUtil.getStringId(context, "nto_shsdk_init_regist_ing")));
            }
        }
    }

    @Override
    protected void onResponseAsyncTaskRender(String tag, int responseCode, String responseJson,String result) {
        // Tags are endpoint paths, and replies with any other tag are dropped. Each null check
        // discards a reply that arrives after the view has detached.
        switch (tag) {
            case "user/register":
                if (getView()!= null) {
                    getView().receiveUserRegist(responseCode, responseJson);
                }
                break;

            case "userExt/new_uname":
                if (getView()!= null) {
                    getView().receiveUserGetRandomRegistAccount(responseCode, responseJson);
                }
                break;
            default:
                break;
        }
    }
}
