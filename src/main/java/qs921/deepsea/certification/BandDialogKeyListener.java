/*
 * Handles the back key on the bind-phone dialog by dismissing it and stamping restime like
 * remind-later; returning false leaves the event unconsumed.
 */
package qs921.deepsea.certification;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 
 * 返回键事件
 */
final class BandDialogKeyListener implements DialogInterface.OnKeyListener {
	
	BandDialogKeyListener(BandAccountDialog.Builder builder) {}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键,下次提醒,执行一次更新
			dialog.dismiss();
			BandAccountDialog.updateRestime();
		}
		return false;
	}
}
