/*
 * A vertical, full-width container that holds one footer view at a time; each setBottomView call
 * replaces whatever was there before.
 */
package cn.oa.android.lib.view.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部栏：放一个自定义底部视图
 */
public class BottomBar extends LinearLayout {

    public BottomBar(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBottomView(View view) {
        removeAllViews();
        // A view without layout params gets full width and wrapped height; a view that already has
        // params keeps them.
        if (view.getLayoutParams() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            addView(view);
        }
    }

    public void setBottomView(int layoutResId) {
        // Inflating against this bar without attaching gives the root view LinearLayout params
        // from its layout attributes, which the other overload then keeps.
        setBottomView(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }
}
