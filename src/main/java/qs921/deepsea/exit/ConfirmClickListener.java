package qs921.deepsea.exit;

import android.content.DialogInterface;
import android.view.View;

/** 
 * 确定退出点击事件
 */
final class ConfirmClickListener implements View.OnClickListener {
	private ExitGameDialog.Builder builder;
	ConfirmClickListener(ExitGameDialog.Builder builder) {
		this.builder = builder;
	}

	//点击事件
	@Override
	public final void onClick(View view) {
		// A positive listener must be set or this throws.
		this.builder.positiveListener.onClick(ExitGameDialog.instance, DialogInterface.BUTTON_POSITIVE);
	}
}
