/*
 * Text view that sets its background in each constructor to a shape from
 * FloatConfigResponseHandler.generateTextViewShape in the first button color.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.util.Constants2;

/**
 * Text view whose background is always built from Constants2.buttonColor1, so an XML background is
 * overwritten in every constructor.
 */
public class ColorTextView extends TextView {
    public ColorTextView(Context context) {
        super(context);
        // generateTextViewShape takes the context rather than a radius, unlike the
        // generateButtonShape call used by the other widgets in this package.
        setBackground(FloatConfigResponseHandler.generateTextViewShape(context, Constants2.buttonColor1));
    }

    public ColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackground(FloatConfigResponseHandler.generateTextViewShape(context, Constants2.buttonColor1));
    }

    public ColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(FloatConfigResponseHandler.generateTextViewShape(context, Constants2.buttonColor1));
    }
}
