/*
 * A list fragment whose base-class hooks are empty or return null; its only content comes from
 * setListView. That method fills a given ListView with four sample rows. Each row shows the
 * current date as its time and "测试" plus its index as a struck-through title. Tapping a row shows
 * its position in a toast.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.base.BaseListFragment;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.adapter.MyListAdapter;

import java.util.ArrayList;

public class TodayFragment extends BaseListFragment {

	/**
	 * Keeps the fragment's reference to the adapter created in setListView.
	 */
	private ListViewAdapter adapter2;

	@Override
	protected MyListAdapter getListAdapter() {
		return null;
	}

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	@Override
	protected void sendRequestData() {
	}

	@Override
	public void onPostLoad() {

	}

	@Override
	public void onItemClick(View view, int position, BaseInfo info) {
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
	}

	/**
	 * The caller passes the ListView to fill. getActivity() supplies both the adapter's context
	 * and the toast's context, so this is called while the fragment is attached.
	 */
	public void setListView(ListView listview) {

		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < 4; i++) {
			MenuItem item = new MenuItem();
			// All four rows get the same date in yyyy-MM-dd form; their titles run from "测试0" to
			// "测试3".
			item.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));
			item.setMark("测试" + i);
			menuItems.add(item);
		}
		adapter2 = new ListViewAdapter(getActivity(), menuItems);
		listview.setAdapter(adapter2);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The toast shows the zero-based row position, so the first row shows "0".
				Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();

			}

		});

	}

	class ListViewAdapter extends BaseAdapter {
		ArrayList<MenuItem> menuItems;

		Context context;

		public ListViewAdapter(Context context, ArrayList<MenuItem> menuItemObjectList) {
			this.context = context;
			this.menuItems = menuItemObjectList;
		}

		class ViewHolder {
			private TextView timeView;
			private ImageView statusView;
			private TextView titleView;
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Every row uses the same layout, so a recycled view already carries the ViewHolder
			// tag that initView set.
			if (view == null)
				view = initView();
			ViewHolder vh = (ViewHolder) view.getTag();
			bindView(position, vh);

			return view;

		}

		private View initView() {
			ViewHolder vh = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_oa_today_task, null);
			vh.timeView = (TextView) view.findViewById(R.id.tvListTime);
			vh.titleView = (TextView) view.findViewById(R.id.tvListTitle);
			vh.statusView = (ImageView) view.findViewById(R.id.ivListState);
			view.setTag(vh);
			return view;
		}

		private void bindView(int position, ViewHolder vh) {
			MenuItem item = menuItems.get(position);
			vh.timeView.setText(item.getText());
			SpannableString sp = new SpannableString(item.getMark());
			// The span runs from 0 to the title's length, so the whole title is struck through;
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either end.
			sp.setSpan(new StrikethroughSpan(), 0, item.getMark().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.titleView.setText(sp);

		}

	}

}
