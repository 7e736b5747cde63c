/*
 * Extends ViewPager so it can size itself to its pages in a wrap-content parent and so mostly
 * vertical drags are not taken as page swipes. onMeasure asks the adapter for every page, which
 * must be a Fragment, and measures each page's view. It then uses the tallest height, raised to at
 * least the window height below this view's top, as an upper bound on its own height.
 * onInterceptTouchEvent sums horizontal and vertical movement from each touch down and lets
 * children keep the gesture while the vertical movement is larger.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;

/**
 * ViewPager计算高度问题
 */
public class OaViewPager extends ViewPager {
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;
    /**
     * Only ever grows, so a page that gets shorter does not shrink the pager.
     */
    private int maxFragmentHeight = 0;

    public OaViewPager(Context context) {
        super(context);
    }

    public OaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int measureFragment(View view) {
        // Returns 0 for a null view, such as a page whose Fragment has not created its view yet.
        if (view == null) return 0;

        view.measure(LayoutParams.MATCH_PARENT, 0);
        return view.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on each touch down.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // When vertical travel exceeds horizontal travel, events are not intercepted and
                // stay with child views; ties and horizontal drags go on to ViewPager.
                if (totalDx < totalDy) return false;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        View tab = null;
        if (this.getAdapter() != null && this.getCurrentItem() < this.getAdapter().getCount()) {
            // The current item must be within the adapter's range; instantiateItem returns its
            // Fragment, whose view may still be null.
            tab = ((Fragment) this.getAdapter().instantiateItem(this, this.getCurrentItem())).getView();
        }
        if (tab != null) {
            int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // The current page's height from its last measurement.
            int h = tab.getMeasuredHeight();
            // Only under an AT_MOST height, as with wrap_content, is the width fixed to this
            // pager's own previous measured width.
            boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            if (wrapHeight) {
                widthMeasureSpec = w;
            }
            int count = this.getAdapter().getCount();
            PagerAdapter adapter = this.getAdapter();

            for (int i = 0; i < count; i++) {
                Fragment fragment = (Fragment) adapter.instantiateItem(this, i);
                int fragmentHeight = measureFragment(fragment.getView());
                // maxFragmentHeight is a field kept across passes. This keeps the largest
                // non-zero page height seen, which is then raised by the two checks below.
                if (fragmentHeight != 0 && (maxFragmentHeight < fragmentHeight || maxFragmentHeight == 0)) {
                    maxFragmentHeight = fragmentHeight;
                }

            }

            if (maxFragmentHeight < h) {
                maxFragmentHeight = h;
            }
            if (maxFragmentHeight < ViewUtil.getWindowHeight(getContext()) - getTop()) {
                maxFragmentHeight = ViewUtil.getWindowHeight(getContext()) - getTop();
            }
            // A window of 1920 px, a top of 200 px and density 3 give at least 1720, plus 50 dp =
            // 150, so the pager may be up to 1870 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxFragmentHeight + (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), MeasureSpec.AT_MOST);
            Logger.getLogger().d("tabHeight#fragmentHeight#", h, maxFragmentHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void reMeasure() {
        // Measures again with the same raw arguments that measureFragment uses.
        this.measure(LayoutParams.MATCH_PARENT, 0);
    }
}
