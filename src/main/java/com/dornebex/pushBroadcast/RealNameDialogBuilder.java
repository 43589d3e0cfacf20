/*
 * Builds the real-name tip: Create inflates its layout into a new ImageDialog and stores the
 * dialog, its button and its close image in ImageDialog's static fields before wiring both
 * listeners with this builder. Because those fields are static, each Create call replaces what the
 * previous one stored.
 */
package com.dornebex.pushBroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dornebex.ui.DismissClickListener;
import com.dornebex.ui.ImageDialog;
import com.dornebex.ui.RealNameClickListener;

import qs921.deepsea.util.ResourceUtil;

/**
 * The real-name tip: its button opens the certification page, its close image dismisses it.
 */
public class RealNameDialogBuilder {
	public Context context;

	public RealNameDialogBuilder(Context context) {
		this.context = context;
	}

	public ImageDialog Create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Theme, layout and ids are all found by name through ResourceUtil, at run time.
		ImageDialog.dialog = new ImageDialog(context, ResourceUtil.getStyleId(context, "sh_dialog"));
		View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sh_certification_dialog"), null);
		// Inflated with a null parent, so the layout is added with wrap-content size on both
		// sides.
		ImageDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageDialog.button = (Button) layout.findViewById(ResourceUtil.getId(context, "bt_cer"));
		ImageDialog.imageView = (ImageView) layout.findViewById(ResourceUtil.getId(context, "iv_close"));
		ImageDialog.button.setOnClickListener(new RealNameClickListener(this));
		ImageDialog.imageView.setOnClickListener(new DismissClickListener(this));
		// The dialog is returned unshown; the caller shows it.
		return ImageDialog.dialog;
	}
}
