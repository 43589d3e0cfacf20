/*
 * Passes the pay-init result to the game's callback and keeps the order for the pay page; the
 * loading dialog is closed on every path.
 */
package qs921.deepsea.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.util.ResourceUtil;

/**
 * The pay/ini reply: on ret 0 it keeps the order's id and pay page URL for the pay page and reports
 * success; otherwise it reports the failure.
 */
public final class PayInitResponseHandler implements HttpHelper.ResultCallback {
    /**
     * Static, and read by SdkManager.sdkPay. A failed pay/ini leaves the previous order's values
     * here.
     */
    static String payUrl;
    static String orderId;
    private SdkManager host;
    private Context context;

    PayInitResponseHandler(SdkManager host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onResponse(int code, String response, String message) {
        host.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(response);
            String msg = json.getString("msg");
            if (json.getInt("ret") == 0) {
                // On success, msg is itself JSON text holding url and order_id; the callback gets
                // that text unparsed.
                JSONObject order = new JSONObject(msg);
                payUrl = order.getString("url");
                orderId = order.getString("order_id");
                SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(true, msg);
            } else {
                SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(false, msg);
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks url or order_id, reports failure with the
            // raw response. payUrl may already hold the new url if only order_id was missing.
            Logger.e("pay/ini reply", e);
            SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(false, response);
        }
    }

    @Override
    public final void onFailure(int code, String response, String message) {
        host.dismissProgressDialog();
        SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(false,
                context.getString(ResourceUtil.getStringId(context, "nto_shsdk_request_time_out_tip")));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 2 dp at density 2.75 is 5.5, plus 0.5 gives 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
