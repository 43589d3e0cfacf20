/*
 * On click, closes the static image dialog and opens UserCertification with a "url" extra. The
 * URL's param value is built from the game id, channel id and token through getDecodeParams and
 * then Base64-encoded by Utils.getBase64. The builder only supplies the context used to start the
 * activity.
 */
package com.dornebex.ui;

import android.os.Bundle;
import android.view.View;

import com.dornebex.pushBroadcast.RealNameDialogBuilder;
import com.dornebex.usercenter.UserCertification;
import com.dornebex.util.SdkConfig;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.util.Utils;

public final class RealNameClickListener implements View.OnClickListener
{
    private RealNameDialogBuilder host;

    public RealNameClickListener(RealNameDialogBuilder builder)
    {
        host = builder;
    }

    @Override
    public final void onClick(View v)
    {
        ImageDialog.dialog.dismiss();
        
        Bundle bundle = new Bundle();
        String params = UpdateWarnBuilder.getDecodeParams(
            new String[] { SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token });
        bundle.putString("url", "https://sdk.example/userExt/realname?param=" + Utils.getBase64(params));
        
        Utils.startActivity(host.context, UserCertification.class, bundle);
    }
}
