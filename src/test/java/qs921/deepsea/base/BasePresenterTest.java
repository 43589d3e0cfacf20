/*
 * Tests the request path that presenters share, using RegisterPresenter's random-account request.
 * A reply from AccountServer must reach the attached view's callback with code 0 and a JSON body.
 * A hand-made HttpServer checks that a reply setting its own cookie still arrives, and that the
 * model field is form-encoded only once. An unreachable port must end in the time-out toast
 * without calling the view. The view stores code and response, so each test idles the main looper
 * until one of them is set.
 */
package qs921.deepsea.base;

import android.app.Activity;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import qs921.deepsea.register.RegisterPresenter;
import qs921.deepsea.register.RegisterView;
import qs921.deepsea.util.Constants2;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

/**
 * The transport every job rests on: a presenter's request reaches the server, and its reply, or
 * its failure, comes back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    private Activity activity;
    private RegisterPresenter presenter = new RegisterPresenter();
    /**
     * code stays null until the view is called; tests wait on it, and in the failure case its null
     * value proves the view was skipped.
     */
    private Integer code;
    private String response;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads Constants2's settings for this activity before any request is built.
        Constants2.initSetting(activity);
        presenter.attachView(new RegisterView() {
            @Override
            public void receiveUserRegist(int c, String r) {
            }

            @Override
            public void receiveUserGetRandomRegistAccount(int c, String r) {
                code = c;
                response = r;
            }
        });
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    @Test
    public void replyReachesTheViewOnTheMainLooper() throws Exception {
        startServer();
        presenter.userGetRandomRegistAccount(activity);
        idleUntil(() -> code != null);
        assertEquals(0, (int) code);
        assertFalse(new JSONObject(response).getString("uname").isEmpty());
        assertEquals("1001", AccountServer.received("userExt/new_uname").get(0));
    }

    @Test
    public void replyWithAnotherCookieReachesTheViewAndTheModelIsEncodedOnce() throws Exception {
        String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body[0] = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
            // The ret/msg envelope carries the view's payload as a JSON string inside msg, so the
            // view receives the inner object with uname u1001.
            byte[] reply = "{\"ret\":0,\"msg\":\"{\\\"uname\\\":\\\"u1001\\\"}\"}".getBytes(StandardCharsets.UTF_8);
            // An extra Set-Cookie header shows that a reply carrying a new cookie still reaches
            // the view.
            exchange.getResponseHeaders().add("Set-Cookie", "lang=zh; path=/");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Every request is pointed at this server through its ephemeral port.
        Constants2.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Constants2.MODEL = "Pixel 7";
        try {
            presenter.userGetRandomRegistAccount(activity);
            // Waiting on either outcome lets a failed request end the wait too; the assertions
            // below then report what happened.
            idleUntil(() -> code != null || ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.stop(0);
            Constants2.MODEL = Build.MODEL;
        }
        assertEquals("u1001", new JSONObject(response).getString("uname"));
        // The space is form-encoded once as "+"; encoding twice would turn the + into %2B and fail
        // this check. The body is passed as the assertion message to show what was sent.
        assertTrue(body[0], body[0].contains("model=Pixel+7"));
    }

    @Test
    public void failureToastsTheTimeOutAndSkipsTheView() throws Exception {
        // Nothing is expected to answer on port 1, so the request fails and the presenter should
        // show the time-out toast.
        Constants2.baseUrl = "http://127.0.0.1:1/";
        presenter.userGetRandomRegistAccount(activity);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A null code proves the view callback never ran.
        assertNull(code);
    }
}
