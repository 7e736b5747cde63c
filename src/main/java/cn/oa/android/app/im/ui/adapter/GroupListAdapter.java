/*
 * Binds group rows for a list in which a group id of 0 marks a section title row that shows
 * neither avatar nor checkbox. A real group shows a nine-cell avatar built from the logos of its
 * first nine members and, in forward mode, a checkbox. The checkbox state lives in the static
 * isSelected map, keyed by row position. Each new adapter replaces that map, and callers read it
 * through getIsSelected.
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
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组列表：群 id 为 0 的行是分组标题（"我创建的"、"我加入的"），转发模式下显示勾选框
 */
public class GroupListAdapter extends BaseAdapter {
    /** 群头像最多拼几个成员 */
    private static final int MAX_AVATAR = 9;

    /**
     * Static, so it outlives any one adapter; the keys are row positions, not group ids.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private Context context;
    private List<IMGroupInfo> groupList;
    private boolean transpondMode;

    public static class ViewHolder {
        public CheckBox checkBox;
        NineGridImageView headView;
        TextView nameView;
    }

    public GroupListAdapter(Context context, List<IMGroupInfo> groupList, String mode) {
        this.context = context;
        this.groupList = groupList;
        // Forward mode is on only when mode equals AppData.transpondGroupKey.
        this.transpondMode = AppData.transpondGroupKey.equals(mode);
        // Replacing the static map drops the selections left by any earlier adapter.
        isSelected = new HashMap<Integer, Boolean>();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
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
        IMGroupInfo group = groupList.get(position);
        holder.nameView.setText(group.getName());
        boolean isTitle = group.getGroupid() == 0;
        holder.headView.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        holder.checkBox.setVisibility(transpondMode && !isTitle ? View.VISIBLE : View.GONE);
        Boolean checked = isSelected.get(position);
        // A position with no entry counts as unchecked.
        holder.checkBox.setChecked(checked != null && checked);
        if (!isTitle) {
            List<String> logos = new ArrayList<String>();
            // Member ids come from the group's user list, and only the first nine are looked up,
            // matching the avatar's nine-cell limit.
            List<Long> ids = cn.oa.android.support.app.util.StringUtil.splitIds(group.getUserlist());
            for (int i = 0; i < ids.size() && i < MAX_AVATAR; i++) {
                logos.add(ColleagueModel.getInstance().getLogo(ids.get(i)));
            }
            holder.headView.setImageUrls(logos);
            // A group without a name gets one built from its member list, which overwrites the
            // text set above.
            if (StringUtil.isEmpty(group.getName())) {
                holder.nameView.setText(cn.oa.android.app.im.utils.Tools.getGroupName(group.getUserlist()));
            }
        }
        return convertView;
    }
}
