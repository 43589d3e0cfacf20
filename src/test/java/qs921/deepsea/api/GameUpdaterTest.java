/*
 * Drives GameUpdater end to end. An init reply from AccountServer with a forced update opens
 * UpdateWarnDialog, and its confirm button downloads the APK while a progress dialog shows the
 * percentage. The APK's package and signing certificate then decide between starting an install
 * intent and showing a retry dialog. setUp gives the host package a signature and loads an APK
 * built for this package, so the MD5 handed to AccountServer.forceUpdate selects the match or
 * mismatch case. Further tests build GameUpdater directly from an UpdateConfig to cover cancel, a
 * 404 that a retry fixes, and a reply with no content length.
 */
package qs921.deepsea.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forced update: the init reply's forceupdate opens the warn dialog, "update" downloads the
 * file from the stand-in while the progress dialog counts, and the APK's package and signature
 * decide between the installer and the retry dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdaterTest {
    /** The host's signing certificate (Robolectric gives the package none). */
    private static final String CERT = "3082010a0282010100c4";
    private Activity activity;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(CERT)};
        // aapt's package of this project: an APK whose manifest names this package
        apk = Files.readAllBytes(Paths.get("target/android/resources.ap_"));
    }

    @After
    public void tearDown() {
        AccountServer.stop();
        // forceUpdate is static, so it is reset to keep later tests from seeing a pending forced
        // update.
        Constants2.forceUpdate = false;
    }

    /** What the server sends: the certificate's MD5 with a junk character after each one. */
    private static String sentMd5(String cert) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(new Signature(cert).toByteArray())) {
            // Each byte becomes two lowercase hex digits, each followed by 'z'; for example, byte
            // 0x0a gives "0za" and a 16-byte digest gives 64 characters. Masking with 0xff keeps a
            // negative byte such as -1 at the two digits ff.
            sb.append(String.format("%02x", b & 0xff).replaceAll("(.)", "$1z"));
        }
        return sb.toString();
    }

    private Dialog click(String buttonId) {
        // Acts on whichever dialog was shown last, so callers must first wait until the intended
        // dialog is the latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(activity, buttonId)).performClick();
        return dialog;
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }

    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    /** Init with a forced update, then "update" in the warn dialog; returns the warn dialog. */
    private Dialog initAndUpdate(String md5) throws Exception {
        TestSupport.startServer();
        AccountServer.forceUpdate(apk, md5);
        TestSupport.initSdk(activity);
        // Init runs asynchronously, so the main looper is idled until the warn dialog is the
        // latest one shown.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateWarnDialog);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals(string("nto_sh_issure_update"), text(warn, "nto_sh_tv_tip"));
        SDKEntry.getSdkInstance().login(activity, null); // waits for the update: opens nothing
        // assertSame proves the login call added no new dialog on top of the warn dialog.
        assertSame(warn, ShadowDialog.getLatestDialog());
        // The warn dialog's confirm button starts the download; the dialog returned is the warn
        // dialog, not the progress dialog that follows it.
        return click("nto_sh_find_pwd_confirm_btn");
    }

    private Intent waitForInstaller() throws Exception {
        // A one-element array lets the lambda keep the intent it polls. getNextStartedActivity
        // removes the intent it returns, so the value must be kept rather than read again.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Dialog warn = initAndUpdate(sentMd5(CERT));
        assertFalse(warn.isShowing());
        // Right after the click, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent install = waitForInstaller();
        TestSupport.idleUntil(() -> true);
        assertEquals("100%", text(progress, "nto_sh_tv_update_progress_value"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's authority must resolve to UpdateFileProvider, so the provider's
        // manifest entry and the authority the updater builds have to agree.
        assertEquals(UpdateFileProvider.class.getName(),
                activity.getPackageManager().resolveContentProvider(install.getData().getAuthority(), 0).name);
        // The download is saved byte for byte as ntogame/release.apk under the app's external
        // files directory.
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "ntogame/release.apk").toPath()));
    }

    @Test
    public void apkSignedByAnotherKeyGetsTheRetryDialog() throws Exception {
        // The digest of a different certificate makes the signature check fail, which ends in the
        // retry dialog with the sign-error text.
        initAndUpdate(sentMd5("3082ffff"));
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(string("nto_sh_update_sign_error"), text(retry, "nto_sh_tv_tip"));
        assertEquals(string("nto_sh_continue_download"), text(retry, "nto_sh_find_pwd_confirm_btn"));
        // No install intent may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelEndsThroughTheCallback() {
        UpdateConfig config = new UpdateConfig();
        // The URL only has to be well formed, because cancelling the warn dialog ends the update
        // through the callback before any download starts.
        config.setUrl("http://127.0.0.1:9/release.apk");
        config.setMd5("");
        Boolean[] result = new Boolean[1];
        // The Boolean array records the callback's argument; if it stayed null, that would show
        // the callback never ran.
        new GameUpdater(activity, config).updateGame(success -> result[0] = success);
        Dialog warn = click("nto_sh_find_pwd_cancel_btn");
        assertEquals(Boolean.FALSE, result[0]);
        assertFalse(warn.isShowing());
    }

    @Test
    public void failedDownloadIsRetriedFromTheRetryDialog() throws Exception {
        UpdateConfig config = new UpdateConfig();
        config.setUrl(TestSupport.startServer() + "update/release.apk"); // no update served yet: 404
        config.setMd5(sentMd5(CERT));
        new GameUpdater(activity, config).updateGame(success -> {
        });
        click("nto_sh_find_pwd_confirm_btn");
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        // A failed download shows the time-out text together with a continue-download button.
        assertEquals(string("nto_shsdk_request_time_out_tip"), text(ShadowDialog.getLatestDialog(), "nto_sh_tv_tip"));
        assertEquals(string("nto_sh_continue_download"), text(ShadowDialog.getLatestDialog(), "nto_sh_find_pwd_confirm_btn"));
        // Once the update is served, the same retry button fetches it and reaches the installer.
        AccountServer.forceUpdate(apk, config.getMd5());
        click("nto_sh_find_pwd_confirm_btn");
        assertEquals(Intent.ACTION_VIEW, waitForInstaller().getAction());
    }

    @Test
    public void downloadWithoutContentLengthGetsTheRetryDialog() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length header,
            // and the updater is expected to end in the retry dialog.
            exchange.sendResponseHeaders(200, 0); // chunked: no content-length
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            UpdateConfig config = new UpdateConfig();
            config.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/release.apk");
            config.setMd5(sentMd5(CERT));
            new GameUpdater(activity, config).updateGame(success -> {
            });
            click("nto_sh_find_pwd_confirm_btn");
            Dialog progress = ShadowDialog.getLatestDialog();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
            assertEquals(string("nto_sh_continue_download"), text(ShadowDialog.getLatestDialog(), "nto_sh_find_pwd_confirm_btn"));
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
