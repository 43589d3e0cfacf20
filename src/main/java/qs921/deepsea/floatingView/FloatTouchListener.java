/*
 * Drags the floating button with the finger and docks it to a side edge on release, keeping all
 * state in FloatingManager's shared fields. ACTION_DOWN cancels the pending dock and records where
 * the finger sits inside the button and on screen. ACTION_MOVE moves the window so that point
 * stays under the finger, and closes any open menu. ACTION_UP reschedules SnapRunnable. After a
 * real drag it also pins x to 0 or screenWidth, keeps y off the top edge and saves the position to
 * preferences.
 */
package qs921.deepsea.floatingView;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class FloatTouchListener implements View.OnTouchListener {

    private FloatingManager manager;

    FloatTouchListener(FloatingManager manager) {
        this.manager = manager;
    }

    /**
     * 处理触屏事件
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                manager.handler.removeCallbacks(manager.runnable);
                //换为全展图标
                manager.floatButton.setImageResource(manager.openDrawableId);

                //posX、posY为触点在屏幕中的位置，touchOffsetX、touchOffsetY为触点在该控件中的位置
                manager.touchOffsetX = motionevent.getX();
                manager.touchOffsetY = motionevent.getY();
                manager.downRawX = motionevent.getRawX();
                // Status bar height is subtracted from every raw Y, so down and move values share
                // one origin; in fullscreen getStatusBarHeight returns 0 and raw Y is used as is.
                manager.downRawY = motionevent.getRawY() - manager.getStatusBarHeight();
                manager.posX = motionevent.getRawX();
                manager.posY = motionevent.getRawY() - manager.getStatusBarHeight();

                Log.e("test", manager.posX + "down" + manager.posY);

                Log.e("SHLog", "yInScreen=" + manager.posY);
                Log.e("SHLog", "yInView=" + manager.touchOffsetY);

                // Returning false leaves the event to the view's own handling, so a tap with no
                // drag still reaches FloatClickListener.
                return false;
            case MotionEvent.ACTION_MOVE:
                manager.posX = motionevent.getRawX();
                manager.posY = motionevent.getRawY() - manager.getStatusBarHeight();
                //按下位置与移动位置不一样，视为拖动
                if (manager.posX != manager.downRawX || manager.posY != manager.downRawY) {
                    manager.hideMenu();
                }
                //更新浮动窗口位置参数
                //新位置减去触点在控件中的位置，才是控件的真实位置。这个位置相对于左上角原点
                manager.wmParams.x = (int) (manager.posX - manager.touchOffsetX);
                manager.wmParams.y = (int) (manager.posY - manager.touchOffsetY);
                Log.e("SHLog", "wmParams.y=" + manager.wmParams.y);
                FloatingManager.windowManager.updateViewLayout(manager.floatButton, manager.wmParams);  //刷新显示

                return false;
            case MotionEvent.ACTION_UP:
                // The dock timer restarts on every release, tap or drag, so the button shrinks
                // delayMillis after the last touch.
                manager.handler.postDelayed(manager.runnable, manager.delayMillis);
                //按下位置与抬起位置一样，视为单击
                if (manager.posX == manager.downRawX && manager.posY == manager.downRawY) {
                    // An unchanged position is a tap, so it returns false and the click listener
                    // fires; nothing is saved.
                    return false;
                }
                // For example, with screenWidth 1080 a release at posX 700 is past 540 and goes to
                // 1080, while posX 300 goes to 0.
                if (manager.posX > manager.screenWidth / 2) {
                    manager.posX = manager.screenWidth;
                } else {
                    manager.posX = 0;
                }
                //处理status bar高度
                int topLimit = manager.floatButton.getHeight() + manager.getStatusBarHeight();
                // The check uses raw Y, not posY. If the finger is within the button height plus
                // the status bar of the top, posY is reset to the button height.
                if (motionevent.getRawY() < topLimit) {
                    manager.posY = manager.floatButton.getHeight();
                }
                // The touch offset is subtracted again, so a button docked right starts
                // touchOffsetX short of screenWidth.
                manager.wmParams.x = (int) (manager.posX - manager.touchOffsetX);
                manager.wmParams.y = (int) (manager.posY - manager.touchOffsetY);
                Log.e("SHLog", "wmParams.y=" + manager.wmParams.y);
                FloatingManager.windowManager.updateViewLayout(manager.floatButton, manager.wmParams);  //刷新显示

                //保存位置数据
                SharedPreferences.Editor editor = manager.prefs.edit();
                // FloatingManager.init reads these x and y values back as the starting position.
                editor.putFloat("x", manager.posX);
                editor.putFloat("y", manager.posY);
                editor.commit();

                // Returning true consumes the release, so a drag is not also taken as a click.
                return true;
            default:
                return false;
        }
    }
}
