/*
 * Builds a bottom tab bar for an activity. It has a row of tab buttons and, beneath it, a thin
 * indicator strip that slides to the selected tab. Most calls need addItemView to run first, since
 * it sizes the slots, fills tabOffsets and wires the clicks. pagerAnimation, setSelectedItemColor
 * and setBadgeNum then find slots through those offsets and through the "btn" and "tvnum" tags.
 * When there are more navigations than visibleCount, the extra ones go into a popup menu behind a
 * fixed-width last slot. Clicks on a tab or a popup row move the indicator and pass the navigation
 * and its index to the TabBottomListener.
 */
package cn.oa.android.support.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager指示器
 */
public class OaTabLayout extends LinearLayout {
    /**
     * Heights are in dp and are converted with ViewUtil.dip2px; the bar's own height is the tab
     * height plus the indicator height.
     */
    private static final int TAB_HEIGHT_DP = 46;//tab高度
    private static final int INDICATOR_HEIGHT_DP = 3;//indicator高度
    /**
     * A tag prefix is joined with the slot index, e.g. "btn2" and "tvnum2"; setSelectedItemColor
     * and setBadgeNum find a slot's button and badge by these tags.
     */
    private static final String BUTTON_TAG_PREFIX = "btn";//tab前缀
    private static final String BADGE_TAG_PREFIX = "tvnum";//badge的前缀
    /**
     * Fixed width of the overflow slot; the regular tabs share what is left of the screen width.
     */
    private static final int MORE_BUTTON_WIDTH_DP = 50;//tabbar的更多项
    /**
     * X offset of each slot for the indicator, filled by addItemView; it is null until then, so
     * pagerAnimation must not run earlier.
     */
    private int[] tabOffsets;
    /**
     * The activity's content frame, used as the parent when the overflow popup is shown.
     */
    private ViewGroup contentView;
    //默认展示的tab数目
    private int visibleCount = 3;
    //tab数目
    private int titleCount;
    private Button selectedButton = null;
    private OaTabLayout.TabBottomListener tabBottomListener;
    private Context context;
    /**
     * Slot that was selected just before the latest setSelectedItemColor call, or -1 if none has
     * been; read when the popup closes to restore that tab.
     */
    int selectedTabIndex = -1;
    /**
     * tab item Layout
     */
    private LinearLayout tabLayout;
    /**
     * 指示器 item Layout
     */
    private LinearLayout indicatorLayout;
    /**
     * 指示器
     */
    private ImageView indicatorView;
    /**
     * Full list passed to addItemView; popup rows index into it from visibleCount on.
     */
    private List<Navigation> navigations;
    /**
     * 当前选中项
     */
    private int selectedPosition = 0;
    /**
     * 分割线
     */
    private ImageView dividerView;
    private PopupMenu morePopupMenu;

    public OaTabLayout(Context context) {
        this(context, null);
    }

