/*
 * Supplies rows for a list of members: getView reuses a recycled row or inflates item_read_people,
 * then bindView fills that row's avatar, name and manager mark for its position. The adapter keeps
 * a reference to the caller's list instead of a copy. setData refills that same list in place and
 * then notifies observers.
 */
package cn.oa.android.app.component.detailform.ui.widgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;

import java.util.List;

/**
 * 单元格已阅人员列表适配器
 */
public class ReadPeopleAdapter extends BaseAdapter {
	/**
	 * Held by reference, so setData's clear and addAll change the caller's list too.
	 */
	private List<MemberInfo> members;
	private Context context;
	/**
	 * When true, the manager mark shows on the row at position 0 only; the two-argument
	 * constructor leaves it false.
	 */
	private boolean showManagerMark = false;


	public ReadPeopleAdapter(Context context, List<MemberInfo> members) {
		this(context, members, false);
	}


	public ReadPeopleAdapter(Context context, List<MemberInfo> members, boolean hasManagerIcon) {
		this.context = context;
		this.members = members;
		this.showManagerMark = hasManagerIcon;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a member when the list is reordered or
		// refilled.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		// Only a fresh row is inflated; a recycled row already carries the ViewHolder that
		// initView set as its tag, which the cast below relies on.
		if (convertView == null) {
			convertView = initView();
		}

		holder = (ViewHolder) convertView.getTag();
		bindView(holder, position);
		return convertView;
	}


	private void bindView(ViewHolder holder, int position) {
		final MemberInfo person = members.get(position);
		// Visibility is set on every bind because a recycled row would otherwise keep the mark;
		// e.g. with the mark on, row 0 shows it and a view reused for row 3 hides it.
		holder.managerMarkImage.setVisibility((showManagerMark && position == 0) ? View.VISIBLE : View.GONE);
		holder.nameView.setText(person.getProfname());
		AppContextBase.getInstance().getFinalBitmap().display(holder.headImage, person.getLogo());
		// A new listener replaces the old one on each bind, so a recycled row opens the member now
		// at its position; the adapter's context must be an Activity or the cast throws on click.
		holder.headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.pushHomePageActivity((Activity) context,person);
			}
		});
	}


	private View initView() {
		ViewHolder holder = new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_read_people, null);
		holder.headImage = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.managerMarkImage = (ImageView) convertView.findViewById(R.id.ivManagerMark);
		holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
		holder.headLayout = (LinearLayout) convertView.findViewById(R.id.layHead);
		convertView.setTag(holder);
		return convertView;
	}



	/**
	 * 设置数据集合
	 *
	 * @param data
	 */
	public void setData(List<MemberInfo> data) {
		// Passing the adapter's own list skips the clear, which would otherwise empty it before
		// addAll; any other data must be non-null, since members is cleared before it is read.
		if (data != members) {
			members.clear();
			members.addAll(data);
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView headImage;
		private ImageView managerMarkImage;
		private TextView nameView;
		private LinearLayout headLayout;
	}

}
