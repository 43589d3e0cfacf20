/*
 * Handles the negative button of the error dialogs. It closes the dialog and reports false through
 * the callback that GameUpdater stored in updateGame.
 */
package qs921.deepsea.api;

import android.content.DialogInterface;

final class CancelUpdateListener implements DialogInterface.OnClickListener {
	
	private GameUpdater owner;


	CancelUpdateListener(GameUpdater gameUpdater) {
		
		owner = gameUpdater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		owner.callback.callback(false);
	}
}
