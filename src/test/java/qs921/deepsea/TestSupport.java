package qs921.deepsea;

import android.os.Looper;

import java.util.concurrent.Callable;

import qs921.deepsea.util.Constants2;
import standin.AccountServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server behind the SDK's base URL, and waiting for a
 * reply that arrives on the main looper.
 */
public final class TestSupport {

    public static String startServer() {
        Constants2.baseUrl = AccountServer.start();
        return Constants2.baseUrl;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
