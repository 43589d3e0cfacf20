/*
 * A WebView that draws its own horizontal progress bar, full width and 20 pixels tall, over the
 * top of the page. The inner chrome client feeds load progress into the bar, hides it at 100, and
 * shows it again when a later load reports less. onScrollChanged moves the bar by the scroll
 * offset so it stays at the top edge of the view. JavaScript console messages are logged, and
 * alerts are cancelled without being shown.
 */
package qs921.deepsea.floatingView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import qs921.deepsea.util.ResourceUtil;

public class ProgressWebView extends WebView {
    private static final String TAG = ProgressWebView.class.getSimpleName();

    private ProgressBar progressBar; // 进度条

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // new一个进度条，style设置成水平的
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Absolute-layout params let x and y be set to the scroll offset later; 20 is the bar
        // height in pixels.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 20, 0, 0));

        progressBar.setProgressDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "nto_sh_wevbview_progressbar")));
        // 添加到布局中去
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());

        // 初始化该WebView
        setWebViewClient(new ProgressWebViewClient(this));
    }


    /**
     * 布局产生偏移时，进度条也要产生偏移以保持固定的样式
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Example: after scrolling to (0, 300) the bar is placed at y = 300, the top edge of the
        // visible area.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public final class ProgressChromeClient extends WebChromeClient {

        private ProgressWebView webView;

        public ProgressChromeClient() {
            super();
            webView = ProgressWebView.this;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and super is skipped; below 100 the bar reappears if hidden, so
            // each new load shows it again.
            if (newProgress == 100) {
                // 網頁已加載完成
                webView.progressBar.setVisibility(View.GONE);
                return;
            } else {
                // 加載中
                if (webView.progressBar.getVisibility() == View.GONE) {
                    webView.progressBar.setVisibility(View.VISIBLE);
                }
                webView.progressBar.setProgress(newProgress);

                super.onProgressChanged(view, newProgress);

            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            Log.d(TAG, "webview console " + consoleMessage.lineNumber()
                    + " of " + consoleMessage.sourceId() + " : "
                    + consoleMessage.message());

            // Returning true marks the message as handled once it has been logged.
            return true;
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       final JsResult result) {

            // Cancelling the result ends the alert at once, and returning true stops WebView from
            // showing its own dialog.
            result.cancel();

            return true;
        }

    }
}
