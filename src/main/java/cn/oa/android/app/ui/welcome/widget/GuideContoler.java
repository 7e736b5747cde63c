/*
 * Builds a full-screen, swipeable guide on top of the activity's existing content. Each non-blank
 * image URL becomes one center-cropped page, and an optional trailing view becomes the last page.
 * init puts the pages into a ViewPager inside a FrameLayout, adds a row of dots at the bottom, and
 * attaches the frame to android.R.id.content. The dots list links init and selectDot, and a
 * page-change listener keeps the dot colors in step with the pager.
 */
package cn.oa.android.app.ui.welcome.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页控制：每个图片地址一页，最后一页为传入的视图（如“立即体验”按钮页），底部圆点指示当前页。
 * 页面铺在界面内容区（setContentView 的布局）之上。
 */
public class GuideContoler {

    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Filled by init with one dot per page in page order, because selectDot indexes it with the
     * pager position.
     */
    private List<View> dots = new ArrayList<View>();

    public GuideContoler(Activity activity) {
        this.activity = activity;
    }

    public void init(String[] imageUrls, View lastView) {
        List<View> pages = new ArrayList<View>();
        for (String url : imageUrls) {
            // Blank or whitespace-only URLs get no page, so the page count can be smaller than
            // imageUrls.length.
            if (StringUtil.isEmpty(url) || StringUtil.isEmpty(url.trim())) {
                continue;
            }
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Hands the loading to the app-wide bitmap loader, using the trimmed URL that the
            // blank check above tested.
            AppContextBase.getInstance().getFinalBitmap().display(imageView, url.trim());
            pages.add(imageView);
        }
        // With a null lastView the guide simply ends on the last image page.
        if (lastView != null) {
            pages.add(lastView);
        }

        FrameLayout frame = new FrameLayout(activity);
        viewPager = new ViewPager(activity);
        viewPager.setAdapter(new GuideViewPagerAdapter(pages));
        frame.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        dotsLayout = new LinearLayout(activity);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 8dp is converted to pixels for the dot size; half of that on each side gives 8dp between
        // neighbouring dots (4 + 4).
        int size = ViewUtil.dip2px(activity, 8);
        // Counts the pages after filtering, lastView included: 3 usable URLs plus a lastView give
        // 4 dots.
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dotsLayout.addView(dot, lp);
            dots.add(dot);
        }
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = ViewUtil.dip2px(activity, 24);
        frame.addView(dotsLayout, dotsParams);
        // Colors the first dot now, because ViewPager does not call onPageSelected for the page it
        // starts on.
        selectDot(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        // Added as the last child of the window content, so it is drawn above the layout from
        // setContentView; setContentView must run before init, because it clears this container.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a fresh oval drawable for every dot on each call: the dot at position is opaque white
     * and the rest are white at alpha 0x80 (about half opacity); a position with no dot leaves
     * every dot dim.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.get(i).setBackgroundDrawable(shape);
        }
    }
}
