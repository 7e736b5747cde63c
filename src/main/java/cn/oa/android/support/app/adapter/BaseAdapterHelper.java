/*
 * Implements the view-holder pattern for list rows. get reuses the helper stored in a recycled
 * row's tag when that row was built for the same layout; otherwise it inflates a new row and tags
 * it with a fresh helper. Child views are looked up once by id and then cached. The setters return
 * the helper so calls can be chained. Image setters load through the application's shared bitmap
 * loader.
 */
package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.support.app.AppContextBase;

/**
 * 列表项视图的持有者：缓存子视图并提供常用的设置方法
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<View>();
    private final SparseArray<Drawable> defaultImages = new SparseArray<Drawable>();
    private final View convertView;
    private final int layoutId;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int itemBgRes) {
        this.layoutId = layoutId;
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent, as an adapter's getView requires.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (itemBgRes != 0) {
            convertView.setBackgroundResource(itemBgRes);
        }
        // The tag is how get recognises a recycled row as one of its own.
        convertView.setTag(this);
    }

    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Position -1 means no position, and background 0 means no background is set.
        return get(context, convertView, parent, layoutId, -1, 0);
    }

    /**
     * 复用 convertView（同一布局时）或新建
     *
     * @param itemBgRes 列表项背景，0 表示不设置
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
                                        int position, int itemBgRes) {
        BaseAdapterHelper helper = null;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
            // A row built for another layout has different children, so it is not reused and a new
            // row is inflated. The item background is applied only on inflation, so a reused row
            // keeps the background it was built with.
            if (helper.layoutId != layoutId) {
                helper = null;
            }
        }
        if (helper == null) {
            helper = new BaseAdapterHelper(context, parent, layoutId, itemBgRes);
        }
        // Set on every call, for both reused and new helpers, so getPosition reflects the row
        // currently being bound.
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null lookup is stored too, but SparseArray.get also returns null for it, so
            // findViewById simply runs again next time.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they take no space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        // The image the row's layout gives is kept, so an entry without an image address shows
        // it again rather than the previous entry's picture.
        if (defaultImages.indexOfKey(viewId) < 0) {
            defaultImages.put(viewId, view.getDrawable());
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            AppContextBase.getInstance().getFinalBitmap().display(view, imageUrl);
        } else {
            view.setImageDrawable(defaultImages.get(viewId));
        }
        return this;
    }

    /**
     * 显示通讯录中该用户的头像
     */
    public BaseAdapterHelper setUserLogo(int viewId, long userid) {
        return setImageUrl(viewId, AppContextBase.getInstance().getUserLogo(userid));
    }

    public BaseAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }
}
