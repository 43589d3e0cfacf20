/*
 * Builds the exit-game confirmation dialog. The Builder collects positive and negative
 * DialogInterface listeners. Create() inflates the layout, stores the dialog in the static
 * instance and wires the two buttons to ConfirmClickListener and CancelClickListener. Those
 * listeners read the builder's fields at click time, so listeners set after Create still take
 * effect, and they report ExitGameDialog.instance, the most recently created dialog.
 */
package qs921.deepsea.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

/** 
 * 退出游戏
 */
public final class ExitGameDialog extends Dialog {

	private static ColorButton confirmButton; 		//确定退出游戏
	private static ColorButton cancelButton;   	 	//取消退出游戏

	//私有化最新对象
	static ExitGameDialog instance;
	
	public ExitGameDialog(Context context, int theme) {
		super(context, theme);
	}

	public static final class Builder {
		private Context context;
		DialogInterface.OnClickListener negativeListener;
		DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public final Builder setnegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Dismisses the static instance, so Create must have run first or this throws
		 * NullPointerException.
		 */
		public final void dialogDismiss() {
			instance.dismiss(); //关闭
		}

		/**
		 * @return 会话对象
		 * 
		 */
		public final ExitGameDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			instance = new ExitGameDialog(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
			//获取布局
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_exit_game_dialog"), null);
			instance.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//不显示LOGO时隐藏LOGO图片
			ImageView imageView = (ImageView) instance.findViewById(ResourceUtil.getId(context, "iv_logo"));
            // INVISIBLE hides the logo but keeps its space in the layout.
            if(imageView != null && !Constants2.showLogo){
            	imageView.setVisibility(View.INVISIBLE);
            }
			//设置确定退出监听事件
			confirmButton = (ColorButton) instance.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
			cancelButton  = (ColorButton) instance.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
			// A button missing from the layout is skipped rather than failing; ids are looked up
			// on the dialog after its content view was added.
			if(confirmButton != null)
				confirmButton.setOnClickListener(new ConfirmClickListener(this));
			if(cancelButton != null)
				cancelButton.setOnClickListener(new CancelClickListener(this));
			return instance;
		}
	}
}
