/*
 * Reports a role event for the game after checking that every required field is present; if one is
 * missing a toast is shown and nothing is sent. Without a third-party SDK the role data is posted
 * to the server as a signed, Base64 and URL-encoded form value, and RoleInfoCallback relays the
 * answer to listener. With a third-party SDK every field, including the action type, goes to
 * ThirdSDK as one JSON string instead.
 */
package com.dornebex.ui;

import android.app.Activity;

import com.dornebex.dialog.LoadingDialogHelper;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;
import qs921.third.sdk.ThirdSDK;

public final class RoleInfoUploader
{
    public static void uploadUserInfo(int action, Activity context, String roleId,
            String roleName, String roleLevel, String serverId, String serverName, String hasGold,
            String vipLevel, String createTime, SdkCallback listener) {
        LoadingDialogHelper.info("sdk uploadUserInfo");
        // Any of the eight strings judged empty by judgeStrNull aborts the call; serverName,
        // hasGold, vipLevel and createTime are still required here though only the third-party
        // path sends them.
        if (Utils.judgeStrNull(roleId)
            || Utils.judgeStrNull(roleName)
            || Utils.judgeStrNull(roleLevel)
            || Utils.judgeStrNull(serverId)
            || Utils.judgeStrNull(serverName)
            || Utils.judgeStrNull(hasGold)
            || Utils.judgeStrNull(vipLevel)
            || Utils.judgeStrNull(createTime)) {
            MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_param_miss")));
            return;
        }
        if (!SdkConfig.useThirdSdk) {
            // The action code only picks a log line here: 101 CREATEROLE, 102 ENTERGAME, 103
            // LEVELUP, 104 EXITGAME; other values log nothing and the upload still goes ahead,
            // with no action in the payload.
            if (action == 101) {
                LoadingDialogHelper.info("sdk uploadUserInfo--CREATEROLE");
            } else if (action == 102) {
                LoadingDialogHelper.info("sdk uploadUserInfo--ENTERGAME");
            } else if (action == 104) {
                LoadingDialogHelper.info("sdk uploadUserInfo--EXITGAME");
            } else if (action == 103) {
                LoadingDialogHelper.info("sdk uploadUserInfo--LEVELUP");
            }
            // The sign is the MD5 of key=value pairs joined by "&" in alphabetical key order using
            // the raw values; level "5" and role_id "7" appear as "level=5&role_id=7". The JSON
            // below carries the same seven values, so the two must change together.
            String sign = UpdateProgressBuilder.getMD5("channel_code=" + SdkConfig.channelId
                + "&game_code=" + SdkConfig.gameId
                + "&level=" + roleLevel
                + "&role_id=" + roleId
                + "&role_name=" + roleName
                + "&server_id=" + serverId
                + "&uname=" + SdkConfig.accountName);
            JSONObject json = new JSONObject();
            try {
                json.put("game_code", SdkConfig.gameId);
                json.put("channel_code", SdkConfig.channelId);
                json.put("uname", SdkConfig.accountName);
                json.put("role_id", roleId);
                json.put("role_name", roleName);
                json.put("server_id", serverId);
                json.put("level", roleLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The role JSON is Base64-encoded and then URL-encoded so it travels as a single form
            // value.
            String roleInfo = Utils.toURLEncoded(Utils.getBase64(json.toString()));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("role_info", roleInfo);
            params.put("sign", sign);
            params.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
            params.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
            String text = context.getString(ResourceUtil.getStringId(context, "shsdk_upload_ing"));
            // The post is asynchronous; this method returns at once and the result reaches
            // listener only through RoleInfoCallback.
            HttpHelper.doPostAsync(
                2,
                "api/role_info.php",
                params,
                new RoleInfoCallback(null, text, listener));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("type", action);
                json.put("roleId", roleId);
                json.put("roleName", roleName);
                json.put("roleLevel", roleLevel);
                json.put("serverId", serverId);
                json.put("serverName", serverName);
                json.put("hasGold", hasGold);
                json.put("vipLevel", vipLevel);
                json.put("createTime", createTime);
                LoadingDialogHelper.info(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On this path the listener is handed straight to the third-party SDK, which reports
            // the result itself.
            ThirdSDK.getInstance().SDKUploadInfo(context, listener, json.toString());
        }
    }
}
