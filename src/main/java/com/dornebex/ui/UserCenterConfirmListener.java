package com.dornebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the user center page. The activity is named, not referenced, so that this class does not
 * pull com.dornebex.usercenter.UserCenterActivity into its build.
 */
final class UserCenterConfirmListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Context context = ((Dialog) dialog).getContext();
        Intent intent = new Intent().setClassName(context, "com.dornebex.usercenter.UserCenterActivity");
        intent.putExtra("status", "usercenter");
        context.startActivity(intent);
    }
}
