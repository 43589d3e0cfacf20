/*
 * View that draws a filled triangle in onDraw, building a new paint and path on every draw. The
 * vertices are fixed dp values converted with PayInitResponseHandler.dip2px, so the shape does not
 * follow the view's measured size.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.util.Constants2;

/**
 * Draws a filled right triangle in Constants2.buttonColor1, with vertices at the origin, at (0, 60dp) and at
 * (45dp, 60dp).
 */
public class TrapezoidView extends View {

    /**
     * Kept from the constructor because onDraw needs it for each dp conversion.
     */
    private Context context;
    public TrapezoidView(Context context) {
        super(context);
        this.context = context;
    }

    public TrapezoidView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TrapezoidView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No style is set, so the Paint default of FILL fills the triangle instead of outlining
        // it.
        Paint paint = new Paint() ;  //设置画笔
        /**设置画笔颜色**/
        paint.setColor(Color.parseColor(Constants2.buttonColor1)) ;
        Path path=new Path();/**定义路径**/
        path.moveTo(0,0);/**起始点**/
        // The left edge runs straight down from the origin to 60dp.
        path.lineTo(0, PayInitResponseHandler.dip2px(context, 60));/**第二个顶点**/
        path.lineTo(PayInitResponseHandler.dip2px(context, 45),  PayInitResponseHandler.dip2px(context, 60));/**第三个顶点**/
        // close adds the edge from (45dp, 60dp) back to the origin, which forms the slanted side.
        path.close();
        /**根据路径进行绘制**/
        canvas.drawPath(path,paint);
    }
}
