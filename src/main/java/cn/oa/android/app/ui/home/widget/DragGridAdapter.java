/*
 * Drag-reorderable grid adapter whose items are HashMaps, drawn with one of two layouts chosen by
 * the flag string. The map keys are "itemimage" (an Integer drawable id), "itemtext" (a String,
 * also stored as the view tag), "itemnum" (read through toString) and "isShow". Hiding, removing
 * and swapping use the same hiddenPos and insert-then-remove scheme as AppFragmentGridAdapter, and
 * they act on the list passed to the constructor.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DragGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> appIndex;

	private int hiddenPos = AdapterView.INVALID_POSITION;

	private ArrayList<HashMap<String, Object>> items;
	private String flag;

	public DragGridAdapter(Context context,
			ArrayList<HashMap<String, Object>> items, String flag) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.flag = flag;
	}

	public ArrayList<String> getAppindex() {
		return appIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> map = items.get(position);
		// In the "AppFragment" branch, each call inflates a new view and fills the icon, label and
		// count badge.
		if ("AppFragment".equals(flag)) {
			convertView = inflater.inflate(R.layout.frame_main_app_item, null);
			ImageView head = (ImageView) convertView
					.findViewById(cn.oa.android.app.im.R.id.head);
			head.setImageResource(((Integer) map.get("itemimage")));

			TextView header = (TextView) convertView
					.findViewById(R.id.itemtext);
			header.setText(((String) map.get("itemtext")));

			TextView num = (TextView) convertView
					.findViewById(R.id.num);
			Object obj = map.get("itemnum");
			String n = obj == null ? null : obj.toString();
			// A missing or "0" count hides the badge with INVISIBLE, so it still keeps its space
			// in the tile.
			if (n == null || n.equals("0")) {
				num.setVisibility(View.INVISIBLE);
			} else {
				num.setVisibility(View.VISIBLE);
				num.setText(n);
			}
		} else if ("NewManage".equals(flag)) {
			// In the "NewManage" branch, a new view shows the label and uses "itemimage" for the
			// add or delete marker rather than a main icon.
			convertView = inflater.inflate(
					R.layout.new_manage_gridview_item, null);

			ImageView ivQuickItem = (ImageView) convertView
					.findViewById(R.id.ivQuickItem);
			TextView tvQuickItem = (TextView) convertView
					.findViewById(R.id.tvQuickItem);
			ImageView ivAddorDelete = (ImageView) convertView
					.findViewById(R.id.ivAddorDelete);

			tvQuickItem.setText(((String) map.get("itemtext")));

			// 为图片赋值
			ivAddorDelete.setImageResource(((Integer) map.get("itemimage")));

			// "true".equals matches only the String "true"; a Boolean true stored under "isShow"
			// leaves the marker hidden.
			if ("true".equals(map.get("isShow"))) {
				ivAddorDelete.setVisibility(View.VISIBLE);
			} else {
				ivAddorDelete.setVisibility(View.GONE);
			}
		}

		// The view at hiddenPos stays INVISIBLE so the dragged item's slot shows as a gap.
		if (position != hiddenPos) {
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}
		convertView.setTag(map.get("itemtext"));

		return convertView;
	}

	public void hideView(int pos) {
		hiddenPos = pos;
		notifyDataSetChanged();
	}

	public void removeView(int pos) {
		items.remove(pos);
		notifyDataSetChanged();
	}

	public void showHideView() {
		hiddenPos = -1;
		notifyDataSetChanged();
	}

	public void swapView(int draggedPos, int destPos) {
		if (draggedPos < destPos) {
			// The item is inserted past destPos before the old copy is removed, so it lands at
			// destPos. With [A,B,C], dragging 0 to 1 adds A at 2, giving [A,B,A,C], then removes
			// index 0, giving [B,A,C].
			items.add(destPos + 1, getItem(draggedPos));
			items.remove(draggedPos);
		} else if (draggedPos > destPos) {
			// When moving backward, the old copy shifts one place right after the insert, hence
			// the removal at draggedPos + 1. Dragging 2 to 0 in [A,B,C] gives [C,A,B,C], then
			// [C,A,B].
			items.add(destPos, getItem(draggedPos));
			items.remove(draggedPos + 1);
		}
		hiddenPos = destPos;
		notifyDataSetChanged();
	}
}
