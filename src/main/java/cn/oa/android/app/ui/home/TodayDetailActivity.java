/*
 * Lists the entries for one selected day. The day arrives as the "selectDate" long extra, which is
 * 0 when absent. onPostLoad binds an empty list and requests one page of up to 100 entries for
 * that date. The callback refills the list with at most the first five entries and marks them as
 * today's when the selected date is today, then refreshes the adapter. The adapter picks one of
 * two row layouts from that mark.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.AppData;
import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;

import java.util.ArrayList;

public class TodayDetailActivity extends BaseActivity {
	/**
	 * The activity itself is the context that the adapter uses to inflate rows and read colors.
	 */
	private Context context = this;
	private NestListView listView;
	private ListAdapter listAdapter;
	/**
	 * This one list instance is shared with the adapter and onSuccess fills it in place; assigning
	 * a new list would leave the adapter showing the old one.
	 */
	private ArrayList<TodayInfo> todayList;
	private int pageIndex = 0;
	/**
	 * Page size sent with the request; only five of the returned entries are kept.
	 */
	private int pageSize = 100;
	private long selectDate;

	@Override
	public void onFindViews() {
		listView = (NestListView) findViewById(cn.oa.android.app.v3.R.id.listview);
	}

	@Override
	public void onPostLoad() {
		todayList = new ArrayList<TodayInfo>();
		listAdapter = new ListAdapter(context, todayList);
		listView.setAdapter(listAdapter);
		// The adapter is set before the request is sent, so the list shows empty until the
		// callback fills it.
		ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectDate, 0, requestCallBack );

	}

	@Override
	public void onPreLoad() {
		selectDate = getIntent().getLongExtra("selectDate", 0);
		getTitleBar().setTitleText(R.string.today_detail);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_today_detail);
	}

	@Override
	public void onSetListensers() {

	}

	HttpCallBack requestCallBack = new HttpCallBack() {
		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object date) {
			// The response is expected to be a TodayListInfo; any other type throws
			// ClassCastException here.
			ArrayList<TodayInfo> datas = ((TodayListInfo) date).getList();
			// Clearing first means a repeated load replaces the rows instead of appending to them.
			if (todayList != null) {
				todayList.clear();
			}

			// at most five entries are shown
			int notificationSize;
			// For today, every returned entry is marked even past the fifth, but only five are
			// added; with 8 entries returned, all 8 are marked, the list holds 5 and
			// notificationSize is 5.
			if (DateUtils.isToday(selectDate)) {
				for (TodayInfo info : datas) {
					info.setToday(true);
					if (todayList.size() < 5)
						todayList.add(info);
				}
				notificationSize = todayList.size();
			} else {
				// Entries for another day are added without being marked, so their row type
				// follows whatever isToday value they already carry.
				for (TodayInfo info : datas) {
					if (todayList.size() < 5)
						todayList.add(info);
				}
				notificationSize = todayList.size();
			}

			listAdapter.notifyDataSetChanged();
			String todayListHead = String.format(getString(R.string.today_events), notificationSize);
		}

		@Override
		public void onFailure(Throwable error) {

		}

	};

	/**
	 * The adapter reads the shared list. Entries marked today get type 0 and the notification row;
	 * all others get type 1 and the second layout. getView inflates and binds the row that matches
	 * the type.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<TodayInfo> items;
		private Context context;

		public ListAdapter(Context context, ArrayList<TodayInfo> items) {
			this.context = context;
			this.items = items;
		}

		class ViewHolder {
			private TextView timeView;
			private TextView titleView;
			private ImageView statusView;
			private TextView flagView;
			private ColorStateList timeColors;
			private ColorStateList titleColors;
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
			View view = convertView;
			if (view == null) {
				// A recycled view always has the same type, because the list reuses views per
				// type, so the holder's fields match the layout being bound.
				if (getItemViewType(position) == 0) {
					view = ininView();
				} else
					view = initYesterdayView();
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (getItemViewType(position) == 0)
				bindView(viewHolder, position);
			else
				bindYesterdayView(viewHolder, position);
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values that getItemViewType returns, 0 and 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			TodayInfo info = items.get(position);
			if (info.isToday())
				return 0;
			else
				return 1;
		}

		/**
		 * Inflates today's row and stores the layout's default text colors in the holder, so
		 * bindView can restore them on a recycled row that was earlier turned red.
		 */
		private View ininView() {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);

			holder.timeView = (TextView) view.findViewById(R.id.tvTime);
			holder.titleView = (TextView) view.findViewById(cn.oa.android.app.v3.R.id.tvTitle);
			holder.statusView = (ImageView) view.findViewById(R.id.ivStatus);
			holder.timeColors = holder.timeView.getTextColors();
			holder.titleColors = holder.titleView.getTextColors();

			view.setTag(holder);
			return view;
		}

		/**
		 * This layout has a flag view but no status image, so its holder's statusView stays null
		 * and only bindYesterdayView binds it.
		 */
		private View initYesterdayView() {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification_last, null);

			holder.flagView = (TextView) view.findViewById(R.id.tvFalg);
			holder.timeView = (TextView) view.findViewById(R.id.tvTime);
			holder.titleView = (TextView) view.findViewById(cn.oa.android.app.v3.R.id.tvTitle);

			view.setTag(holder);
			return view;
		}

		private void bindView(ViewHolder viewHolder, int position) {
			TodayInfo info = items.get(position);

			viewHolder.titleView.setText(info.getTitle());
			// Resetting the paint flags clears a strikethrough left from an earlier bind of a
			// recycled row; this also clears anti-aliasing until a done state sets it again.
			viewHolder.titleView.getPaint().setFlags(0);
			viewHolder.timeView.setTextColor(viewHolder.timeColors);
			viewHolder.titleView.setTextColor(viewHolder.titleColors);
			// When viewing today, an entry whose creation time is on another day shows its time
			// and title in red; for example, an entry created yesterday and viewed today turns
			// red.
			if (DateUtils.isToday(selectDate) && !StringUtil.isEmpty(info.getCrtime())) {

				viewHolder.timeView.setText(DateUtil.getStringByFormat(info.getCrtime(), DateUtil.i));
				if (!DateUtils.isToday(info.getCrtime())) {
					int red = context.getResources().getColor(R.color.red);
					viewHolder.timeView.setTextColor(red);
					viewHolder.titleView.setTextColor(red);
				}

			} else {
				if (!StringUtil.isEmpty(info.getCrtime())) {
					viewHolder.timeView.setText(DateUtil.getStringByFormat(info.getCrtime(), DateUtil.i));
				} else {
					viewHolder.timeView.setText("");
				}

			}

			if (AppData.TODAY_TYPE_TODO.equals(info.getOpstate())) {
				viewHolder.statusView.setImageResource(R.drawable.ic_today_todo);

			} else if (AppData.TODAY_TYPE_RUNNING.equals(info.getOpstate())) {
				viewHolder.statusView.setImageResource(cn.oa.android.app.v3.R.drawable.ic_today_running);
			} else if (AppData.TODAY_TYPE_DONE.equals(info.getOpstate()) || AppData.TODAY_TYPE_AUTODONE.equals(info.getOpstate())) {
				// Done and auto-done entries keep their icon and get a struck-through title, with
				// anti-aliasing added back.
				viewHolder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		}

		public void bindYesterdayView(ViewHolder viewHolder, int position) {
			TodayInfo info = items.get(position);
			viewHolder.titleView.setText(info.getTitle());
			viewHolder.timeView.setText(DateUtil.getStringByFormat(info.getCrtime(), DateUtil.i));

			// The flag is hidden first because a recycled row may still show it; it is shown, with
			// "上午", only for the first position.
			viewHolder.flagView.setVisibility(View.GONE);
			if (position == 0) {
				viewHolder.flagView.setVisibility(View.VISIBLE);
				viewHolder.flagView.setText("上午");
			} else {
				DateUtils.compareDate(info.getCrtime());
			}
			viewHolder.titleView.setText(info.getTitle());
		}
	}

}
