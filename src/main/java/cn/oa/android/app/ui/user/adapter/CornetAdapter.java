/*
 * Feeds a list view with one row per string: each row pairs a label built from the row's position
 * with the string at that position. Row views are inflated once and then recycled, with their two
 * text views cached in a ViewHolder kept as the view's tag.
 */
package cn.oa.android.app.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.app.v3.R;

import java.util.ArrayList;

public class CornetAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<String> items;

	public CornetAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}


	/**
	 * Caches a row's label and value views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private TextView nameView, valueView;
		
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached; otherwise the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cornet_view_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.valueView = (TextView) convertView
					.findViewById(cn.oa.android.app.im.R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 0 gets the fixed label; row 2, for example, gets the list label format filled with
		// 2.
		if (position > 0) {
			String name = String.format(
					context.getString(R.string.user_cornet_list),
					position);
			holder.nameView.setText(name);
		} else {
			holder.nameView.setText(R.string.user_cornet);
		}
		
		// Concatenating with an empty string shows a null item as the text null.
		holder.valueView.setText(""+items.get(position));

		return convertView;
	}

}
