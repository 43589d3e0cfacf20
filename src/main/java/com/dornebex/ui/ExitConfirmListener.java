/*
 * On the exit dialog's confirm, closes the dialog first and then reports onExit(true) to the
 * game's callback; the button code is ignored.
 */
package com.dornebex.ui;

import android.content.DialogInterface;

import qs921.deepsea.sdk.callback.ExitCallback;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
    private ExitCallback callback;

    ExitConfirmListener(ExitCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        callback.onExit(true);
    }
}
