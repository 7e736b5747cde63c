/*
 * Backs an Android list with a Group of BaseInfo items and renders two kinds of rows. PostDataInfo
 * entries get a fixed layout with a status icon, a title and an HTML status line. All other
 * entries go to the subclass's convert, using a layout and view type the subclass may choose. View
 * type 0 is reserved for PostDataInfo rows and subclass types are shifted up by one, which is why
 * getViewTypeCount adds one to getViewCount. Mutators call notifyDataSetChanged after changing the
 * shared items group so the list redraws.
 */
package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.PostDataInfo;

public abstract class MyListAdapter extends BaseAdapter {
    private final Context context;
    private final Group<BaseInfo> items;
    private final int layoutRes;
    private int listStyle;

    public MyListAdapter(Context context, int layoutRes) {
        this(context, layoutRes, new Group<BaseInfo>(), 0);
    }

    public MyListAdapter(Context context, int layoutRes,
                         Group<BaseInfo> items, int p_style) {
        // A null group is replaced by an empty one, so getCount and the mutators can use items
        // without null checks.
        this.items = (items == null) ? new Group<BaseInfo>() : items;
        this.context = context;
        this.layoutRes = layoutRes;
        this.listStyle = p_style;

    }

    /**
     * Maps a post state to the row's status text: sending, waiting, or the stored error message
     * for a failure. Any other state leaves the text empty. A failed post with no error message
     * gets a default message written back into the info object.
     */
    private void changeStausText(int ptype, BaseAdapterHelper aHelper,
                                 PostDataInfo info) {
        String strText = "";
        if (ptype == AppData.Status.POST_DOING.value())
            strText = "发送中...";
        else if (ptype == AppData.Status.POST_UNSTART.value())
            strText = "等待发送...";
        else if (ptype == AppData.Status.POST_FAILED.value()) {
            if (StringUtil.isEmpty(info.getErrormsg()))
                info.setErrormsg("发送失败");
            // The text goes through Html.fromHtml, so this font tag shows the error message in
            // red.
            strText = "<font color='#ff0000'>" + info.getErrormsg() + "</font>";
        }

        aHelper.setText(R.id.tvContent, Html.fromHtml(strText));
    }

    public void addData(Group<BaseInfo> aData) {
        items.addAll(aData);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, BaseInfo data);

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Group<BaseInfo> getData() {
        return items;
    }

    @Override
    public BaseInfo getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= items.size())
            return null;

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // PostDataInfo rows always get type 0, and other rows get the subclass type plus one, so
        // subclass type 0 becomes 1 and the two ranges never collide. Android expects types below
        // getViewTypeCount, so getViewType must stay below getViewCount.
        if (getItem(position) instanceof PostDataInfo) {
            return 0;
        } else {
            return getViewType(getItem(position)) + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 rows always use the fixed oa_pull_list_item_1 layout, whatever getViewLayoutRes
        // returns.
        if (getItemViewType(position) == 0) {
            return initConvertView(R.layout.oa_pull_list_item_1, position,
                    convertView, parent);

        } else
            return initConvertView(getViewLayoutRes(getItem(position)),
                    position, convertView, parent);
    }

    /**
     * The number of distinct values the subclass returns from getViewType; override the two
     * together.
     */
    protected int getViewCount() {
        return 1;
    }

    protected int getViewLayoutRes(BaseInfo data) {
        return layoutRes;
    }

    protected int getViewType(BaseInfo data) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return getViewCount() + 1;
    }

    public View initConvertView(int layoutRes, int position, View convertView,
                                ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView,
                parent, layoutRes, position, listStyle);
        BaseInfo baseinfo = getItem(position);
        if (baseinfo instanceof PostDataInfo) {
            PostDataInfo info = (PostDataInfo) baseinfo;

            helper.setImageResource(R.id.ivStatus, R.drawable.task_list_icon);
            helper.setText(R.id.tvTitle, info.getTitle());
            changeStausText(info.getState(), helper, info);

        } else {
            convert(helper, getItem(position));
        }
        return helper.getView();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows past the end are reported as disabled, matching getItem returning null there.
        return position < items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    protected void refresh() {
    }

    /**
     * The list is notified only when the item was actually present and removed.
     */
    public void removeData(BaseInfo aData) {
        if (items.contains(aData)) {
            items.remove(aData);
            notifyDataSetChanged();
        }
    }

    /**
     * The item is added only if it is not already present, but the list is notified in either
     * case.
     */
    public void addData(BaseInfo aData) {
        if (!items.contains(aData)) {
            items.add(aData);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without notifying the list.
     */
    public void removeData(int aPosition) {
        if (aPosition >= 0 && aPosition < items.size()) {
            items.remove(aPosition);
            notifyDataSetChanged();
        }
    }
}
