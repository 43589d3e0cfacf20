package qs921.deepsea.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import qs921.deepsea.util.ResourceUtil;

/**
 * The pay page: shows the cashier page of the order that pay/ini opened, and returns result 2
 * when the player closes it.
 */
public class PayWebActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "nto_sh_pay_with921_webview"));
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "wb_with921"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(ResourceUtil.getId(this, "iv_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        setResult(2);
        finish();
    }
}
