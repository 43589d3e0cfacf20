/*
 * Exposes methods to a WebView's JavaScript. They can close the hosting activity, return a view
 * name to the caller through result code 102 with the extra "anyView", open a named dialog view,
 * or copy text to the clipboard. Each method that finishes the activity then sets context to null,
 * so later calls have no activity to act on.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import qs921.deepsea.dialog.DialogManager;

/**
 * 
 * js交互
 *
 */
public final class JsBridge {
	/**
	 * Instantiate the interface and set the context
	 */
	public JsBridge(Context c) {
		context = c;
	}

	/**
	 * The finishing methods cast this to Activity, so it must be one; the clipboard method needs
	 * only a Context.
	 */
	private Context context;

	/**
	 * 关闭floatViewH5的Activity
	 */
	@JavascriptInterface
	public void closeFloatH5Activity() {
		((Activity) context).finish();
		context = null;
	}

	/**
	 * 切到登陆页面
	 */
	@JavascriptInterface
	public void switchSHLoginView() {
		Intent i = new Intent();
		i.putExtra("anyView", "app.deepsea.login.LoginView");
		((Activity) context).setResult(102, i);
		((Activity) context).finish();
		context = null;
	}

	/**
	 * 切到目标页面
	 */
	@JavascriptInterface
	public void switchSHAnyView(String viewName) {
		// Passes a null type, so this form always takes the return-result path.
		switchSHAnyView(viewName, null);
	}
	
	/**
	 * 切到目标页面
	 */
	@JavascriptInterface
	public void switchSHAnyView(String viewName,String type) {
		// With a non-empty type, the activity stays open and viewName is shown as a dialog; an
		// empty name is skipped. With an empty or null type, viewName is returned to the caller,
		// as switchSHLoginView does.
		if(!TextUtils.isEmpty(type)){
			if(!TextUtils.isEmpty(viewName)){
				DialogManager.getInstance().startDialogViewWithViewName(context, viewName);
			}
		}else{
			Intent i = new Intent();
			i.putExtra("anyView", viewName);
			((Activity) context).setResult(102, i);
			((Activity) context).finish();
			context = null;
		}
	}

	/**
	 * 复制文本到系统剪贴板
	 */
	@JavascriptInterface
	public void copyTextToClipboard(String text) {
		// Empty or null text leaves the clipboard unchanged.
		if (!TextUtils.isEmpty(text)) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", text);
			clipboard.setPrimaryClip(clip);
		}
	}
}
