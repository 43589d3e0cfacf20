/*
 * A dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.dornebex.ui;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
