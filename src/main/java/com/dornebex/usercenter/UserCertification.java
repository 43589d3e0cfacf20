/*
 * Opens a web page whose address comes from the "url" extra of the starting intent, inside a
 * ProgressWebView. The "ll_content" area is emptied and refilled with the "sh_user_gift" layout,
 * which supplies the web view, so the lookup of "wb_user_info" must come after addView.
 * JavaScript, DOM storage, file access and script-opened windows are turned on, caching is off,
 * and downloads go to a WebDownloadListener.
 */
package com.dornebex.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import qs921.deepsea.floatingView.view.ProgressWebView;
import qs921.deepsea.usercenter.activity.BaseUserActivity;
import qs921.deepsea.usercenter.activity.WebDownloadListener;
import qs921.deepsea.util.ResourceUtil;

public class UserCertification extends BaseUserActivity {
	private ProgressWebView webView;
	private WebSettings settings;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras returns null when the intent carries no extras, which makes this line throw; a
		// missing "url" key just gives null.
		url = extras.getString("url");
		LinearLayout root = (LinearLayout) findViewById(ResourceUtil.getId(
				UserCertification.this, "ll_content"));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View gift = inflater.inflate(ResourceUtil.getLayoutId(
				UserCertification.this, "sh_user_gift"), null);
		// Clears whatever the base layout put in the content area before the gift layout goes in.
		root.removeAllViews();
		root.addView(gift);
		webView = (ProgressWebView) findViewById(ResourceUtil.getId(
				UserCertification.this, "wb_user_info"));
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes every load come from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.loadUrl(url);
	}
}
