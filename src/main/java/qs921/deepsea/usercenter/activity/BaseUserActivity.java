/*
 * Hosts a shared title bar (back button, close button and title) and swaps a content layout into
 * its ll_content container. When given a URL, it also finds a progress web view in that layout,
 * configures it, and loads the URL with the session token appended. baseSetContentView has to run
 * after onCreate has set the title layout, because the container is looked up in that layout. The
 * back key walks the web view's history before it closes the screen.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import qs921.deepsea.floatingView.view.ProgressWebView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public class BaseUserActivity extends Activity implements OnClickListener {

    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;
    private WebSettings webSettings;
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "nto_sh_common_title"));
        leftButton = (ImageButton) this.findViewById(ResourceUtil.getId(this, "ib_center_back"));
        rightButton = (ImageButton) this.findViewById(ResourceUtil.getId(this, "ib_center_close"));
        titleView = (TextView) this.findViewById(ResourceUtil.getId(this, "iv_center_title"));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * With a null url, this only replaces the content. With a non-null url, layoutResID must
     * contain a ProgressWebView with id wb_user_info, because it is cast and configured below.
     */
    public void baseSetContentView(int layoutResID, String url) {

        if (url == null) {
            LinearLayout ll_content = (LinearLayout) BaseUserActivity.this
                    .findViewById(ResourceUtil.getId(this, "ll_content"));
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_content = inflater
                    .inflate(layoutResID, null);
            // Clearing first makes repeated calls replace the content instead of stacking it.
            ll_content.removeAllViews();
            ll_content.addView(view_content);
        } else {
            LinearLayout ll_content = (LinearLayout) BaseUserActivity.this
                    .findViewById(ResourceUtil.getId(this, "ll_content"));
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_content = inflater
                    .inflate(layoutResID, null);
            ll_content.removeAllViews();
            ll_content.addView(view_content);

            webView = (ProgressWebView) BaseUserActivity.this
                    .findViewById(ResourceUtil.getId(this,
                            "wb_user_info"));
            webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            // 设置js可用
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true); // 开启本地DOM存储

            // A plain WebViewClient keeps link navigation inside this web view instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.setDownloadListener(new WebDownloadListener(this));
            // Pages loaded here can call the exposed object under the name JsBridge.
            webView.addJavascriptInterface(new JsBridge(this), "JsBridge");

            // 拼接URL参数
            webView.loadUrl(url + "?tokenid=" + Constants2.token);
        }

    }

    public ImageButton getLeftButton() {
        return this.leftButton;
    }

    public ImageButton getRightButton() {
        return this.rightButton;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back button is acted on here; the close button is registered too, but nothing
        // happens for it unless a subclass handles it.
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // webView is set only by a URL load, so screens without a web page fall through to the
        // default key handling.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                handled = true;
                webView.goBack();
            } else {
                // Reports the key as unhandled, yet the screen still closes because finish is
                // called directly.
                handled = false;
                this.finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
