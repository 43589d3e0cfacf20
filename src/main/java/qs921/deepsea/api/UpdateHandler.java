/*
 * Turns GameUpdater's message codes into error dialogs on the handler's thread: 0 for a signature
 * mismatch, 1 for a package id mismatch and 2 for a failed download. Each case builds a new
 * UpdateWarnBuilder in place of owner.dialogBuilder. It wires a RetryListener carrying the same
 * code and a CancelUpdateListener.
 */
package qs921.deepsea.api;

import android.os.Handler;
import android.os.Message;

import qs921.deepsea.util.ResourceUtil;

final class UpdateHandler extends Handler {

	private GameUpdater owner;

	UpdateHandler(GameUpdater gameUpdater) {
		
		owner = gameUpdater;
	}
	@Override
	public final void handleMessage(Message msg) {
		
		// msg.what comes from the sendEmptyMessage calls in GameUpdater and the delayed posts in
		// RetryListener.
		switch(msg.what) {
		case 0://签名不一致
			// Cases 0 and 1 show the same message text and differ only in the retry type they pass
			// on.
			owner.dialogBuilder = new UpdateWarnDialog.UpdateWarnBuilder(owner.activity);
			owner.dialogBuilder.setLeftText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_continue_download")));
			owner.dialogBuilder.setMessage(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_update_sign_error")));
			owner.dialogBuilder.setRightText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_cancel")));
			owner.dialogBuilder.setPositiveButton(new RetryListener(owner, 0));
			owner.dialogBuilder.setnegativeButton(new CancelUpdateListener(owner));

			owner.dialogBuilder.Create().show();
			break;
		case 1://包名不一致
			owner.dialogBuilder = new UpdateWarnDialog.UpdateWarnBuilder(owner.activity);
			owner.dialogBuilder.setLeftText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_continue_download")));
			owner.dialogBuilder.setMessage(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_update_sign_error")));
			owner.dialogBuilder.setRightText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_cancel")));
			owner.dialogBuilder.setPositiveButton(new RetryListener(owner, 1));
			owner.dialogBuilder.setnegativeButton(new CancelUpdateListener(owner));

			owner.dialogBuilder.Create().show();
			break;
		case 2://下载失败
			owner.dialogBuilder = new UpdateWarnDialog.UpdateWarnBuilder(owner.activity);
			owner.dialogBuilder.setLeftText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_continue_download")));
			// Only the failure case uses the time-out text, and its retry resumes the download.
			owner.dialogBuilder.setMessage(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_shsdk_request_time_out_tip")));
			owner.dialogBuilder.setRightText(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "nto_sh_cancel")));
			owner.dialogBuilder.setPositiveButton(new RetryListener(owner, 2));
			owner.dialogBuilder.setnegativeButton(new CancelUpdateListener(owner));

			owner.dialogBuilder.Create().show();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}
