/*
 * FrameLayout that draws one bitmap slice, scaled, against its left or right edge at the top,
 * center or bottom. setSlice stores the bitmap and computes a destination rectangle from the
 * view's current size, then turns drawing on. onDraw stretches the whole bitmap into that
 * rectangle, and any child views are drawn over it.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StampRepositionLayout extends FrameLayout {

    private Rect bounds;
    private StampSlice.Position position;
    private StampSlice.Order order;
    private Bitmap bitmap;
    private float scale;

    public StampRepositionLayout(@NonNull Context context) {
        super(context);
    }

    public StampRepositionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StampRepositionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlice(Bitmap bitmap, float scale, StampSlice.Position position, StampSlice.Order order){
            this.scale = scale;
            this.bitmap = bitmap;
            this.position = position;
            this.order = order;
            // The scaled size is rounded to whole pixels: a 200x100 bitmap at scale 0.5 gives
            // w=100 and h=50.
            int h = Math.round(bitmap.getHeight() * scale);
            int w = Math.round(bitmap.getWidth() * scale);
            // order picks the edge and position picks the vertical place. All values come from
            // getWidth and getHeight at this moment, so the rectangle is not recomputed on later
            // layout. In a 400x300 layout, RIGHT with CENTER gives Rect(300, 125, 400, 175).
            switch (order){
                case LEFT:{
                    switch (position){
                        case TOP:{
                            bounds = new Rect(0, 0, w, h);
                            break;
                        }
                        case CENTER:{
                            bounds = new Rect(0, (getHeight() - h) / 2, w, (getHeight() + h) / 2);
                            break;
                        }
                        case BOTTOM:{
                            bounds = new Rect(0, getHeight() - h, w, getHeight());
                            break;
                        }
                    }
                    break;
                }
                case RIGHT:{
                    switch (position){
                        case TOP:{
                            bounds = new Rect(getWidth() - w, 0, getWidth(), h);
                            break;
                        }
                        case CENTER:{
                            bounds = new Rect(getWidth() - w, (getHeight() - h) / 2, getWidth(), (getHeight() + h) / 2);
                            break;
                        }
                        case BOTTOM:{
                            bounds = new Rect(getWidth() - w, getHeight() - h, getWidth(), getHeight());
                            break;
                        }
                    }
                    break;
                }
            }

            // FrameLayout skips onDraw by default when it has no background, so this flag must be
            // cleared for the slice to appear; invalidate then schedules the redraw.
            setWillNotDraw(false);
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setSlice has run. The null source rectangle and paint draw the
        // full bitmap scaled into bounds with default settings.
        if(bitmap != null && bounds != null){
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
    }
}
