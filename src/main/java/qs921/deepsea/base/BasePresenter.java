/*
 * Base presenter for the SDK's screens. A view attaches, then a subclass calls canRequest or
 * checkContext with the view's context, then sendRequest, request or startRequest, which all take
 * the same path. The request shows the static loading dialog and is sent to Constants2.baseUrl.
 * Its reply is parsed as JSON with an int ret and a msg, and ret, msg and the raw text go to the
 * subclass. A failure or an unparsable reply ends in a time-out toast. The loading dialog is one
 * static for the whole process, shared with SdkManager.
 */
package qs921.deepsea.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.http.HttpRequest;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

/**
 * Sends a view's requests to the server with a loading dialog, and hands each reply's ret and msg
 * to onResponseAsyncTaskRender on the main thread.
 */
public abstract class BasePresenter<V extends BaseView> {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Dialog loadingDialog;
    private V view;
    /**
     * Set only by canRequest, and used by startRequest and showTimeOut. A request sent before
     * canRequest has passed therefore shows no loading dialog and no time-out toast.
     */
    private Context context;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    protected V getView() {
        return view;
    }

    /**
     * False, with a toast, when there is no context or no network.
     */
    protected boolean canRequest(Context context) {
        if (context == null) {
            return false;
        }
        // Kept before the network check, so even a refused request updates the context that later
        // toasts use.
        this.context = context;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_net_error")));
            return false;
        }
        return true;
    }

    protected boolean checkContext(Context context) {
        return canRequest(context);
    }

    protected void sendRequest(HttpRequest request, String loadingText) {
        startRequest(request, loadingText);
    }

    protected void request(HttpRequest request, String loadingText) {
        startRequest(request, loadingText);
    }

    protected void startRequest(final HttpRequest request, String loadingText) {
        showLoading(context, loadingText);
        request.setBaseUrl(Constants2.baseUrl);
        HttpHelper.getInstance().commitRequestTask(request, new HttpHelper.ResultCallback() {
            @Override
            public void onResponse(int resultCode, String result, String message) {
                dismissLoading();
                try {
                    // A reply that is not JSON, lacks ret or msg, or has a non-numeric ret lands
                    // in the catch and shows the time-out toast, the same as a network failure.
                    JSONObject json = new JSONObject(result);
                    onResponseAsyncTaskRender(request.getRequestID(), json.getInt("ret"), json.getString("msg"), result);
                } catch (Exception e) {
                    Logger.e("bad reply of " + request.getAPIPath() + ": " + result, e);
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(int resultCode, String result, String message) {
                dismissLoading();
                Logger.i("request " + request.getAPIPath() + " failed: " + resultCode + " " + message);
                showTimeOut();
            }
        });
    }

    private void showTimeOut() {
        if (context != null) {
            MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_request_time_out_tip")));
        }
    }

    /**
     * Shows the one loading dialog of the SDK; callable from any thread.
     */
    public static void showLoading(final Context context, final String text) {
        // Only an Activity can host the dialog; an application context or null is ignored without
        // a message.
        if (!(context instanceof Activity)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, because the activity may have
                // begun finishing after the post.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                // Drops any dialog still showing, so at most one loading dialog is up: a second
                // showLoading replaces the first.
                dismissLoading();
                loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "nto_sh_progress_dialog"));
                loadingDialog.setContentView(ResourceUtil.getLayoutId(context, "nto_sh_dialog_progress"));
                loadingDialog.setCanceledOnTouchOutside(false);
                ((TextView) loadingDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"))).setText(text);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    protected abstract void onResponseAsyncTaskRender(String requestId, int code, String msg, String result);
}
