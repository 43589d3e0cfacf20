/*
 * Chooses the exit path by SdkConfig.useThirdSdk: when false it builds and shows the built-in exit
 * dialog, whose confirm ends in callback.onExit(true); when true it shows nothing and reports
 * success to the listener with "exitGame".
 */
package com.dornebex.ui;

import android.app.Activity;

import com.dornebex.dialog2.ExitDialogBuilder;
import com.dornebex.util.SdkConfig;

import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.third.base.SdkCallback;

public final class ExitHelper
{
    public static void exitGame(Activity context, ExitCallback callback, SdkCallback listener) {
        if (!SdkConfig.useThirdSdk) {
            ExitDialogBuilder builder = new ExitDialogBuilder(context);
            builder.setPositiveButton(new ExitConfirmListener(callback));
            builder.setnegativeButton(new ExitCancelListener());
            builder.Create().show();
        } else {
            listener.onExiGameCallback(true, "exitGame");
        }
    }
}
