package qs921.deepsea.exit;

import android.content.DialogInterface;
import android.view.View;

/** 
 * 取消退出点击事件
 */
final class CancelClickListener implements View.OnClickListener {
	private ExitGameDialog.Builder builder;
	CancelClickListener(ExitGameDialog.Builder builder) {
		this.builder = builder;
	}

	//点击事件
	@Override
	public final void onClick(View view) {
		// A negative listener must be set or this throws.
		this.builder.negativeListener.onClick(ExitGameDialog.instance, DialogInterface.BUTTON_NEGATIVE);
	}
}
