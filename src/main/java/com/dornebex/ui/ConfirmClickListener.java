/*
 * Forwards a click on the exit dialog's confirm button to the builder's positiveListener, read at
 * click time, passing the static ExitGameDialog.dialog and BUTTON_POSITIVE.
 */
package com.dornebex.ui;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.dialog2.ExitDialogBuilder;

public final class ConfirmClickListener implements View.OnClickListener
{
    private ExitDialogBuilder builder;

    public ConfirmClickListener(ExitDialogBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v)
    {
        builder.positiveListener.onClick(ExitGameDialog.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
