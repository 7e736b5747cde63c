/*
 * Draws a flattened tree of Node rows, choosing the row by node.type: type 0 is a member with a
 * check box and type 2 is a group with an expand arrow. Indent grows with node.level. A member's
 * check state is read on every bind from the fragment's selected list of UDP ids. When maxSelect
 * is 1, the rows use radio-style drawables and the single-choice check box.
 */
package cn.oa.android.app.component.choose.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.ui.UsualGroupListFragment;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;

public class UsualGroupListAdapter extends BaseAdapter {
	private UsualGroupListFragment fragment;
	private ArrayList<Node> nodes;
	private int maxSelect;
	private int padding;
	private TypedValue buttonDrawable;
	private TypedValue selectedDrawable;

	public UsualGroupListAdapter(UsualGroupListFragment fragment,
			ArrayList<Node> nodes, int maxSelect) {
		this.fragment = fragment;
		this.nodes = nodes;
		this.maxSelect = maxSelect;
		// Base spacing of 10dp in pixels, used for vertical padding and for the per-level indent.
		this.padding = ViewUtil.dip2px(fragment.getActivity(), 10);
		this.buttonDrawable = new TypedValue();
		this.fragment.getActivity().getTheme()
				.resolveAttribute(maxSelect == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, buttonDrawable, true);
		this.selectedDrawable = new TypedValue();
		this.fragment.getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, selectedDrawable, true);
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView recycles views per type, so this count must cover every value getItemViewType
		// returns. Rows are built only for types 0 and 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return nodes.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = (Node) getItem(position);
		// 0: member row, 2: group row
		switch (node.type) {
		case 0:
			return getPeopleView(node, convertView);
		case 2:
			return getGroupView(node, convertView);
		}
		return convertView;
	}

	private View getGroupView(Node node, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.choose_department_listitem, null);
			holder = new ViewHolder();
			holder.expandIcon = (ImageView) convertView
					.findViewById(R.id.ivListExpend);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbChecked);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.topImage = (TextView) convertView
					.findViewById(R.id.tvTopimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.checkBox.setVisibility(View.GONE);

		GetGroupListItemInfo group = (GetGroupListItemInfo) node.data;
		holder.nameText.setText(group.getName());
		
		if (!TextUtils.isEmpty(group.getName())) {
			// An empty name clears the title, so a recycled row does not keep an older group's
			// text.
			String top = StringUtil.cutString(group.getName(), 1);
			holder.topImage.setText(top);
		} else {
			holder.topImage.setText("");
		}
		
		holder.expandIcon.setVisibility(View.VISIBLE);
		if (node.expanded) {
			holder.expandIcon.setImageResource(R.drawable.choose_list_expand);
		} else {
			holder.expandIcon.setImageResource(R.drawable.choose_list_packup);
		}

		// Indent is (level + 1) times the base spacing, e.g. level 2 with 10dp spacing gives 30dp.
		// The right padding is 0, unlike member rows.
		convertView.setPadding((node.level + 1) * padding, padding, 0, padding);

		return convertView;
	}

	private View getPeopleView(Node node, View convertView) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.choose_people_listitem, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(maxSelect == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.deptPostText = (TextView) convertView
					.findViewById(R.id.tvDepPosn);
			holder.headImage = (CircularImageView) convertView
					.findViewById(R.id.ivHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MemberInfo member = (MemberInfo) node.data;
		holder.checkBox.setVisibility(View.VISIBLE);
		// The check box takes no focus or clicks, so taps reach the list row. Its checked state is
		// set only below, from the selected list.
		holder.checkBox.setFocusableInTouchMode(false);
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewUtil.dip2px(fragment.getActivity(), 40),
				ViewUtil.dip2px(fragment.getActivity(), 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, 0, 0);
		
		// Membership is tested by the member's UDP id string, so the selected list must hold UDP
		// ids.
		holder.checkBox.setChecked(fragment.getSelectedList().contains(member.getUdp()));
		holder.nameText.setText(member.getProfname());
		if (!TextUtils.isEmpty(member.getDeptname())) {
			holder.deptPostText.setText(member.getDeptname());
			holder.deptPostText.setVisibility(View.VISIBLE);
		} else {
			// Hidden when there is no department name, so a recycled row does not show the
			// previous member's department.
			holder.deptPostText.setVisibility(View.GONE);
		}

		// An empty logo is replaced by the default thumbnail's resource id, passed as a string.
		AppContextBase.getInstance()
				.getFinalBitmap().display(
						holder.headImage,
						StringUtil.isEmpty(member.getLogo()) ? ("" + R.drawable.thumb_1_0) : member.getLogo());

		convertView.setPadding((node.level + 1) * padding, padding, padding, padding);

		// Pins the 40dp box to the right edge, centred vertically, replacing the layout file's
		// params.
		holder.checkBox.setLayoutParams(params);
		return convertView;
	}
	
}