    public OaTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast to Activity means this view can only be built with an Activity context;
        // getScreenWidth makes the same cast.
        contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.slidingTabBarBottomBg});
        int bottomBgRId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        // Outer height is the tab row plus the indicator row, e.g. 46 + 3 = 49 dp.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, TAB_HEIGHT_DP + INDICATOR_HEIGHT_DP)));
        if (bottomBgRId != 0) {
            setBackgroundResource(bottomBgRId);
        }
        setOrientation(VERTICAL);
        //分割线
        dividerView = new ImageView(context);
        dividerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 1)));
        dividerView.setBackgroundColor(getResources().getColor(R.color.top_gray));
        //tab Layout
        tabLayout = new LinearLayout(context);
        tabLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, TAB_HEIGHT_DP)));
        tabLayout.setOrientation(HORIZONTAL);
        // tabLayout is added before indicatorLayout, so in this vertical layout the indicator
        // strip sits under the tabs.
        addView(tabLayout);
        //指示器 Layout
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, INDICATOR_HEIGHT_DP)));
        indicatorLayout.setOrientation(HORIZONTAL);
        addView(indicatorLayout);

        morePopupMenu = new PopupMenu(context);
        morePopupMenu.setPopoverViewListener(new MyPopoverView.PopoverViewListener() {
            @Override
            public void popoverViewWillShow(MyPopoverView view) {

            }

            @Override
            public void popoverViewDidShow(MyPopoverView view) {

            }

            @Override
            public void popoverViewWillDismiss(MyPopoverView view) {

            }

            @Override
            public void popoverViewDidDismiss(MyPopoverView view) {
                // Puts the highlight and the indicator back on the tab that was selected before the
                // "more" button took it. setSelectedItemColor records that tab in selectedTabIndex.
                if (selectedTabIndex >= 0) {
                    pagerAnimation(selectedTabIndex);
                }
            }
        });
        morePopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Popup rows list navigations from index visibleCount on (see setDropDown), so row
                // 0 maps to navigations[visibleCount], e.g. index 3 with the default of three
                // visible tabs.
                int itemPosition = position + visibleCount;
                // Reuses the tab click path with a null view, so a popup choice moves the
                // indicator, notifies the listener and dismisses the popup.
                new ItemListen(navigations.get(itemPosition), itemPosition).onClick(null);
            }
        });
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // Width in pixels of the default display, not of this view; the indicator width is derived
        // from it.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels; // 屏幕的宽度
        return screenWidth;
    }

    /**
     * item 监听
     */
    private class ItemListen implements View.OnClickListener {
        /**
         * Click handler bound to one navigation and its index in the full list; that index can be
         * past the visible slots when the click comes from the popup.
         */
        private Navigation navigation;
        private int position;

        public ItemListen(Navigation navigation, int position) {
            this.navigation = navigation;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Any Throwable from these steps is printed and not rethrown, so a click never passes
            // an error on.
            try {
                Logger.getLogger().d("ItemListen#onClick#" + position);
                // An overflow item past the last slot selects the "more" slot, as the first
                // overflow item does.
                pagerAnimation(Math.min(position, titleCount - 1));
                tabBottomListener.itemClick(navigation, position);
                morePopupMenu.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void addItemView(List<Navigation> navigationsInput, int selected) {
        // Passing -1 keeps the current visibleCount, because only values above 3 change it.
        addItemView(navigationsInput, selected, -1);
    }

    /**
     * 添加tab点击事件
     */
    public void addItemView(List<Navigation> navigationsInput, int selected, int visibleCountInput) {
        List<Navigation> navigation;
        // A null list is treated as empty, which builds no slots and an indicator as wide as the
        // screen minus one pixel.
        if (navigationsInput == null) {
            navigation = new ArrayList<Navigation>();
        } else {
            navigation = navigationsInput;
        }
        // Only values above 3 change visibleCount, so the default of three visible tabs can be
        // raised but not lowered, and a raised value stays for later calls.
        if (visibleCountInput > 3) {
            visibleCount = visibleCountInput;
        }
        titleCount = navigation.size();
        navigations = navigation;
        // With more navigations than visible tabs, one extra slot is added for the overflow
        // button, e.g. 6 navigations and visibleCount 3 give titleCount 4.
        if (titleCount > visibleCount) {
            titleCount = visibleCount + 1;
        }
        // Both rows are cleared before they are filled, so calling this again rebuilds the bar.
        indicatorLayout.removeAllViews();
        // Theme attributes are optional. A missing one reads as 0, which skips the matching
        // styling step for the first three; for the overflow background it leaves the slot with
        // none.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.slidingTabIndcatorColor, R.attr.slidingTabTextAppearance, R.attr.slidingBottomTabTextSelector, R.attr.slidingTabBarMoreBg});
        int indcatorColorRId = typedArray.getResourceId(0, 0);
        int tabTextAppearanceRId = typedArray.getResourceId(1, 0);
        int tabTextColorRId = typedArray.getResourceId(2, 0);
        int moreBgRid = typedArray.getResourceId(3, 0);
        typedArray.recycle();
        indicatorView = new ImageView(context);
        if (indcatorColorRId != 0) {
            indicatorView.setBackgroundColor(getResources().getColor(indcatorColorRId));
        }
        indicatorView.setScaleType(ImageView.ScaleType.MATRIX);
        // Gives the regular tab width less one pixel. With overflow, the 50 dp of the more slot
        // come off first: a 1080 px screen at density 3 gives (1080 - 150) / 3 - 1 = 309. Without
        // overflow, three tabs give 1080 / 3 - 1 = 359. Math.max avoids dividing by zero on an
        // empty list.
        int indcatorWidth = (titleCount > visibleCount ? (getScreenWidth(context) - ViewUtil.dip2px(context, MORE_BUTTON_WIDTH_DP)) / visibleCount : getScreenWidth(context) / Math.max(titleCount, 1)) - 1;
        indicatorView.setLayoutParams(new LayoutParams(indcatorWidth, ViewUtil.dip2px(context, INDICATOR_HEIGHT_DP)));
        indicatorLayout.addView(indicatorView);
        tabLayout.removeAllViews();
        for (int size = 0; size < titleCount; size++) {
            RelativeLayout btnLayout = new RelativeLayout(context);
            // Weight 1 with zero width makes the regular slots share the row equally once the
            // fixed-width overflow slot is placed.
            btnLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            Button btnNav = new Button(context);

            btnNav.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (tabTextAppearanceRId != 0) {
                btnNav.setTextAppearance(context, tabTextAppearanceRId);
            }
            btnNav.setGravity(Gravity.CENTER);
            btnNav.setBackgroundResource(0);
            // Id and tag both carry the slot index; lookups in this class use the tag.
            btnNav.setId(size); // BUTTON ID
            btnNav.setTag(BUTTON_TAG_PREFIX + size); // BUTTON Tag
            btnNav.setEllipsize(TextUtils.TruncateAt.END);
            btnNav.setSingleLine(true);

            if (tabTextColorRId != 0) {
                btnNav.setTextColor(getResources().getColorStateList(tabTextColorRId));
            }
            // Only the last slot of an overflowing bar reaches the else branch, since titleCount
            // is at most visibleCount + 1.
            if (size < visibleCount) {
                btnNav.setText(navigation.get(size).getTitle());
                btnNav.setOnClickListener(new ItemListen(navigation.get(size), size));
            } else {
                // setDropDown reads navigations and titleCount, which are already set above.
                setDropDown(btnNav);
                btnNav.setBackgroundResource(moreBgRid);
                btnLayout.setLayoutParams(new LayoutParams(ViewUtil.dip2px(context, MORE_BUTTON_WIDTH_DP), LayoutParams.MATCH_PARENT));
            }
            btnLayout.addView(btnNav);
            //badge view
            TextView tvNum = new TextView(context);

            // The badge is a 28 dp square pinned to the slot's top right corner; the margins below
            // are raw pixels, not dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(context, 28), ViewUtil.dip2px(context, 28));

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, 10, 10, 0);
            tvNum.setLayoutParams(params);
            tvNum.setTextColor(Color.WHITE);
            tvNum.setGravity(Gravity.CENTER);
            tvNum.setBackgroundResource(R.drawable.noticenum_bg);
            tvNum.setText("");
            tvNum.setTag(BADGE_TAG_PREFIX + size);
            // Stays hidden until setBadgeNum is given a positive count.
            tvNum.setVisibility(GONE);
            tvNum.setEllipsize(TextUtils.TruncateAt.END);
            tvNum.setSingleLine(true);
            btnLayout.addView(tvNum);
            //分割线
            if (size < (titleCount - 1)) {
                View line = new View(context);
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
                lineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                line.setLayoutParams(lineParams);
                line.setBackgroundResource(R.color.oa_light_gray_187);
                btnLayout.addView(line);
            }
            tabLayout.addView(btnLayout);
        }
        // X offsets are multiples of the regular tab width, which excludes the fixed-width
        // "more" slot. E.g. a unit of 270 gives offsets 0, 270, 540, 810.
        tabOffsets = new int[Math.max(titleCount, 1)];
        tabOffsets[0] = 0;
        // One unit is the full regular slot width, adding back the pixel taken off the indicator.
        // With the 309 px indicator above, the unit is 310, so the overflow slot's offset of 930
        // matches its left edge at 1080 - 150.
        int unit = indcatorWidth + 1;
        for (int size = 1; size < titleCount; size++) {
            tabOffsets[size] = unit * size;
        }
        // setSelectedItemColor highlights the slot without moving the indicator, so a non-zero
        // selection also needs pagerAnimation; the newly built indicator already starts at offset
        // 0.
        setSelectedItemColor(selected);
        if (selected > 0) {
            pagerAnimation(selected);
        }
    }

    public void dimissPopUp() {
        // Closes the overflow popup from outside the bar.
        if (morePopupMenu != null) {
            morePopupMenu.dismiss();
        }
    }

    /**
     * 更多项
     */
    public void setDropDown(final View anchor) {
        List<String> titles = new ArrayList<>();

        // Collects titles from index titleCount - 1, which in an overflowing bar equals
        // visibleCount, so the popup lists every navigation that has no visible slot.
        for (int i = titleCount - 1; i < navigations.size(); i++) {
            titles.add(navigations.get(i).getTitle());
        }
        setDropDown(anchor, titles.toArray(new String[]{}));
    }
    /**
     * 更多项
     */
    public void setDropDown(final View anchor, final String... labels) {
        if (anchor == null) {
            return;
        }
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the highlight and the indicator to the overflow slot before the popup
                // opens. setSelectedItemColor records the tab that was selected, so the dismiss
                // callback can move back to it.
                pagerAnimation(titleCount - 1);
                morePopupMenu.showAsDown(contentView, anchor, labels);
            }
        });

    }

    /**
     * 指示器动画效果
     */
    public void pagerAnimation(int position) {
        // Positions past the last slot are ignored, which is why ItemListen clamps popup items to
        // the overflow slot.
        if (position > (titleCount - 1)) {
            return;
        }
        setSelectedItemColor(position);
        // Starts from the current slot's offset, since selectedPosition times the unit equals
        // tabOffsets[selectedPosition], and ends at the target's offset. That is why
        // selectedPosition is read before the next line updates it. With one slot or none, the
        // start is 0.
        Animation animation = new TranslateAnimation(tabOffsets.length > 1 ? selectedPosition * tabOffsets[1] : 0, tabOffsets[position], 0, 0);
        selectedPosition = position;
        // TranslateAnimation moves only the drawing, not the view's layout position, so fillAfter
        // keeps the indicator at the target offset after the 300 ms run.
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicatorView.startAnimation(animation);
    }

    /**
     * 设置选中项颜色状态
     */
    public synchronized void setSelectedItemColor(int selectedPostion) {
        // While it clears each slot's background and selected state, the loop records in
        // selectedTabIndex the slot that was selected before. If none was, selectedTabIndex keeps
        // its old value.
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout.getChildAt(i).setBackgroundResource(0);
            Button btnNav = (Button) tabLayout.findViewWithTag(BUTTON_TAG_PREFIX + i);
            if (btnNav != null) {
                if (btnNav.isSelected()) {
                    selectedTabIndex = i;
                }
                btnNav.setSelected(false);
            }
        }
        // The selected-slot background is optional. Without a theme value, only the button's
        // selected state marks the choice, and the text color state list, when set, follows that
        // state.
        final TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.slidingTabBarSelectedBg});
        int selectedBgRid = a.getResourceId(0, 0);
        a.recycle();
        // An index with no slot is skipped here and below rather than failing.
        if (selectedBgRid != 0 && tabLayout.getChildAt(selectedPostion) != null) {
            tabLayout.getChildAt(selectedPostion).setBackgroundResource(selectedBgRid); // 设置背景
        }
        Button btnNav = (Button) tabLayout.findViewWithTag(BUTTON_TAG_PREFIX + selectedPostion);
        if (btnNav != null) {
            btnNav.setSelected(true);
        }
    }

    /**
     * Receives the navigation and its index in the full list, which can exceed the number of
     * visible slots for popup items.
     */
    public interface TabBottomListener {
        void itemClick(Navigation navigation, int position);
    }

    /**
     * 设置tab点击监听
     */
    public void setTabBottomListenr(OaTabLayout.TabBottomListener bottomListener) {
        tabBottomListener = bottomListener;
    }

    /**
     * 获得tab container
     */
    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 获得TabButton个数
     */
    public int getTitleCount() {
        return titleCount;
    }

    /**
     * 隐藏indicator
     */
    public void hideIndicator() {
        indicatorLayout.setVisibility(GONE);
        // The tab row takes over the indicator's 3 dp, and the bar wraps its content.
        tabLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, TAB_HEIGHT_DP + INDICATOR_HEIGHT_DP)));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置角标
     *
     * @param badgeNum 角标数字
     * @param index    第几个TAB
     */
    public void setBadgeNum(int badgeNum, int index) {
        // Looks up the badge by its slot tag, and an index with no slot does nothing. A zero or
        // negative count hides the badge; a positive count shows it as text.
        TextView tv = (TextView) tabLayout.findViewWithTag(BADGE_TAG_PREFIX + index);
        if (tv != null) {
            tv.setVisibility(GONE);
            if (badgeNum > 0) {
                tv.setVisibility(VISIBLE);
                tv.setText("" + badgeNum);
            }
        }
    }
}
