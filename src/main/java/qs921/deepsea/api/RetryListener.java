/*
 * Handles the positive button of the update error dialogs. Type 2 starts a new Downloader that
 * resumes from the task's completed length. Types 0 and 1 set the progress to 99 and post message
 * 1 after 15000 ms, so UpdateHandler shows the package id dialog again.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {

	private GameUpdater owner;
	private int errorType;

	RetryListener(GameUpdater gameUpdater, int errorType) {

		owner = gameUpdater;
		this.errorType = errorType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (errorType == 2) {//重新下载
			owner.downloader = new Downloader();
			owner.downloader.downLoad(owner.downloadInfo, true,owner.downloadListener);
		} else if (errorType == 0) {
			owner.progressBuilder.setProgress(99);
			owner.mHandler.sendEmptyMessageDelayed(1, 15000L);
		} else {
			owner.progressBuilder.setProgress(99);
			owner.mHandler.sendEmptyMessageDelayed(1, 15000L);
		}
		dialog.dismiss();
	}
}
