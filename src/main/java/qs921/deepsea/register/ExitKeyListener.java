/*
 * Intercepts the back key on the registration dialog. Instead of closing the dialog, it opens the
 * SDK exit prompt and passes an ExitConfirmCallback that holds this listener, so it can later
 * reach the view.
 */
package qs921.deepsea.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import qs921.deepsea.sdk.SDKEntry;

final class ExitKeyListener implements DialogInterface.OnKeyListener {
    final RegistView view;

    ExitKeyListener(RegistView registView) {
        this.view = registView;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the key release counts, so one back press opens one prompt rather than two (one for
        // down, one for up).
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            SDKEntry.getSdkInstance().exitGame((Activity)view.getViewContext(), new ExitConfirmCallback(this));
            handled = true;
        }
        return handled;
    }

}
