/*
 * Consumes no touch events: onTouch always returns false, so touches go on to the view's normal
 * handling.
 */
package qs921.deepsea.usercenter.activity;

import android.view.MotionEvent;
import android.view.View;

final class UserCenterTouchListener implements View.OnTouchListener {

	UserCenterTouchListener(UserCenterActivity activity) {
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
