/*
 * Receives the SDK exit prompt's answer for BackKeyListener; when isClosed is true it dismisses
 * the LoginView dialog and terminates the process, otherwise nothing changes.
 */
package app.deepsea.login;

import qs921.deepsea.sdk.callback.ExitCallback;

final class ExitDismissCallback implements ExitCallback {
    private BackKeyListener parentListener;

    ExitDismissCallback(BackKeyListener parentListener) {
        this.parentListener = parentListener;
    }

    public final void onExit(boolean isClosed) {
        if (isClosed) {
            this.parentListener.loginView.dismissDiglogView();
            System.exit(0);
        }
    }
}
