/*
 * The web page and the paid check run side by side. The WebView's onPageFinished is the only
 * trigger for pay/result, so the check happens after the first page and after each later page or
 * redirect, never on a timer. Results 1 and 2 go back to the activity that started this one for a
 * result.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.http.HttpRequest;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

/**
 * The pay page: shows the cashier page of the order that pay/ini opened. Each time a page of it
 * has loaded, it asks pay/result whether the order is paid and then returns result 1; it returns
 * result 2 when the player closes it.
 */
public class PayWebActivity extends Activity implements View.OnClickListener {
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "nto_sh_pay_with921_webview"));
        orderId = getIntent().getStringExtra("order_id");
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "wb_with921"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for each finished page, redirects included, so several pay/result requests
                // can be in flight for one order.
                askPaid();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(ResourceUtil.getId(this, "iv_close")).setOnClickListener(this);
    }

    private void askPaid() {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("pay/result");
        request.setRequestID("pay/result");
        request.addRequestFormParam("order_id", orderId);
        // No loading dialog here, unlike SdkManager's requests; the page stays usable while the
        // check runs.
        request.setBaseUrl(Constants2.baseUrl);
        HttpHelper.getInstance().commitRequestTask(request, new HttpHelper.ResultCallback() {
            @Override
            public void onResponse(int code, String response, String message) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Both must hold. An unpaid order or a failed check does nothing, and the page
                    // stays open for the next load.
                    if (json.getInt("ret") == 0 && new JSONObject(json.getString("msg")).getBoolean("paid")) {
                        setResult(1);
                        finish();
                    }
                } catch (JSONException e) {
                    Logger.e("pay/result reply", e);
                }
            }

            @Override
            public void onFailure(int code, String response, String message) {
                // A failed check is only logged; the next page load asks again.
                Logger.i("pay/result failed: " + message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any click ends the activity, but only iv_close has this listener.
        setResult(2);
        finish();
    }
}
