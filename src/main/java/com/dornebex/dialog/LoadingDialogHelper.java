package com.dornebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.util.SdkConfig;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import qs921.deepsea.util.ResourceUtil;

/**
 * Scales view sizes against a 480-pixel reference width, and also holds static logging helpers and
 * a single shared progress dialog.
 */
public class LoadingDialogHelper {

	public DisplayMetrics displayMetrics;// 保存屏幕分辨率
	public int screenWidth;// 屏幕宽度
	public int screenHeight;
	public float heightScale;// 屏幕高度相对 480 的缩放比
	public float widthScale;

	static Dialog progressDialog;
	private static Activity currentActivity;
	public boolean scaled = false;

	public LoadingDialogHelper() {

	}

	public LoadingDialogHelper(Activity context) {
		init(context);
	}

	public void init(Activity context) {
		displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Example: a 1080x1920 screen gives widthScale 2.25 and heightScale 4.0. Only widthScale
		// is used below, including for vertical values.
		heightScale = screenHeight / 480f;
		widthScale = screenWidth / 480f;
	}

	/**
	 * 按比例重置view
	 */
	public void resetViewWithScale(View containerView) {
		if (containerView != null) {
			// scaled is only ever set to true and never read here, so the method scales again each
			// time it is called. Calling it twice scales the views twice.
			if (scaled == false) {
				scaled = true;
			}

			resetView(containerView);
			if (containerView instanceof ViewGroup) {
				View[] childViews = null;
				try {
					try {
						// Children are read from ViewGroup's private mChildren array by
						// reflection. That array can contain trailing null slots, which the null
						// check at the top of the method skips.
						Field field = ViewGroup.class
								.getDeclaredField("mChildren");
						field.setAccessible(true);
						childViews = (View[]) field.get(containerView);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (childViews != null) {
					for (View view : childViews) {
						resetViewWithScale(view);
					}
				}
			}

		}
	}

	/**
	 * Rounds half up, but any value strictly between 0 and 1 gives 1 so that a non-zero size never
	 * collapses to 0. Examples: 0.3 gives 1, 2.5 gives 3, -0.5 gives -1.
	 */
	public int convertFloatToInt(float floatvalue) {
		BigDecimal bigDecimal = new BigDecimal(floatvalue);
		if (floatvalue > 0 && floatvalue < 1) {
			return 1;
		} else {
			return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
	}

	/**
	 * 重置view的padding 大小 margin
	 */
	public void resetView(View view) {
		// The below-0.5-becomes-1 check here repeats the one in convertFloatToInt. Example:
		// padding 10 with scale 2.25 gives 22.5, which becomes 23.
		int paddingLeft = view.getPaddingLeft() * widthScale > 0
				&& view.getPaddingLeft() * widthScale < 0.5 ? 1
				: convertFloatToInt(view.getPaddingLeft() * widthScale);
		int paddingRight = view.getPaddingRight() * widthScale > 0
				&& view.getPaddingRight() * widthScale < 0.5 ? 1
				: convertFloatToInt(view.getPaddingRight() * widthScale);
		int paddingTop = view.getPaddingTop() * widthScale > 0
				&& view.getPaddingTop() * widthScale < 0.5 ? 1
				: convertFloatToInt(view.getPaddingTop() * widthScale);
		int paddingBottom = view.getPaddingBottom() * widthScale > 0
				&& view.getPaddingBottom() * widthScale < 0.5 ? 1
				: convertFloatToInt(view.getPaddingBottom() * widthScale);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			// Only explicit positive sizes are scaled. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
			// left unchanged.
			if (layoutParams.width > 0) {

				layoutParams.width = convertFloatToInt(layoutParams.width
						* widthScale);
			}
			if (layoutParams.height > 0) {

				layoutParams.height = convertFloatToInt(layoutParams.height
						* widthScale);
			}
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
				if (margin.leftMargin * widthScale > 0
						&& margin.leftMargin * widthScale < 0.5) {
					margin.leftMargin = 1;
				} else {
					margin.leftMargin = convertFloatToInt(margin.leftMargin
							* widthScale);
				}

				if (margin.rightMargin * widthScale > 0
						&& margin.rightMargin * widthScale < 0.5) {
					margin.rightMargin = 1;
				} else {
					margin.rightMargin = convertFloatToInt(margin.rightMargin
							* widthScale);
				}

				if (margin.topMargin * widthScale > 0
						&& margin.topMargin * widthScale < 0.5) {
					margin.topMargin = 1;
				} else {
					margin.topMargin = convertFloatToInt(margin.topMargin
							* widthScale);
				}

				if (margin.bottomMargin * widthScale > 0
						&& margin.bottomMargin * widthScale < 0.5) {
					margin.bottomMargin = 1;
				} else {
					margin.bottomMargin = convertFloatToInt(margin.bottomMargin
							* widthScale);
				}
			}
		}

	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 */
	public static void d(String message) {
		if (SdkConfig.logEnabled
				)
			Log.d("SHLog", buildMessage(message));
	}

	/**
	 * Send a {@link Log#DEBUG} log message and log the exception.
	 * 
	 * @param message
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public static void d(String message, Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.d("SHLog", buildMessage(message), thr);
	}

	/**
	 * Send a {@link Log#VERBOSE} log message.
	 */
	public static void v(String message) {
		if (SdkConfig.logEnabled
				)
			Log.v("SHLog", buildMessage(message));
	}

	/**
	 * Send a {@link Log#VERBOSE} log message and log the exception.
	 */
	public static void v(String message, Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.v("SHLog", buildMessage(message), thr);
	}

	/**
	 * Send a {@link Log#WARN} log message.
	 */
	public static void w(String message) {
		if (SdkConfig.logEnabled
				)
			Log.w("SHLog", buildMessage(message));
	}

	/**
	 * Send a {@link Log#WARN} log message and log the exception.
	 * 
	 * @param thr
	 *            An exception to log
	 */
	public static void w(Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.w("SHLog", thr);
	}

	/**
	 * Send a {@link Log#WARN} log message and log the exception.
	 * 
	 * @param message
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public static void w(String message, Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.w("SHLog", buildMessage(message), thr);
	}

	/**
	 * Send an {@link Log#INFO} log message.
	 */
	public static void i(String message) {
		if (SdkConfig.logEnabled
				)
			Log.i("SHLog", buildMessage(message));
	}

	/**
	 * Send a {@link Log#INFO} log message and log the exception.
	 * 
	 * @param thr
	 *            An exception to log
	 */
	public static void i(String message, Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.i("SHLog", buildMessage(message), thr);
	}

	public static void info(String message) {
		if (SdkConfig.logEnabled)
			Log.i("SHLog", buildMessage(message));
	}

	public static void error(String message) {
		if (SdkConfig.logEnabled)
			Log.e("SHLog", buildMessage(message));
	}

	/**
	 * Send an {@link Log#ERROR} log message.
	 */
	public static void e(String message) {
		if (SdkConfig.logEnabled
				)
			Log.e("SHLog", buildMessage(message));
	}

	/**
	 * Send a {@link Log#ERROR} log message and log the exception.
	 * 
	 * @param thr
	 *            An exception to log
	 */
	public static void e(String message, Throwable thr) {
		if (SdkConfig.logEnabled
				)
			Log.e("SHLog", buildMessage(message), thr);
	}

	/**
	 * Building Message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @return Message String
	 */
	public static String buildMessage(String msg) {
		// Index 2 skips buildMessage and the logging wrapper, so it names the wrapper's caller. It
		// is correct only when buildMessage is called directly from one of those wrappers.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];

		return new StringBuilder().append(caller.getClassName()).append(".")
				.append(caller.getMethodName()).append("(): ").append(msg)
				.toString();
	}

	/**
	 * Only one dialog exists across the app. Showing from a different activity dismisses the old
	 * dialog and rebuilds it against the new context.
	 */
	public static void show(Activity context, String progressStr) {
		if (progressDialog != null && context != currentActivity
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null || context != currentActivity) {
			currentActivity = context;
			progressDialog = new Dialog(context,
					ResourceUtil.getStyleId(context, "progress_dialog"));
			progressDialog.setContentView(
					ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			final TextView loadingMsg = (TextView) progressDialog
					.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
			loadingMsg.setText(progressStr);
		}
		// This also runs right after a new dialog is built, so on that path the text is set twice.
		if (progressDialog != null && context == currentActivity) {
			TextView loadingMsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
			loadingMsg.setText(progressStr);
		}
		// The dialog must be shown on the UI thread. show may be called from any thread that has
		// the activity.
		context.runOnUiThread(new ShowDialogTask());
	}

	public static void dismiss() {
		// currentActivity is set whenever progressDialog is, so this check passes whenever
		// progressDialog is not null.
		if (progressDialog != null && currentActivity != null)
			progressDialog.dismiss();
	}

	/**
	 * Drops the dialog without dismissing it, and clears currentActivity.
	 */
	public static void Destroy() {
		progressDialog = null;
		currentActivity = null;
	}

}
