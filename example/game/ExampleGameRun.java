/*
 * Runs ExampleGameActivity under Robolectric with native graphics against AccountServer, waits for
 * the SDK's login dialog, saves a picture of it, takes the offered account and then waits for
 * login. The dialog is never held in a field: loginDialog looks it up each time among the shown
 * dialogs by the account field's id. AccountServer is started in run and stopped in tearDown.
 */
package game;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.applog.TeaAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.robolectric.Shadows.shadowOf;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * Runs the example game against the stand-in server, writes the login screen the SDK shows to
 * target/example-login.png, logs in and prints the TouTiao plug-in's events:
 * mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameRun {

    @After
    public void tearDown() {
        // Runs after run even when it throws, so no server is left running into the next test.
        AccountServer.stop();
    }

    @Test
    public void run() throws Exception {
        System.out.println("[run] stand-in server at " + startServer());
        // the player has allowed the phone permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so SDK init and the login
        // request begin here.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        int accountId = ResourceUtil.getId(game, "et_input_account");
        // Waits until the account field holds text, so the saved picture shows the filled-in
        // account.
        idleUntil(() -> loginDialog(accountId) != null && ((TextView) loginDialog(accountId).findViewById(accountId)).length() > 0);
        View screen = loginDialog(accountId).getWindow().getDecorView();
        // Sized to the decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "example-login.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] login screen written to " + png.getAbsolutePath());
        loginDialog(accountId).findViewById(ResourceUtil.getId(game, "reg_compete_btn")).performClick(); // the player takes the account
        idleUntil(() -> SDKEntry.getSdkInstance().logined);
        System.out.println("[run] TouTiao applog events: " + TeaAgent.events);
    }

    /**
     * The first dialog that is still showing and holds the view, or null; the isShowing check
     * skips dialogs that were shown but have since closed.
     */
    private static Dialog loginDialog(int accountId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(accountId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
