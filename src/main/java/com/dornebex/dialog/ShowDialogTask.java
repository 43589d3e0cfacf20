/*
 * Shows the shared loading dialog, which LoadingDialogHelper.show posts to the UI thread.
 */
package com.dornebex.dialog;

final class ShowDialogTask implements Runnable {

	@Override
	public final void run() {
		LoadingDialogHelper.progressDialog.show();
	}
}
