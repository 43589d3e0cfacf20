/*
 * Tests the floating ball that FloatingManager shows after a login, along with FloatingLogoUtil's
 * switches from the init reply. The login tests wait until SdkRuntime holds a controller, then
 * inspect the views added to the activity's window manager. A tap opens a MenuListView whose icons
 * each start UserCenterActivity with a page name and URL, and logout removes both windows; with
 * float_open off, the tap goes straight to the gift page. The snap test builds a manager without a
 * login and drives it with touch events and the main looper's clock, checking icons, x position
 * and the saved x preference.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import qs921.deepsea.TestSupport;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ball after a login: nav2/lists shows it, a tap opens its menu, whose icons open the
 * user center, and logout removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingManagerTest {
    /**
     * Expected order of the menu's icons; each name is both the status extra and the page path in
     * the url extra.
     */
    private static final String[] PAGES = {"usercenter", "gift", "game", "service", "bbs"};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The controller is null when a test never created one; otherwise the ball and menu
        // windows it added are removed so they do not carry into the next test.
        if (SdkRuntime.getCONTROLLER() != null) {
            SdkRuntime.getCONTROLLER().removeAllWindow();
        }
        // The float switch is static, so it is set back to true for the next test.
        SdkRuntime.setIsOpenFloat(true);
        AccountServer.stop();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private FloatingManager loginAndWaitForBall() throws Exception {
        TestSupport.startServer();
        // Gives logOut a listener to report to; both callbacks do nothing here.
        SDKEntry.getSdkInstance().setSDKLogoutListener(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        // Clears any controller from an earlier test, so the wait below ends only on the
        // controller this login creates.
        SdkRuntime.setCONTROLLER(null);
        TestSupport.login(activity);
        TestSupport.idleUntil(() -> SdkRuntime.getCONTROLLER() != null);
        return SdkRuntime.getCONTROLLER();
    }

    @Test
    public void afterLoginTheBallOpensTheMenuWhoseIconsOpenTheUserCenter() throws Exception {
        FloatingManager manager = loginAndWaitForBall();
        assertTrue(windows().contains(manager.floatButton));

        manager.floatButton.performClick();
        // The menu is the first child of the last window added, which is the window the tap
        // created.
        ViewGroup menu = (ViewGroup) ((ViewGroup) windows().get(windows().size() - 1)).getChildAt(0);
        assertTrue(menu instanceof MenuListView);
        assertEquals(PAGES.length, menu.getChildCount());
        for (int i = 0; i < PAGES.length; i++) {
            menu.getChildAt(i).performClick();
            // getNextStartedActivity takes the intent this icon's click started off the list, so
            // each loop pass sees only its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(PAGES[i], intent.getStringExtra("status"));
            assertEquals(Constants2.baseUrl + "page/" + PAGES[i], intent.getStringExtra("url"));
        }

        SDKEntry.getSdkInstance().logOut();
        assertFalse(windows().contains(manager.floatButton));
        // menu.getParent() is the root of the menu's window.
        assertFalse(windows().contains(menu.getParent()));
    }

    @Test
    public void withTheMenuSwitchedOffTheBallOpensTheGiftPage() throws Exception {
        TestSupport.startServer();
        // Set before login so the reply the login receives carries float_open as false.
        AccountServer.config("float_open", false);
        FloatingManager manager = loginAndWaitForBall();
        int windowCount = windows().size();

        manager.floatButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gift", intent.getStringExtra("status"));
        // There is no url extra and the window count is unchanged, showing the tap opened no menu.
        assertNull(intent.getStringExtra("url"));
        assertEquals(windowCount, windows().size());
    }

    private int icon(FloatingManager manager) {
        // Reads which drawable resource the ball's current image was created from.
        return shadowOf(manager.floatButton.getDrawable()).getCreatedFromResId();
    }

    private void touch(FloatingManager manager, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        manager.floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theBallSnapsToTheNearerEdgeAsAHalfIcon() {
        // A single URL entry lets init build the ball without any login.
        SdkRuntime.setURLLIST(Arrays.asList("{\"id\":0,\"url\":\"u\"}"));
        FloatingManager manager = FloatingManager.getSdkInstance(activity);
        manager.init();
        SdkRuntime.setCONTROLLER(manager);
        int width = manager.screenWidth;
        assertEquals(ResourceUtil.getDrawableId(activity, "nto_sh_user_float_view_takeup"), icon(manager));

        // First start: the right edge; after the delay, the half icon of a ball on the right.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(manager.delayMillis));
        // A ball snapped to the right edge shows the half_left drawable, and x equals the screen
        // width.
        assertEquals(ResourceUtil.getDrawableId(activity, "nto_sh_user_float_half_left_view"), icon(manager));
        assertEquals(width, manager.wmParams.x);
        // The snapped x is stored in the activity's preferences under "x"; -1 is only the default
        // for a missing value.
        assertEquals(width, activity.getPreferences(0).getFloat("x", -1), 0);

        // Dragged into the left half: it goes to the left edge and, after the delay, shows the other half icon.
        touch(manager, MotionEvent.ACTION_DOWN, width - 10, 200);
        // A touch down switches to the open icon at once, before any move.
        assertEquals(ResourceUtil.getDrawableId(activity, "nto_sh_user_float_view_open"), icon(manager));
        // width / 3 lies in the left half (a width of 480 gives 160), so releasing there snaps the
        // ball to x 0.
        touch(manager, MotionEvent.ACTION_MOVE, width / 3, 250);
        touch(manager, MotionEvent.ACTION_UP, width / 3, 250);
        assertEquals(0, activity.getPreferences(0).getFloat("x", -1), 0);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(manager.delayMillis));
        assertEquals(ResourceUtil.getDrawableId(activity, "nto_sh_user_float_half_right_view"), icon(manager));
        assertTrue(manager.wmParams.x <= 0);
    }

    @Test
    public void theInitReplySwitchBitsAndColours() {
        // 10 is binary 1010 and sets the flags to false, true, false, true; 5 is binary 0101 and
        // gives the opposite pattern.
        FloatingLogoUtil.ControlKFSwitch(10);
        assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(Constants2.emailAllowed,
                Constants2.showUserProtocol, Constants2.showCustomerService, Constants2.showLogo));
        FloatingLogoUtil.ControlKFSwitch(5);
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(Constants2.emailAllowed,
                Constants2.showUserProtocol, Constants2.showCustomerService, Constants2.showLogo));
        FloatingLogoUtil.ControlKFSwitch(0);

        FloatingLogoUtil.setButtonColor("{\"button_color1\":\"\",\"button_color2\":\"#123456\"}");
        // An empty button_color1 leaves buttonColor1 at #e60012, while the non-empty button_color2
        // replaces its value.
        assertEquals("#e60012", Constants2.buttonColor1);
        assertEquals("#123456", Constants2.buttonColor2);
        assertEquals(1, Constants2.loginUiType);
        // buttonColor2 is static, so it is set back to #FFA800 after the check.
        Constants2.buttonColor2 = "#FFA800";
    }
}
