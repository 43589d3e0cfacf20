package qs921.deepsea.service;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import qs921.deepsea.TestSupport;
import qs921.deepsea.sdk.SDKEntry;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * Init binds the remote service, whose stub hands the game's settings to the native library.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    /**
     * The runner's own stderr, kept so tearDown can put it back after the test has captured it.
     */
    private final PrintStream stderr = System.err;

    @After
    public void tearDown() {
        System.setErr(stderr);
        // Cleared so that later tests in the same process do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        AccountServer.stop();
    }

    @Test
    public void initBindsTheServiceAndItsNativeInitGetsTheSettings() throws Exception {
        // Robolectric creates the manifest's service and binds it only when asked to.
        System.setProperty("robolectric.bindRealServices", "true");
        // The handler binds once per process: an earlier test's init may have bound it already.
        Field instance = RemoteServiceHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null. Emptying it makes init bind the service
        // again.
        instance.set(null, null);
        startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // The library reports its init call on stderr. Autoflush lets the poll below see each line
        // as soon as it is printed.
        System.setErr(new PrintStream(err, true));
        TestSupport.initSdk(activity);
        // Binding and the stub's call finish only while the looper runs, so the looper is idled
        // until the init line shows up.
        idleUntil(() -> err.toString().contains("init("));
        // package, user serial, game id, app key, channel, sub-channel, Android version, key
        assertEquals(Collections.singletonList("libninetwoone stand-in: init(qs921.deepsea, 0, 1001, , 1, , 15, SECRET_KEY_PLACEHOLDER)"),
                Arrays.stream(err.toString().split("\n")).filter(line -> line.startsWith("libninetwoone")).collect(Collectors.toList()));
    }
}
