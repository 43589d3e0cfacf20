/*
 * Forwards a click on the dialog's cancel button to the builder's negativeListener as
 * BUTTON_NEGATIVE, passing along the dialog it was built for. The listener is read at click time,
 * so it must be set on the builder before the button is pressed.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;
import android.view.View;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;

final class NegativeClickListener implements View.OnClickListener {
    private UpdateWarnBuilder builder;
    private UpdateWarnDialog dialog;

    NegativeClickListener(UpdateWarnBuilder builder,
                          UpdateWarnDialog updateWarnDialog) {
        this.builder = builder;
        this.dialog = updateWarnDialog;
    }

    @Override
    public final void onClick(View v) {
        builder.negativeListener.onClick(dialog,
                DialogInterface.BUTTON_NEGATIVE);
    }
}
