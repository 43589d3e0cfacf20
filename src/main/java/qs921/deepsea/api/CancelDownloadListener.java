/*
 * Handles the negative button of the first update prompt. It closes the dialog and reports false
 * to the callback given at construction, without starting any download.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

	private BooleanCallback callback;

	CancelDownloadListener(GameUpdater gameUpdater, BooleanCallback callback) {

		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		callback.callback(false);
	}
}
