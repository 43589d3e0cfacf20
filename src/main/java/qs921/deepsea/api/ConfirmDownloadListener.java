/*
 * Handles the positive button of the update prompt. It starts a non-resumed download of the
 * updater's task on a background thread, shows the progress dialog, then closes the prompt.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {

	private GameUpdater owner;

	ConfirmDownloadListener(GameUpdater gameUpdater) {

		owner = gameUpdater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		owner.downloader.downLoad(owner.downloadInfo, false, owner.downloadListener);
		owner.progressDialog.show();
		dialog.dismiss();
	}
}
