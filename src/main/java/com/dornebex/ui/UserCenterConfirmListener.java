/*
 * A dialog button listener that starts UserCenterActivity with the extra status set to usercenter.
 */
package com.dornebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dornebex.usercenter.UserCenterActivity;

/**
 * Opens the user center page.
 */
final class UserCenterConfirmListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The cast needs the dialog to be a Dialog; the dialog is left open here.
        Context context = ((Dialog) dialog).getContext();
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("status", "usercenter");
        context.startActivity(intent);
    }
}
