/*
 * Opens the user center: without a third-party SDK it shows an alert with a title, a message and
 * one confirm button handled by UserCenterConfirmListener; with one, it only reports success to
 * the listener with "openThirdUserCenter".
 */
package com.dornebex.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.dornebex.util.SdkConfig;

import qs921.deepsea.util.ResourceUtil;
import qs921.third.base.SdkCallback;

public final class UserCenterHelper
{
    public static void showUserCenter(Activity context, SdkCallback listener)
    {
        if (!SdkConfig.useThirdSdk) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(ResourceUtil.getStringId(context, "shsdk_usercenter_info")));
            builder.setTitle(context.getString(ResourceUtil.getStringId(context, "shsdk_usercenter")));
            // Only a positive button is set, so the alert offers a single choice.
            builder.setPositiveButton(
                    context.getString(ResourceUtil.getStringId(context, "shsdk_sure")),
                    new UserCenterConfirmListener());
            builder.create().show();
        } else {
            listener.onUserCenterCallback(true, "openThirdUserCenter");
        }
    }
}
