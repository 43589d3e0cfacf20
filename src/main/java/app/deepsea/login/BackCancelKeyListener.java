/*
 * Swallows the Back key on a QuickLoginView dialog while its isLoggingIn flag is set, so the
 * dialog cannot be backed out of mid-login; other keys and auto-repeat events pass through.
 */
package app.deepsea.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackCancelKeyListener implements DialogInterface.OnKeyListener {
    private QuickLoginView quickLoginView;

    BackCancelKeyListener(QuickLoginView quickLoginView) {
        this.quickLoginView = quickLoginView;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && this.quickLoginView.isLoggingIn) {
            return true;
        }
        return false;
    }
}
