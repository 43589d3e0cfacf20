/*
 * Custom button whose background is replaced by a rounded shape from
 * FloatConfigResponseHandler.generateButtonShape. The two constructors that take attributes call
 * initAttributes, which reads a tag and a corner radius from styled attributes and then picks the
 * color from Constants2 by the tag. The one-argument constructor skips this and keeps the default
 * Button background.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public class ColorButton extends Button{
    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        // The order of this array fixes the indexes below: 0 is bt_tag and 1 is radius_size.
        TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{
                ResourceUtil.getAttrId(context,"bt_tag"),
                ResourceUtil.getAttrId(context,"radius_size")});
        // Fallback radius, used only when radius_size is not set in the attributes.
        float radiusSize = PayInitResponseHandler.dip2px(context, 2.0F);
        radiusSize = arr.getDimension(1, radiusSize);
        // This raw string stays the color only when the tag is neither 1 nor 2.
        String color = arr.getString(0);
        // Index 0 is read both as a string and as an int; a value of 1, or the default 1 when the
        // attribute is absent, picks Constants2.buttonColor1, and 2 picks Constants2.buttonColor2.
        int tag = arr.getInt(0, 1);
        // Every value is read out before recycling, because a TypedArray must not be used after
        // recycle.
        arr.recycle();
        if (tag == 1){
            color = Constants2.buttonColor1;
        }else if (tag == 2){
            color = Constants2.buttonColor2;
        }
        setBackground(FloatConfigResponseHandler.generateButtonShape(radiusSize, color));
    }

}
