/*
 * Whichever button is pressed, this dialog handler returns to the user center screen with status
 * "usercenter" and clears the screens stacked above it. It holds only the email-binding activity,
 * which it uses as the launch context.
 */
package qs921.deepsea.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import qs921.deepsea.util.Utils;

final class BandEmailConfirmListener implements DialogInterface.OnClickListener {

	private UserCenterBandEmailActivity activity;

	BandEmailConfirmListener(UserCenterBandEmailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putString("status", "usercenter");
		Utils.startActivity(activity,
				UserCenterActivity.class, bundle,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
