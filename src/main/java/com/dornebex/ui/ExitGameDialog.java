/*
 * A plain Dialog whose static fields hold the current exit dialog and its buttons, shared by
 * ExitDialogBuilder and the exit click listeners.
 */
package com.dornebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

public final class ExitGameDialog extends Dialog
{
    public static ExitGameDialog dialog;
    public static Button confirmButton;
    public static Button cancelButton;

    public ExitGameDialog(Context context, int resId)
    {
        super(context, resId);
    }
}
