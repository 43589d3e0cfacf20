/*
 * Builds the bind-tip dialog. The builder inflates the layout into a themed dialog, hides the logo
 * when Constants2.showLogo is false, and wires the confirm button to the positive listener through
 * BindTipClickListener. The built dialog and its confirm button are kept in static fields, so only
 * the most recently created dialog is reachable, and dialogDismiss acts on that one.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import qs921.deepsea.floatingView.FloatingLogoUtil;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

public final class BindTipDialog extends Dialog {
	/**
	 * Replaced by each Create call. BindTipClickListener and dialogDismiss read it, so both refer
	 * to the last dialog built.
	 */
	public static BindTipDialog dialog;
	public static TextView confirmButton;
	
	public BindTipDialog(Context context, int theme) {
		super(context, theme);
	}

	public static final class Builder {
		private Context context;
		DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Acts on the static dialog, which stays null until Create has run at least once.
		 */
		public final void dialogDismiss() {
			dialog.dismiss();
		}
		
		public final BindTipDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new BindTipDialog(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_bind_tip_dialog"),
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The view is cast to ColorButton, so in the layout it must be a ColorButton or a
			// subclass of it.
			confirmButton = (ColorButton) layout.findViewById(ResourceUtil
					.getId(context, "bind_confirm_btn"));
			
			ImageView logo = (ImageView) layout.findViewById(ResourceUtil.getId(context, "iv_logo"));
			
			if(logo != null && !Constants2.showLogo){
				logo.setVisibility(View.INVISIBLE);
			}
			
			FloatingLogoUtil.isShowLogo(dialog, context);
			
			// If the layout has no confirm button, the dialog has no positive action wired.
			if(confirmButton != null){
				confirmButton
						.setOnClickListener(new BindTipClickListener(this));
			}
			return dialog;
		}
	}
}
