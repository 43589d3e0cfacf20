/*
 * Owns the floating button window and its pop-out menu for one Activity. init adds an ImageView to
 * the Activity's WindowManager at the position saved in preferences and schedules SnapRunnable.
 * FloatTouchListener, FloatClickListener and SnapRunnable read and write this class's
 * package-private fields (wmParams, positions, touch offsets, handler, runnable) to drag, open and
 * dock the button. The show-menu methods add a MenuListView window beside the button, or remove it
 * if one is showing. One instance is kept by getSdkInstance until removeAllWindow clears it.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.util.ResourceUtil;

public class FloatingManager {

    Activity activity;

    SharedPreferences prefs;
    /**
     * Static, and it also marks initialisation: init does nothing while it is non-null, and
     * removeAllWindow sets it back to null.
     */
    static WindowManager windowManager;
    WindowManager.LayoutParams wmParams;
    ImageView floatButton;
    int rightDrawableId;
    int leftDrawableId;
    private int takeUpDrawableId;
    int openDrawableId;
    int[] location = {0, 0};// 悬浮球所在位置

    //MenuListView相关
    private WindowManager.LayoutParams menuParams;
    private MenuListView menuView = null;
    private LinearLayout menuContainer;

    /**
     * Set by init. Docking and menu-side choices compare positions against screenWidth / 2.
     */
    int screenWidth = 0;
    /**
     * Cached by getStatusBarHeight, where 0 triggers the lookup. In fullscreen the value is reset
     * to 0, so the lookup runs on every call.
     */
    private int statusBarHeight;
    int originX;
    /**
     * volatile so the double-checked locking in getSdkInstance publishes a fully built instance.
     */
    private volatile static FloatingManager instance = null;

    /**
     * Also used as the delay before an open menu closes, because SnapRunnable calls hideMenu.
     */
    int delayMillis = 4 * 1000; //悬浮窗靠边延时
    /**
     * Static, so it is computed once per process and kept even after removeAllWindow.
     */
    private static float  scale = 0;

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so SnapRunnable
     * runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * posX and posY are the current point below the status bar, touchOffset is the touch point
     * inside the button, and downRaw is the point at ACTION_DOWN.
     */
    float posX, posY, touchOffsetX, touchOffsetY, downRawX ,downRawY;
    Runnable runnable = new SnapRunnable(this);

    public FloatingManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity argument matters only on the first call; later calls return the existing
     * instance even for another Activity.
     */
    public static FloatingManager getSdkInstance(Activity activity) {
        if (instance == null) {
            synchronized (FloatingManager.class) {
                if (instance == null) {
                    instance = new FloatingManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化悬浮窗
     */
    public void init() {
        // Guarded by windowManager so a repeated init does not add a second button.
        if (windowManager == null) {
            rightDrawableId = ResourceUtil.getDrawableId(activity, "nto_sh_user_float_half_right_view");
            leftDrawableId = ResourceUtil.getDrawableId(activity, "nto_sh_user_float_half_left_view");
            takeUpDrawableId = ResourceUtil.getDrawableId(activity, "nto_sh_user_float_view_takeup");
            openDrawableId = ResourceUtil.getDrawableId(activity, "nto_sh_user_float_view_open");
            windowManager = activity.getWindowManager();
            wmParams = new WindowManager.LayoutParams();
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            floatButton = new ImageView(activity);
            screenWidth = new FloatingLogoUtil(activity).screenWidth;
            if(scale == 0){
                // scale is the smaller factor; a 1080x1920 screen gives min(2.25, 4.0) = 2.25,
                // which MenuListView uses to size its strip.
                if(new FloatingLogoUtil(activity).heightScale<new FloatingLogoUtil(activity).widthScale)
                    scale = new FloatingLogoUtil(activity).heightScale;
                else
                    scale = new FloatingLogoUtil(activity).widthScale;
            }
            floatButton.setImageResource(takeUpDrawableId);
            floatButton.getLocationOnScreen(location);
            originX = wmParams.x;
            // 设置移动事件监听器
            floatButton.setOnTouchListener(new FloatTouchListener(this));
            floatButton.setOnClickListener(new FloatClickListener(this));
            wmParams.height = wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            prefs = activity.getPreferences(Context.MODE_PRIVATE);

            // The first run defaults to the right edge at half the screen height. Later runs read
            // the x and y saved by FloatTouchListener and SnapRunnable.
            posX = prefs.getFloat("x", new FloatingLogoUtil(activity).screenWidth);
            posY = prefs.getFloat("y", new FloatingLogoUtil(activity).screenHeight / 2);
            // Offsets start at 60 px and are replaced by the real in-button touch point on the
            // first ACTION_DOWN.
            touchOffsetX = 60;
            touchOffsetY = 60;
            wmParams.x = (int) posX;
            wmParams.y = (int) posY;
            windowManager.addView(floatButton, wmParams);
            // The first dock happens delayMillis (4 s) after the button appears.
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * 显示菜单栏
     */
    protected final void showMenuLeft() {
        // Works as a toggle: with no menu showing it builds one, otherwise it hides the current
        // one.
        if (this.menuParams == null && this.menuView == null) {
            windowManager = activity.getWindowManager();
            menuParams = new WindowManager.LayoutParams();
            menuParams.format = PixelFormat.RGBA_8888;
            menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            menuParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Places the menu left of the button, estimating 0.86 button widths per URL entry. For
            // example, screenWidth 1080, a 100 px button and 3 entries give 1080 - 258 - 100 =
            // 722.
            menuParams.x = (int)(screenWidth-floatButton.getWidth()*SdkRuntime.getURLLIST().size()*0.86-floatButton.getWidth());
            menuParams.y = wmParams.y;
            menuParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            menuView = new MenuListView(activity, floatButton.getHeight(), scale, screenWidth, windowManager, menuParams, MenuListView.Side.LEFT, this);
            menuContainer = new LinearLayout(activity);
            menuContainer.addView(menuView);
            windowManager.addView(menuContainer, menuParams);
        } else {
            hideMenu();
        }
        // Posted in both branches, so an open menu is closed by SnapRunnable after delayMillis.
        handler.postDelayed(runnable, delayMillis);
    }

    protected final void showMenuRight() {
        if (this.menuParams == null && this.menuView == null) {
            windowManager = activity.getWindowManager();
            menuParams = new WindowManager.LayoutParams();
            menuParams.format = PixelFormat.RGBA_8888;
            menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            menuParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The menu starts one button width from the left edge, next to a button docked at x 0.
            menuParams.x = floatButton.getWidth();
            menuParams.y = wmParams.y;
            menuParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            menuView = new MenuListView(activity, floatButton.getHeight(), scale, screenWidth, windowManager, menuParams, MenuListView.Side.RIGHT, this);
            menuContainer = new LinearLayout(activity);
            menuContainer.addView(menuView);
            windowManager.addView(menuContainer, menuParams);
        } else {
            hideMenu();
        }
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 隐藏菜单栏
     */
    protected final void hideMenu() {
        // Returns early unless a menu is showing. Clearing menuParams and menuView afterwards lets
        // the next show call build a new menu.
        if (windowManager == null) return;
        if (this.menuView == null) return; if (this.menuParams == null) return;
        windowManager.removeView(this.menuContainer);
        this.menuParams = null; this.menuView = null;
    }

    /**
     * Removes the menu and button windows and drops the static instance, so the next
     * getSdkInstance builds a new manager.
     */
    public void removeAllWindow(){
        if (floatButton == null) return; if (windowManager == null) return;
        hideMenu();
        windowManager.removeView(floatButton);
        windowManager = null;
        activity = null;
        instance = null;
    }

    /**
     * 获取状态栏高度
     */
    final int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimension by reflection; if any
                // reflection step fails, the value stays 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = field.getInt(dimens);
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // A fullscreen window gets 0, so touch Y values are taken as raw screen Y.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        }
        Log.e("SHLog", "statusBarHeight=" + statusBarHeight);
        return statusBarHeight;
    }
}
