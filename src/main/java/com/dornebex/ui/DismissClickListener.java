/*
 * Closes the static ImageDialog.dialog on click; the builder passed to the constructor is not
 * kept.
 */
package com.dornebex.ui;

import android.view.View;

import com.dornebex.pushBroadcast.RealNameDialogBuilder;

public final class DismissClickListener implements View.OnClickListener
{
    public DismissClickListener(RealNameDialogBuilder builder) {}

    @Override
    public final void onClick(View v)
    {
        ImageDialog.dialog.dismiss();
    }
}
