/*
 * Horizontal strip of menu icons shown beside the floating button. The FloatingManager-facing
 * constructor builds one ImageView per entry in SdkRuntime's URL list. Each entry's numeric id (0
 * to 4) picks the icon and click listener, and the listener carries that entry's url. The finished
 * strip is resized by FloatingLogoUtil, using the manager's scale as the width factor. An open
 * strip is only redrawn after an animation starts.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.util.ResourceUtil;

/**
 * 悬浮窗菜单
 */

public class MenuListView extends LinearLayout {

    /**
     * Passed by showMenuLeft and showMenuRight to say which side of the button the strip opens on.
     */
    public static enum Side {LEFT, RIGHT}
    /**
     * A single WRAP_CONTENT LayoutParams object is shared by all icons.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;

    private ImageView userCenterButton;
    private ImageView giftButton;
    private ImageView gameButton;
    private ImageView serviceButton;
    private ImageView bbsButton;

    public MenuListView(Context context) {
        super(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuListView(Activity activity, int buttonSize, float scale, float screenWidth, WindowManager windowManager, WindowManager.LayoutParams params, MenuListView.Side side, FloatingManager manager) {
        super(activity);
        // buildMenu casts the context back to Activity for FloatingLogoUtil, so this must be the
        // Activity.
        buildMenu(activity, buttonSize, scale);
    }

    private void buildMenu(Context context, int buttonSize, float scale) {
        // The strip height is the button height divided by scale, and resetViewWithScale later
        // multiplies it back. For example, 120 / 2.25 truncates to 53, then 53 × 2.25 = 119.25
        // rounds to 119.
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,(int)(buttonSize/scale)));
        setGravity(Gravity.CENTER);
        setBackgroundResource(ResourceUtil.getDrawableId(context,"nto_sh_radius_rect_btn_white"));
        buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < SdkRuntime.getURLLIST().size(); i++) {
            // Each entry is parsed into a map. Both id and url must be present because toString()
            // is called on them, and id must parse as an integer.
            Map<String, Object> map = SdkRuntime.getJsonData(SdkRuntime.getURLLIST().get(i));
            int id = Integer.valueOf(map.get("id").toString());
            String url = map.get("url").toString();
            // Icons follow list order. An id outside 0 to 4 adds nothing, and a repeated id adds
            // another icon while its field keeps only the last one.
            switch (id){
                case 0:
                    userCenterButton = new ImageView(context);
                    userCenterButton.setOnClickListener(new UserCenterClickListener(this, url, context));
                    userCenterButton.setImageResource(ResourceUtil.getDrawableId(context,"nto_sh_float_usercenter"));
                    userCenterButton.setLayoutParams(buttonLayoutParams);
                    addView(userCenterButton);
                    break;
                case 1:
                    giftButton = new ImageView(context);
                    giftButton.setOnClickListener(new GiftClickListener(this, url, context));
                    giftButton.setImageResource(ResourceUtil.getDrawableId(context,"nto_sh_float_gift"));
                    giftButton.setLayoutParams(buttonLayoutParams);
                    addView(giftButton);
                    break;
                case 2:
                    gameButton = new ImageView(context);
                    gameButton.setOnClickListener(new GameClickListener(this, url, context));
                    gameButton.setImageResource(ResourceUtil.getDrawableId(context,"nto_sh_float_game"));
                    gameButton.setLayoutParams(buttonLayoutParams);
                    addView(gameButton);
                    break;
                case 3:
                    serviceButton = new ImageView(context);
                    serviceButton.setOnClickListener(new ServiceClickListener(this, url, context));
                    serviceButton.setImageResource(ResourceUtil.getDrawableId(context,"nto_sh_float_service"));
                    serviceButton.setLayoutParams(buttonLayoutParams);
                    addView(serviceButton);
                    break;
                case 4:
                    bbsButton = new ImageView(context);
                    bbsButton.setOnClickListener(new BbsClickListener(this, url, context));
                    bbsButton.setImageResource(ResourceUtil.getDrawableId(context,"nto_sh_float_bbs"));
                    bbsButton.setLayoutParams(buttonLayoutParams);
                    addView(bbsButton);
                    break;
            }
        }


        // The scaler reads real display metrics, but widthScale is overwritten with the manager's
        // scale. The strip's and every icon's padding, positive sizes and margins are then
        // multiplied by it.
        FloatingLogoUtil scaler = new FloatingLogoUtil((Activity) context);
        scaler.widthScale = scale;
        scaler.resetViewWithScale(this);

    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // postInvalidate queues a redraw and can be called from any thread.
        postInvalidate();
    }

}
