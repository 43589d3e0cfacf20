/*
 * Radio button that, in each constructor, sets its text color from
 * FloatConfigResponseHandler.createColorStateList and attaches a RadioCheckListener that
 * underlines the text while the button is checked.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import qs921.deepsea.sdk.FloatConfigResponseHandler;

public class ColorRadioButton extends RadioButton{
    public ColorRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ColorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setTextColor(FloatConfigResponseHandler.createColorStateList(context));
        // The listener fires only on later check changes, so a button that starts out checked is
        // not underlined until it toggles.
        setOnCheckedChangeListener(new RadioCheckListener(this));
    }
}
