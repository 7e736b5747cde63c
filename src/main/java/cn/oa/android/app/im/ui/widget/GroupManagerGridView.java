/*
 * A GridView whose height is capped at the screen height minus 250 dp. The parent's height
 * constraint is ignored in favour of this cap.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import cn.oa.android.lib.util.ViewUtil;

public class GroupManagerGridView extends GridView {

    private Context context;

    public GroupManagerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GroupManagerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public GroupManagerGridView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // Each measure pass rereads the display metrics from the window service, so the cap
        // follows the current screen height.
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int sWidth = mDisplayMetrics.heightPixels - ViewUtil.dip2px(context, 250 + 0);
        // AT_MOST lets the grid be shorter than the cap but not taller. If 250 dp comes to 750 px
        // on a 1920 px-high screen, the grid is limited to 1170 px.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(sWidth, View.MeasureSpec.AT_MOST));
    }

}
