/*
 * Handles taps on the floating button. When SdkRuntime reports the float menu as enabled, a tap
 * toggles the menu on the side facing the screen centre; otherwise it opens UserCenterActivity
 * with status "gift".
 */
package qs921.deepsea.floatingView;

import android.os.Bundle;
import android.view.View;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.Utils;

final class FloatClickListener implements View.OnClickListener {

    private  FloatingManager manager;

    FloatClickListener(FloatingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        if (SdkRuntime.getIsOpenFloat()){
            // Stops the pending dock so the icon stays fully open; showMenuLeft and showMenuRight
            // post it again.
            manager.handler.removeCallbacks(manager.runnable);
            manager.floatButton.setImageResource(manager.openDrawableId);
            manager.floatButton.getLocationOnScreen(manager.location);
            Logger.i("location-x:" + manager.location[0] + "--Y:" + manager.location[1]);
            manager.originX = manager.wmParams.x;
            // For example, with screenWidth 1080 a button at x 900 is past 540, so the menu opens
            // to its left.
            if (manager.originX>manager.screenWidth/2){
                manager.showMenuLeft();
            }else{
                manager.showMenuRight();
            }
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("status","gift");
            Utils.startActivityForResult(manager.activity, UserCenterActivity.class, bundle, 0, 101);
        }

    }

}
