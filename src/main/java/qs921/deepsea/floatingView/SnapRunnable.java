/*
 * Docks the floating button after delayMillis with no touches: it closes the menu, shows the half
 * icon for the nearer edge, moves the window and saves the position. It is posted by init, both
 * show-menu methods and ACTION_UP, and cancelled on ACTION_DOWN.
 */
package qs921.deepsea.floatingView;

import android.content.SharedPreferences;

final class SnapRunnable implements Runnable {

    private FloatingManager manager;

    SnapRunnable(FloatingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.hideMenu();
        SharedPreferences.Editor editor = manager.prefs.edit();
        if (manager.posX < manager.screenWidth / 2) {
            //半展左图标
            manager.floatButton.setImageResource(manager.rightDrawableId);
        }else{
            //半展右图标
            manager.floatButton.setImageResource(manager.leftDrawableId);
        }
        // Exactly half the width takes the left-side save but the half-right icon. Docking left
        // subtracts touchOffsetX, so posX 0 with offset 60 puts x at -60.
        if (manager.posX > manager.screenWidth / 2) {
            editor.putFloat("x", manager.screenWidth);
            manager.wmParams.x = (int) manager.posX;
        } else {
            editor.putFloat("x", 0);
            manager.wmParams.x = (int) (manager.posX - manager.touchOffsetX);

        }
        if (manager.windowManager != null) {
            manager.windowManager.updateViewLayout(manager.floatButton, manager.wmParams);  //刷新显示
        }

        editor.putFloat("y", manager.posY);
        editor.commit();
    }
}
