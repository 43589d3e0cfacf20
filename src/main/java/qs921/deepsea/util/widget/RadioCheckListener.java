/*
 * Check-change listener that underlines a button's text while it is checked and removes the
 * underline otherwise, with anti-aliasing on in both cases.
 */
package qs921.deepsea.util.widget;

import android.graphics.Paint;
import android.widget.CompoundButton;

final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The argument is not stored; each callback acts on the button passed to it.
     */
    RadioCheckListener(ColorRadioButton colorRadioButton) {

    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.isChecked()){
            button.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.UNDERLINE_TEXT_FLAG);//文字加下划线
            button.getPaint().setAntiAlias(true);//去除锯齿
        }else {
            // Flags of 0 clear every paint flag, and the next line turns anti-aliasing back on.
            button.getPaint().setFlags(0);//去除下划线
            button.getPaint().setAntiAlias(true);//去除锯齿
        }
    }
}
