/*
 * Offers signature-pad hooks to a registered listener: clear calls OnClear and a hover exit calls
 * OnSign. export creates a new bitmap of the given size in ARGB_4444 format without drawing the
 * layout into it.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * <br>标题: 手写签屏
 */

public class PennableLayoutEx extends LinearLayout {

    public PennableLayoutEx(Context context) {
        super(context);
    }

    public PennableLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PennableLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until set. Both callbacks check for null, so the layout also works with no listener.
     */
    private OnChangeListener changeListener;

    public interface OnChangeListener {
        /**
         * 清除内容，供调用者使用
         */
        void OnClear();

        /**
         * 根据签名变化决策当前状态，供调用者使用
         */
        void OnSign();
    }

    public Bitmap export(int x, int y) {
        // Width and height must be positive, or Bitmap.createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
    }

    public void clear() {
        if (changeListener != null)
            changeListener.OnClear();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Only ACTION_HOVER_EXIT notifies the listener. The super call runs for every hover event.
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
            if (changeListener != null)
                changeListener.OnSign();
        return super.onHoverEvent(event);
    }

    /**
     * 签名变化监听
     */
    public void setOnChangeListener(OnChangeListener changeListener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.changeListener = changeListener;
    }
}
