/*
 * Forwards a click on the dialog's confirm button to the builder's positiveListener as
 * BUTTON_POSITIVE, passing along the dialog it was built for. The listener is read at click time,
 * so it must be set on the builder before the button is pressed.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;
import android.view.View;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;

final class PositiveClickListener implements View.OnClickListener {
    private UpdateWarnBuilder builder;
    private UpdateWarnDialog dialog;

    PositiveClickListener(UpdateWarnBuilder builder,
                          UpdateWarnDialog updateWarnDialog) {
        this.builder = builder;
        this.dialog = updateWarnDialog;
    }

    @Override
    public final void onClick(View v) {

        builder.positiveListener.onClick(dialog,
                DialogInterface.BUTTON_POSITIVE);
    }
}
