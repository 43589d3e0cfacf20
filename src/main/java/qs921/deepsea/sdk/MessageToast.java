package qs921.deepsea.sdk;

import android.content.Context;
import android.widget.Toast;

import qs921.deepsea.api.BooleanCallback;

/**
 * Acts both as the update result callback and as the toast helper.
 */
public class MessageToast implements BooleanCallback {

    // Quits the app when the game update did not succeed
    @Override
    public final void callback(boolean success) {
        // Quits the process so the game cannot go on running after a forced update fails.
        if (!success) {
            System.exit(0);
        }

    }

    public static void show(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    /** A result toast: its title over its message. */
    public static void showBinding(Context c, String title, String msg) {
        show(c, title + "\n" + msg);
    }
}
