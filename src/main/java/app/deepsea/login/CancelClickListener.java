/*
 * Cancels a pending quick login on click: stops the QuickLoginView timer, clears isLoggingIn,
 * calls selectLoginUi, and dismisses its dialog plus the lbContentDialog when one exists.
 */
package app.deepsea.login;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private QuickLoginView quickLoginView;

    CancelClickListener(QuickLoginView quickLoginView) {
        this.quickLoginView = quickLoginView;
    }

    public final void onClick(View v) {
        this.quickLoginView.timer.cancel();
        // Clearing this lets BackCancelKeyListener stop swallowing the Back key.
        this.quickLoginView.isLoggingIn = false;
        QuickLoginView.selectLoginUi(this.quickLoginView);
        this.quickLoginView.dismissDiglogView();
        if (this.quickLoginView.lbContentDialog != null) {
            this.quickLoginView.lbContentDialog.dismissDiglogView();
        }
    }
}
