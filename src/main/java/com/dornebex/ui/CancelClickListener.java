/*
 * Forwards a click on the exit dialog's cancel button to the builder's negativeListener, passing
 * the static ExitGameDialog.dialog and BUTTON_NEGATIVE as the button code.
 */
package com.dornebex.ui;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.dialog2.ExitDialogBuilder;

public final class CancelClickListener implements View.OnClickListener
{
    private ExitDialogBuilder builder;

    public CancelClickListener(ExitDialogBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v)
    {
        builder.negativeListener.onClick(ExitGameDialog.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
