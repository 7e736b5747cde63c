/*
 * Binds recent conversations for choosing a forward target, reusing the group row layout with a
 * nine-cell avatar, a name and an optional checkbox. The checkbox state lives in a static map
 * keyed by row position, which callers reach through getIsSelected. The map is reset only when an
 * adapter with checkboxes is created.
 */
package cn.oa.android.app.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.im.R;
import cn.oa.android.support.app.im.entity.RecentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转发时选择最近会话的列表，可带勾选框
 */
public class TranspondAdapter extends BaseAdapter {
    /**
     * Static, so it is shared across adapters; the keys are row positions, not conversations.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private Context context;
    private List<RecentInfo> recentList;
    private boolean showCheckBox;

    public static class ViewHolder {
        public CheckBox checkBox;
        NineGridImageView headView;
        TextView nameView;
    }

    public TranspondAdapter(Context context, List<RecentInfo> recentList, boolean showCheckBox) {
        this.context = context;
        this.recentList = recentList;
        this.showCheckBox = showCheckBox;
        // Without checkboxes the previous map is kept, so building a list without selection does
        // not wipe selections already made.
        if (showCheckBox) {
            isSelected = new HashMap<Integer, Boolean>();
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return recentList.size();
    }

    @Override
    public Object getItem(int position) {
        return recentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_group_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            holder.headView = (NineGridImageView) convertView.findViewById(R.id.ivHead);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentInfo recentInfo = recentList.get(position);
        holder.nameView.setText(recentInfo.getName());
        // An empty list still clears the images left in a recycled row, since setImageUrls removes
        // all views first.
        holder.headView.setImageUrls(recentInfo.getAvatar() == null ? new ArrayList<String>() : recentInfo.getAvatar());
        holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        Boolean checked = isSelected.get(position);
        // A box always reads unchecked while checkboxes are hidden, whatever the map holds.
        holder.checkBox.setChecked(showCheckBox && checked != null && checked);
        return convertView;
    }
}
