/*
 * Dialog that also works as a view holder: setDialogView or showDialogView clears the view cache,
 * sets a layout and passes the dialog to a ConvertCallback, which configures child views through
 * the setX(viewId, ...) helpers. Each helper goes through getView, which finds a view once with
 * findViewById and caches it in views, so later calls for the same id skip the search. Because
 * cached views belong to one layout, both entry methods clear the cache before setContentView.
 */
package qs921.deepsea.util.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 同时提供View控制的功能，不影响已有Dialog使用，同时拥有ViewHolder的功能
 */
public final class ViewHolderDialog extends Dialog {

	/**
	 * Cache from view id to view, filled the first time each id is looked up and emptied when the
	 * content view is set.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	public ViewHolderDialog(@NonNull Context context) {
		super(context);
	}

	public ViewHolderDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * 一次性设置dialog所有样式的方法，方便实例化ViewHolderDialog的且不需要sh（show）的二次显示操作
	 */
	public final Dialog setDialogView(Context ctx, int layoutId, ConvertCallback convertCallback) {
		// Cleared first, so views cached from a previous layout are not returned for ids in the
		// new one.
		views.clear();
		setContentView(layoutId);
		// The callback runs after setContentView, so its getView calls find views in the new
		// layout.
		convertCallback.onConvert(ctx, this);
		return this;// 返回这个Dialog本身
	}

	/**
	 * 一次性设置dialog所有样式的方法，方便实例化ViewHolderDialog的且需要sh（show）的二次显示操作
	 */
	public final void showDialogView(Context ctx, int layoutId, ConvertCallback convertCallback) {
		views.clear();
		setContentView(layoutId);
		convertCallback.onConvert(ctx, this);
		// show comes last, so the callback's changes are in place before the dialog appears.
		show();
	}

	/**
	 * 一次性dismiss这个dialog的方法
	 */
	public final void dismissDialogView() {
		// Guarded by isShowing, so calling this on a hidden dialog does nothing.
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * T is inferred from the caller's variable, and the cast is erased here, so a wrong type fails
	 * with ClassCastException at the caller instead of inside this method.
	 */
	public final <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// A null from findViewById is stored too, but it reads back as null, so an id that is not
		// in the layout is searched again on every call.
		if (view == null) {
			// 首次查找控件后缓存起来
			view = findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public final void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public final void setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
	}

	public final void setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bitmap);
	}

	public final void setImageDrawable(int viewId, Drawable drawable) {
		ImageView iv = getView(viewId);
		iv.setImageDrawable(drawable);
	}

	public final void setBackgroundColor(int viewId, int color) {
		View view = getView(viewId);
		view.setBackgroundColor(color);
	}

	public final void setBackgroundRes(int viewId, int resId) {
		View view = getView(viewId);
		view.setBackgroundResource(resId);
	}

	public final void setBackgroundDrawable(int viewId, Drawable drawable){
		View view = getView(viewId);
		view.setBackground(drawable);
	}

	public final void setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
	}

	public final void setButtonTextColor(int viewId, int textColor) {
		Button view = getView(viewId);
		view.setTextColor(textColor);
	}

	public final void setLayoutParams(int viewId, RelativeLayout.LayoutParams parames) {
		View view = getView(viewId);
		view.setLayoutParams(parames);
	}

	@SuppressLint("NewApi")
	public final void setAlpha(int viewId, float alpha) {
		// On API 11 and above View.setAlpha is used. Older versions use a zero-length
		// AlphaAnimation from alpha to alpha, and fillAfter keeps that alpha applied after it
		// ends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getView(viewId).setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			getView(viewId).startAnimation(alphaAnimation);
		}
	}

	public final void setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// false maps to GONE, which also removes the view's layout space; setInVisible hides the
		// view but keeps its space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void setInVisible(int viewId) {
		View view = getView(viewId);
		view.setVisibility(View.INVISIBLE);
	}

	public final void linkify(int viewId) {
		TextView view = getView(viewId);
		// Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the
		// current text into links.
		Linkify.addLinks(view, Linkify.ALL);
	}

	/**
	 * Varargs: with no ids the loop does nothing. Each listed id gets the typeface, and subpixel
	 * text is added to its existing paint flags.
	 */
	public final void setTypeface(Typeface typeface, int... viewIds) {
		for (int viewId : viewIds) {
			TextView view = getView(viewId);
			view.setTypeface(typeface);
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	public final void setProgress(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
	}

	public final void setProgress(int viewId, int progress, int max) {
		ProgressBar view = getView(viewId);
		// Max is set before progress, so a progress above the old max is not clamped to the old
		// max.
		view.setMax(max);
		view.setProgress(progress);
	}

	public final void setMax(int viewId, int max) {
		ProgressBar view = getView(viewId);
		view.setMax(max);
	}

	public final void setRating(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
	}

	public final void setRating(int viewId, float rating, int max) {
		RatingBar view = getView(viewId);
		// Same order as setProgress: the new max is in place before the rating is applied.
		view.setMax(max);
		view.setRating(rating);
	}

	public final void setTag(int viewId, Object tag) {
		View view = getView(viewId);
		view.setTag(tag);
	}

	public final void setTag(int viewId, int key, Object tag) {
		View view = getView(viewId);
		view.setTag(key, tag);
	}

	public final void setChecked(int viewId, boolean checked) {
		// Cast to Checkable, so this works for any view that implements it, not only for one
		// widget class.
		Checkable view = getView(viewId);
		view.setChecked(checked);
	}

	/** 关于事件的 */
	@SuppressWarnings("unchecked")
	public final void setEnabled(int viewId, boolean enabled) {
		View view = getView(viewId);
		view.setEnabled(enabled);
	}

	@SuppressWarnings("unchecked")
	public final void setClickable(int viewId, boolean clickable) {
		View view = getView(viewId);
		view.setClickable(clickable);
	}

	@SuppressWarnings("unchecked")
	public final void setFocusable(int viewId, boolean focusable) {
		View view = getView(viewId);
		view.setFocusable(focusable);
	}

	public final void setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
	}

	public final void setOnTouchListener(int viewId, View.OnTouchListener listener) {
		View view = getView(viewId);
		view.setOnTouchListener(listener);
	}

	public final void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
	}

	// 回调监听
	public interface ConvertCallback {
		void onConvert(Context ctx, ViewHolderDialog dialog);
	}
}
