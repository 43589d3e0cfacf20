/*
 * Turns a view click into a BUTTON_POSITIVE click on the builder's positive listener, passed the
 * static BindTipDialog.dialog.
 */
package com.dornebex.usercenter;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.dialog2.BindTipDialogBuilder;

import qs921.deepsea.usercenter.activity.BindTipDialog;

public final class BindConfirmClickListener implements View.OnClickListener
{
    private BindTipDialogBuilder builder;

    public BindConfirmClickListener(BindTipDialogBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v)
    {
        // positiveListener is read at click time, so it must be set by then.
        builder.positiveListener.onClick(BindTipDialog.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
