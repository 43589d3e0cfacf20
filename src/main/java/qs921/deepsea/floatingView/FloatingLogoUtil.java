/*
 * Screen-scaling helpers plus SDK UI switches. An instance reads the display metrics and derives
 * width and height factors against a 480-pixel base. resetViewWithScale then walks a view tree and
 * multiplies padding, fixed sizes and margins by widthScale, rounding half up. The static methods
 * set Constants2 flags from a bit mask or from init JSON, and apply them to views in a dialog.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public class FloatingLogoUtil {
    private boolean scaleApplied = false;
    private DisplayMetrics displayMetrics;
    public int screenWidth;
    public int screenHeight;

    public float heightScale;
    public float widthScale;

    public FloatingLogoUtil(Activity activity) {
        displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // For example, a 1080x1920 screen gives widthScale 2.25 and heightScale 4.0.
        heightScale = (float) screenHeight / 480f;
        widthScale = (float) screenWidth / 480f;
    }

    /**
     * 适配view的所有元素
     */
    public final void resetViewWithScale(View view) {
        if (view == null)
            return;
        if (!scaleApplied) {
            scaleApplied = true;
        }
        // A padding whose scaled value lies strictly between 0 and 0.5 is forced to 1 so it is not
        // rounded to 0. Other values go through convertFloatToInt. Top and bottom are scaled by
        // widthScale too.
        int paddingLeft = view.getPaddingLeft() * widthScale > 0
                && view.getPaddingLeft() * widthScale < 0.5 ? 1
                : convertFloatToInt(view.getPaddingLeft() * widthScale);
        int paddingRight = view.getPaddingRight() * widthScale > 0
                && view.getPaddingRight() * widthScale < 0.5 ? 1
                : convertFloatToInt(view.getPaddingRight() * widthScale);
        int paddingTop = view.getPaddingTop() * widthScale > 0
                && view.getPaddingTop() * widthScale < 0.5 ? 1
                : convertFloatToInt(view.getPaddingTop() * widthScale);
        int paddingBottom = view.getPaddingBottom() * widthScale > 0
                && view.getPaddingBottom() * widthScale < 0.5 ? 1
                : convertFloatToInt(view.getPaddingBottom() * widthScale);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        if (vlp != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept.
            // Height also uses widthScale.
            if (vlp.width > 0) {
                vlp.width = convertFloatToInt(((float) vlp.width) * widthScale);
            }
            if (vlp.height > 0) {
                vlp.height = convertFloatToInt(((float) vlp.height) * widthScale);
            }
            // Margins follow the same rule as padding: a scaled value in (0, 0.5) becomes 1, and
            // anything else is rounded half up, so negative margins stay negative.
            if (vlp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vlp;

                // 下面四个尺寸缩放
                if (mlp.leftMargin * widthScale > 0
                        && mlp.leftMargin * widthScale < 0.5 ) {
                    mlp.leftMargin = 1;
                } else {
                    mlp.leftMargin = convertFloatToInt(((float)mlp.leftMargin)*widthScale);
                }
                if (mlp.rightMargin* widthScale > 0
                        && mlp.rightMargin* widthScale < 0.5) {
                    mlp.rightMargin = 1;
                } else {
                    mlp.rightMargin = convertFloatToInt(((float)mlp.rightMargin)* widthScale);
                }
                if (mlp.topMargin* widthScale > 0
                        && mlp.topMargin* widthScale < 0.5) {
                    mlp.topMargin = 1;
                } else {
                    mlp.topMargin = convertFloatToInt(((float)mlp.topMargin)* widthScale);
                }
                if (mlp.bottomMargin* widthScale > 0
                        && mlp.bottomMargin* widthScale < 0.5 ) {
                    mlp.bottomMargin = 1;
                } else {
                    mlp.bottomMargin = convertFloatToInt(((float)mlp.bottomMargin)* widthScale);
                }
            }
        }
        // Only ViewGroups recurse into their children; a plain view stops here.
        if (!(view instanceof ViewGroup))
            return;
        View[] viewsArr = null;
        try {
            try {
                // Children are read from ViewGroup's private mChildren array by reflection. If the
                // field is missing or cannot be read, the stack trace is printed and the children
                // stay unscaled.
                Field childrenField = ViewGroup.class.getDeclaredField("mChildren");
                childrenField.setAccessible(true);
                viewsArr = (View[]) childrenField.get(view);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Null slots in the array end at the null check at the top of the recursive call.
        if (viewsArr != null)
            for (View v : viewsArr)
                resetViewWithScale(v);
    }


    /**
     * double2int的规则遵循 四舍五入
     */
    public final int convertFloatToInt(float x) {
        BigDecimal bigDecimal = new BigDecimal(x);
        // Any x strictly between 0 and 1 returns 1 so a small positive size never collapses to 0.
        // Zero, negatives and values of 1 or more go through BigDecimal, so 0.3 gives 1 and 1.4
        // gives 1.
        if (x > 0 && x < 1)
            return 1;
        // ROUND_HALF_UP: 2.5 becomes 3, and -2.5 becomes -3.
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Leaves displayMetrics null and the screen sizes and both scales at 0.
     */
    public FloatingLogoUtil() {}

    public static void isShowLogo(Dialog dialog, Context context){
        // Hides iv_logo when Constants2.showLogo is off (bit 3 clear in ControlKFSwitch).
        // INVISIBLE keeps its layout space, and a dialog without that id is left alone.
        ImageView logoImageView = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "iv_logo"));
        if (logoImageView != null && !Constants2.showLogo){
            logoImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the low four bits of value, lowest first: bit 0 sets emailAllowed, bit 1
     * showUserProtocol, bit 2 showCustomerService, and bit 3 showLogo. Example: 10 (1010) turns on
     * showUserProtocol and showLogo. All four are cleared first, and higher bits are ignored.
     */
    public static void ControlKFSwitch(int value){
        Constants2.showLogo = false;
        Constants2.showCustomerService = false;
        Constants2.emailAllowed = false;
        Constants2.showUserProtocol = false;
        String num = Integer.toBinaryString(value);
        for (int j = 0; j < num.length(); j++) {
            // Takes the j-th character from the right, which is bit j. For 10 ("1010"), j = 0
            // reads "0" and j = 1 reads "1".
            String bit = num.substring(num.length() - j - 1, num.length() - j);
            switch (j) {
                case 0:
                    if (bit.equals("1")) {
                        Constants2.emailAllowed = true;
                    }
                    break;
                case 1:
                    if (bit.equals("1")) {
                        Constants2.showUserProtocol = true;
                    }
                    break;
                case 2:
                    if (bit.equals("1")) {
                        Constants2.showCustomerService = true;
                    }
                    break;
                case 3:
                    if (bit.equals("1")) {
                        Constants2.showLogo = true;
                    }
                    break;
            }
        }
    }
    //判断注册页是否显示用户协议
    public static void isShowUserPro(Dialog dialog,Context context){
        // Runs only when the protocol switch is off. The dialog must contain rl_register_agree,
        // since the lookup result is used without a null check.
        if (!Constants2.showUserProtocol){
            RelativeLayout protocollayout = (RelativeLayout) dialog.findViewById(ResourceUtil.getId(context, "rl_register_agree"));
            protocollayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * sdk_version goes to loginUiType (default 1). Each button colour falls back to its default
     * when the key is absent or its value is empty. Malformed JSON only prints a stack trace and
     * leaves Constants2 unchanged.
     */
    public static void setButtonColor(String initData){
        try {
            JSONObject jsonObject = new JSONObject(initData);
            Constants2.loginUiType = jsonObject.optInt("sdk_version",1);
            Constants2.buttonColor1 = jsonObject.optString("button_color1","#e60012");
            Constants2.buttonColor2 = jsonObject.optString("button_color2","#FFA800");
            if (Constants2.buttonColor1.equals("")){
                Constants2.buttonColor1 = "#e60012";
            }

            if (Constants2.buttonColor2.equals("")){
                Constants2.buttonColor2 = "#FFA800";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
