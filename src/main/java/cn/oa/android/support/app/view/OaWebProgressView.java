/*
 * Draws a horizontal bar whose filled width is the progress percentage of the view's width. The
 * bar is red unless setColor changes it.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class OaWebProgressView extends View {
    private int progress;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    public OaWebProgressView(Context context) {
        this(context, null);
    }

    public OaWebProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OaWebProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);//默认红色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math: a width of 1080 at progress 37 gives 1080 * 37 / 100 = 399 px of fill.
        canvas.drawRect(0, 0, viewWidth * progress / 100, viewHeight, paint);
        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is cached here for onDraw; until the first call the bar has zero width.
        this.viewWidth = w;
        this.viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
    public void setColor(int color){
        paint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();//重绘界面
    }
}
