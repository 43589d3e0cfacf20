/*
 * Shows a web page in place of the base screen's content. The URL comes from the launching
 * intent's "url" extra, the nto_sh_user_gift layout replaces the contents of ll_content, and its
 * ProgressWebView loads the page. JavaScript, DOM storage and pop-up windows are enabled, and
 * caching is off.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import qs921.deepsea.floatingView.view.ProgressWebView;
import qs921.deepsea.util.ResourceUtil;

/**
 * 
 * 用户认证
 *
 */
public class UserCertificationActivity extends BaseUserActivity {

	private String url;
	private ProgressWebView webView2;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRightButton().setVisibility(View.INVISIBLE);
		// The launching intent must carry extras; without any, getExtras returns null and this
		// line throws.
		url = this.getIntent().getExtras().getString("url");
		LinearLayout ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(
				ResourceUtil.getLayoutId(this, "nto_sh_user_gift"), null);
		// Clearing first leaves the inflated page as the only child of the content area.
		ll.removeAllViews();
		ll.addView(v);

		// Looked up after addView, so the id resolves inside the newly inflated layout.
		webView2 = (ProgressWebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));
		webSettings = webView2.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		webView2.setWebViewClient(new WebViewClient());
		// Download requests go to WebDownloadListener, which is given this activity.
		webView2.setDownloadListener(new WebDownloadListener(this));
		webView2.loadUrl(url);
	}
}
