/*
 * WebViewClient that ProgressWebView installs on itself; it overrides only the SSL-error callback,
 * which passes straight to the default handling.
 */
package qs921.deepsea.floatingView.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ProgressWebViewClient extends WebViewClient {

    ProgressWebViewClient(ProgressWebView webViewProgress) {

    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 默认处理会取消加载
        super.onReceivedSslError(view, handler, error);
    }

}
