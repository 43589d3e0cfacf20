/*
 * When Back is released in the LoginView dialog, starts the SDK's exitGame prompt with an
 * ExitDismissCallback that closes the dialog and ends the process if the user confirms.
 */
package app.deepsea.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import qs921.deepsea.sdk.SDKEntry;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoginView loginView;

    BackKeyListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP keeps one press, which also sends a down event, from opening
        // the exit prompt twice.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        SDKEntry.getSdkInstance().exitGame((Activity) this.loginView.getViewContext(), new ExitDismissCallback(this));
        return true;
    }
}
