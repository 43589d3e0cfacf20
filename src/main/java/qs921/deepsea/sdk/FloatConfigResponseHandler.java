/*
 * Handles the floating menu's config reply and supplies shape and colour helpers. On ret 0, the
 * reply's msg is parsed again as JSON, and each element of its list array is stored back in
 * SdkRuntime as its own JSON text. The open flag is stored too, and the FloatingManager is
 * initialised and kept as SdkRuntime's controller. The loading dialog is closed first on every
 * path.
 */
package qs921.deepsea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.floatingView.FloatingManager;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.util.Constants2;

/**
 * The nav2/lists reply: keeps the floating menu's entries and switch in SdkRuntime and shows the
 * floating ball. It also makes the drawables and colours in the server's button colours
 * (Constants2.buttonColor1 and buttonColor2) for the SDK's widgets.
 */
public final class FloatConfigResponseHandler implements HttpHelper.ResultCallback {
    private Activity activity;

    FloatConfigResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(int code, String response, String message) {
        SdkManager.getSdkInstance().dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(response);
            // A non-zero ret leaves the previous menu list, switch and controller in place.
            if (json.getInt("ret") != 0) {
                return;
            }
            JSONObject msg = new JSONObject(json.getString("msg"));
            JSONArray entries = msg.getJSONArray("list");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < entries.length(); i++) {
                // Each entry is stored as text so that SdkRuntime.getJsonData can read its fields
                // back one at a time.
                list.add(entries.getJSONObject(i).toString());
            }
            SdkRuntime.setURLLIST(list);
            // If open is missing, a tap on the ball opens the menu.
            SdkRuntime.setIsOpenFloat(msg.optBoolean("open", true));
            FloatingManager manager = FloatingManager.getSdkInstance(activity);
            // init runs before the manager is stored, so the controller that SdkRuntime hands out
            // is already set up.
            manager.init();
            SdkRuntime.setCONTROLLER(manager);
        } catch (JSONException e) {
            Logger.e("nav2/lists reply", e);
        }
    }

    @Override
    public final void onFailure(int code, String response, String message) {
        SdkManager.getSdkInstance().dismissProgressDialog();
    }

    /**
     * A filled rounded rectangle.
     */
    public static GradientDrawable generateButtonShape(float radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // Color.parseColor throws IllegalArgumentException for text that is not #RRGGBB, #AARRGGBB
        // or a colour name it knows.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * An outlined rounded rectangle with a transparent inside.
     */
    public static GradientDrawable generateTextViewShape(Context context, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(PayInitResponseHandler.dip2px(context, 2.0F));
        drawable.setStroke(PayInitResponseHandler.dip2px(context, 1.0F), Color.parseColor(color));
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }

    /**
     * The button colour when checked, grey otherwise.
     */
    public static ColorStateList createColorStateList(Context context) {
        // State sets are matched in order and the empty set matches every state, so it must come
        // last: a checked view gets buttonColor1, and any other view gets grey.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor(Constants2.buttonColor1), Color.GRAY});
    }
}
