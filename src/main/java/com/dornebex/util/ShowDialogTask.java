/*
 * Runnable, posted by HttpResponseCallback to the UI thread, that shows the loading dialog for an
 * activity with the given message.
 */
package com.dornebex.util;

import android.app.Activity;

import com.dornebex.dialog.LoadingDialogHelper;

final class ShowDialogTask implements Runnable {

	private Activity activity;
	private String dialogMessage;
	
	ShowDialogTask(HttpResponseCallback httpResponseCallback, Activity activity,
			String dialogMessage) {
		this.activity = activity;
		this.dialogMessage = dialogMessage;
	}

	@Override
	public final void run() {
		LoadingDialogHelper.show(activity, dialogMessage);
	}
}
