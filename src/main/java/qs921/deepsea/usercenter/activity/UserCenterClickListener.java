/*
 * Forwards every click to the user center activity's own onClick, which then decides what to do by
 * view id.
 */
package qs921.deepsea.usercenter.activity;

import android.view.View;

final class UserCenterClickListener implements View.OnClickListener {
	
	private UserCenterActivity activity;
	
	UserCenterClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onClick(v);
	}
}
