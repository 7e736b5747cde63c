/*
 * Builds and shows a themed list menu inside a MyPopoverView anchored to a target view. The
 * constructor inflates the layout named by the theme attribute oaPopMenu, picks light or dark
 * styling from LoginConfig and gives the popover its four arrow drawables. The showAs methods show
 * the menu at once, while the setAs methods only fill the list and make a click on the target show
 * it later. Both routes build a fresh adapter through getListAdapter and load the items. They then
 * reach the four-argument showWindow, which sizes the content from the item count and direction
 * before handing it to the popover.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.user.LoginConfig;

public class PopupMenu {

    /**
     * 方向
     * ANY = (UIPopoverArrowDirectionUp | UIPopoverArrowDirectionDown | UIPopoverArrowDirectionLeft | UIPopoverArrowDirectionRight)
     */
    public enum ArrowDirection {
        /**
         * Codes are bit flags passed to the popover through vlaue(); ANY ORs all four, so 1 | 2 |
         * 4 | 8 = 15.
         */
        ANY(0x00000001 | 0x00000002 | 0x00000004 | 0x00000008),
        UP(0x00000001),
        LEFT(0x00000004),
        RIGHT(0x00000008),
        DOWN(0x00000002);

        private int nCode;

        private ArrowDirection(int _nCode) {
            this.nCode = _nCode;
        }

        public int vlaue() {
            return this.nCode;
        }
    }

    // Indicates the height of an item
    private static final int itemHeight = 48;
    // Indicates the width of item
    private static final int popWidth = 120;

    // Indicates how many items we should show to users
    private static final int maxVisibleItems = 5;
    private ListView listView;

    /**
     * Replaced on every call to getListAdapter, so addItem and addItems act on whichever adapter
     * was built last and need a show or set method to have run first.
     */
    private MyCommonAdapter<MenuItem> adapter;
    /**
     * Created once in the constructor and reused by every show, so listeners and arrow drawables
     * set on it carry over between shows.
     */
    private MyPopoverView popover = null;
    private RelativeLayout menuLayout;
    private Context context;
    /**
     * Cleared only when the saved theme is OaTheme_Black; while true it adds 10 dp to the popover
     * height in showWindow.
     */
    private boolean light = true;// 是否浅色系

    public PopupMenu(Context context) {
        this.context = context;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaPopMenu, typedValue, true);
        // Inflated without a parent; only menuLayout, found inside it, is later handed to the
        // popover as its content.
        View view = LayoutInflater.from(context).inflate(typedValue.resourceId, null); // 布局

        menuLayout = (RelativeLayout) view.findViewById(R.id.layPopmenu);
        listView = (ListView) view.findViewById(R.id.lvMenu);
        listView.setFocusableInTouchMode(true);
        listView.setFooterDividersEnabled(false);
        listView.setFocusable(true);

        //相关配置决定样式颜色
        if (LoginConfig.getTheme(context) == R.style.OaTheme_Black) {
            light = false;
        }

        popover = new MyPopoverView(context, light);
        popover.setArrowLeftDrawable(context.getResources().getDrawable(R.drawable.popmenu_arrow_left));
        popover.setArrowRightDrawable(context.getResources().getDrawable(R.drawable.popmenu_arrow_right));
        popover.setArrowDownDrawable(context.getResources().getDrawable(R.drawable.popmenu_arrow_down));
        popover.setArrowUpDrawable(context.getResources().getDrawable(R.drawable.popmenu_arrow_up));
    }

    public void dismiss() {
        if (popover != null) {
            popover.dissmissPopover(true);
        }
    }

    /**
     * Resolves the item layout from the theme attribute oaPopmenuItem, except that DOWN always
     * uses oa_popmenu_item_black_bottom whatever the theme; each call builds a new adapter that
     * binds each MenuItem's text into tvMenuItem.
     */
    public MyCommonAdapter<MenuItem> getListAdapter(ArrowDirection direction) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaPopmenuItem, typedValue, true);
        int id = typedValue.resourceId;
        if (direction == ArrowDirection.DOWN) {
            id = R.layout.oa_popmenu_item_black_bottom;
        }
        adapter = new MyCommonAdapter<MenuItem>(context, id, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MenuItem item, int pos) {
                helper.setText(R.id.tvMenuItem, item.getText());

            }
        };

        return adapter;
    }

    public void setAsDown(final ViewGroup superView, View targetView, String... items) {
        setWindow(superView, targetView, ArrowDirection.DOWN, items);
    }

    public void setAsLeft(final ViewGroup superView, View targetView, String... items) {
        setWindow(superView, targetView, ArrowDirection.LEFT, items);
    }

    public void setAsRight(final ViewGroup superView, View targetView, String... items) {
        setWindow(superView, targetView, ArrowDirection.RIGHT, items);
    }

    public void setAsUp(final ViewGroup superView, View targetView, String... items) {
        setWindow(superView, targetView, ArrowDirection.UP, items);
    }

    /**
     * The listener sits on the ListView itself, so it keeps working when a later show swaps in a
     * new adapter.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    public void setPopoverViewListener(MyPopoverView.PopoverViewListener listener) {
        popover.setPopoverViewListener(listener);
    }

    public void showAsDown(final ViewGroup superView, View targetView, String... items) {
        showWindow(superView, targetView, ArrowDirection.DOWN, items);
    }

    public void showAsLeft(final ViewGroup superView, View targetView, String... items) {
        showWindow(superView, targetView, ArrowDirection.LEFT, items);
    }

    public void showAsRight(final ViewGroup superView, View targetView, String... items) {
        showWindow(superView, targetView, ArrowDirection.RIGHT, items);
    }

    public void showAsUp(final ViewGroup superView, View targetView, String... items) {
        showWindow(superView, targetView, ArrowDirection.UP, items);
    }

    /**
     * Appends to the current adapter without clearing it, unlike addItems.
     */
    public void addItem(String item) {
        adapter.add(new MenuItem(item));
    }

    /**
     * Clears first, so the list ends up holding exactly the given items in order; a null array
     * throws at the loop.
     */
    public void addItems(String[] items) {
        adapter.clear();
        for (String item : items) {
            adapter.add(new MenuItem(item));
        }
    }

    /**
     * Only UP uses the fixed pop_list_bg background, and every other direction takes the drawable
     * named by oaAlertDialogBg. The adapter is rebuilt before items are loaded, so a null or empty
     * items argument adds nothing in this call.
     */
    private void showWindow(final ViewGroup superView, View targetView, ArrowDirection direction, String... items) {
        int id = R.drawable.pop_list_bg;
        if (direction != ArrowDirection.UP) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.oaAlertDialogBg, tv, true);
            id = tv.resourceId;
        }
        popover.setBackgroundResource(id);
        listView.setAdapter(getListAdapter(direction));
        if (items != null && items.length > 0) {
            addItems(items);
        }
        showWindow(superView, targetView, menuLayout, direction);
    }

    /**
     * Prepares the list like the show path but leaves the popover background untouched, and stops
     * after loading items when targetView is null. Otherwise it installs a click listener on the
     * target, replacing any earlier one, that shows the menu with the direction and superView
     * captured here.
     */
    private void setWindow(final ViewGroup superView, final View targetView, ArrowDirection direction, String... items) {
        listView.setAdapter(getListAdapter(direction));
        if (items != null && items.length > 0) {
            addItems(items);
        }
        if (targetView == null) {
            return;
        }

        targetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(superView, targetView, menuLayout, direction);
            }
        });
    }

    /**
     * Sizes the popover from the current adapter count. For UP it sets 10 dp padding, a 1 px
     * color_12 divider and a width of 220 dp, and the list height is count × 48 + 20 dp below five
     * items, else 300 dp: three items give 164 dp. Other directions get 120 dp by min(count, 5) ×
     * 48 dp, so seven items give 240 dp.
     */
    private void showWindow(final ViewGroup superView, View targetView, View contentView, ArrowDirection direction) {
        int width = 0;
        int height = 0;
        if (direction == ArrowDirection.UP) {
            int p = ViewUtil.dip2px(context, 10);
            contentView.setPadding(p, p, p, p);

            int color = context.getResources().getColor(R.color.color_12);
            ColorDrawable drawable = new ColorDrawable(color);

            listView.setDividerHeight(1);
            listView.setDivider(drawable);

            ViewGroup.LayoutParams lvParams = listView.getLayoutParams();

            float hPX = 300;
            if (adapter.getCount() < maxVisibleItems) {
                hPX = adapter.getCount() * 48;
                hPX += 20;
            }
            height = ViewUtil.dip2px(context, hPX);
            // The list takes the height before the light-theme extra, so only the popover size
            // includes those 10 dp.
            lvParams.height = height;

            width = ViewUtil.dip2px(context, 220);
        } else {
            height = ViewUtil.dip2px(context, ((adapter.getCount() <= maxVisibleItems ? adapter.getCount() : maxVisibleItems) * itemHeight));
            width = ViewUtil.dip2px(context, popWidth);
        }
        // 浅色系时额外增加 10dp 高度
        if (light) {
            height += ViewUtil.dip2px(context, 10);
        }
        popover.setContentSizeForViewInPopover(new Point(width, height));
        popover.setPopoverContentView(contentView);
        // getFrameForView supplies the target's frame as the anchor rectangle, and the enum's bit
        // code is passed as the arrow direction.
        popover.showPopoverFromRectInViewGroup(superView, MyPopoverView.getFrameForView(targetView), direction.vlaue(), true);
    }

}
