/*
 * Text view that underlines and anti-aliases its text through paint flags in every constructor,
 * and always reports itself as focused.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView{
    public MarqueTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MarqueTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint(){
        // setFlags replaces all paint flags, so the anti-alias flag is passed along with the
        // underline flag.
        getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.UNDERLINE_TEXT_FLAG);//文字加下划线
        getPaint().setAntiAlias(true);//去除锯齿
    }

    /**
     * TextView runs a marquee only for a focused or selected view, so returning true lets marquee
     * text scroll without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
