/*
 * Reacts to the answer from the SDK exit prompt. On confirmation it closes the registration dialog
 * through the listener's view, then ends the process with status 0.
 */
package qs921.deepsea.register;

import qs921.deepsea.sdk.callback.ExitCallback;

final class ExitConfirmCallback implements ExitCallback {
    private ExitKeyListener listener;

    ExitConfirmCallback(ExitKeyListener exitKeyListener) {
        this.listener = exitKeyListener;
    }

    @Override
    public final void onExit(boolean confirmed) {
        if (confirmed) {
            this.listener.view.dismissDiglogView();
            System.exit(0);
        }
    }
}
