/*
 * Relative layout whose background is set in every constructor by applyBackground, using a rounded
 * shape from FloatConfigResponseHandler.generateButtonShape.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.util.Constants2;

/**
 * Relative layout that always paints a rounded background with Constants2.buttonColor2 and a 2dp corner
 * radius, whichever constructor built it.
 */
public class ColorRelativeLayout extends RelativeLayout {
    public ColorRelativeLayout(Context context) {
        super(context);
        applyBackground(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground(context);
    }

    /**
     * Called after each super constructor, so it replaces any background that XML attributes or
     * the style applied.
     */
    private void applyBackground(Context context){
        // The radius goes through dip2px with 2.0F, the same default radius that ColorButton uses.
        setBackground(FloatConfigResponseHandler.generateButtonShape(PayInitResponseHandler.dip2px(context, 2.0F), Constants2.buttonColor2));
    }
}
