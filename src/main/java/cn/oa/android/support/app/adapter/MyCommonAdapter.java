/*
 * A generic single-layout BaseAdapter backed by a List. getView obtains a row through
 * BaseAdapterHelper, passing the layout, position and item background, and hands the row and its
 * item to the subclass's convert. The mutators change the list and call notifyDataSetChanged so
 * the attached list view redraws.
 */
package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的通用列表适配器，子类在 convert 中绑定数据
 */
public abstract class MyCommonAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutResId;
    private final int itemBgRes;
    private final List<T> data;

    public MyCommonAdapter(Context context, int layoutResId, int itemBgRes) {
        this(context, layoutResId, null, itemBgRes);
    }

    /**
     * @param data      直接作为数据源使用（不复制），为 null 时新建
     * @param itemBgRes 列表项背景，0 表示不设置
     */
    public MyCommonAdapter(Context context, int layoutResId, List<T> data, int itemBgRes) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.itemBgRes = itemBgRes;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position, itemBgRes);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    public List<T> getData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        // Notifies even when items is null, which causes a redraw with unchanged data.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void set(int position, T item) {
        // List.set throws IndexOutOfBoundsException for a position outside the list.
        data.set(position, item);
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    public void remove(T item) {
        // Removes the first element equal to item, if there is one, and notifies either way.
        data.remove(item);
        notifyDataSetChanged();
    }
}
