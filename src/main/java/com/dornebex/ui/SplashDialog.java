/*
 * Shows a full-screen splash image loaded from the asset sh_start_image.jpg and closes itself 2.5
 * seconds later through DismissSplashTask. If no bitmap is available after the load, it logs that
 * and dismisses at once.
 */
package com.dornebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornebex.dialog.LoadingDialogHelper;

import java.io.InputStream;

import qs921.deepsea.util.ResourceUtil;

public final class SplashDialog extends Dialog {
	private ImageView splashImage = null;
	private static Bitmap welcomeBitmap = null;
	Context context = null;

	public SplashDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SplashDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId(context, "sh_show_flash_activity"));
        // Fullscreen hides the status bar while the splash shows.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		splashImage = (ImageView) this.findViewById(ResourceUtil.getId(context, "iv_show_bg"));
		// Any exception while opening or decoding is swallowed; the bitmap check below decides
		// between showing and closing.
		try (InputStream in = context.getAssets().open("sh_start_image.jpg")) {
			welcomeBitmap = BitmapFactory.decodeStream(in);
			splashImage.setImageBitmap(welcomeBitmap);
		} catch (Exception e) {

		}
		if (welcomeBitmap != null) {
			// The 2500 ms delay runs on a Handler for the current thread; the task re-checks the
			// Activity because it may have finished in the meantime.
			new Handler().postDelayed(new DismissSplashTask(this), 2500L);
		} else {
			LoadingDialogHelper.info("No adding welcomeImage");
			dismiss();
		}
	}
}
