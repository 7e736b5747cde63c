/*
 * Shows each node's limited-time handling deadline and reminder time, and lets the user change
 * them or toggle a node's selection. The list comes from fragment arguments rather than a request:
 * sendRequestData does nothing, and onPostLoad hands the list straight to the handler's success
 * path. Each row's pickers reject times that are not in the future. Accepted times are written
 * back, in storage format, into the LimitTurnItemInfo the row was bound to. The OK button returns
 * limitTurnList under the same key it was read from.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 节点限时转交时间
 */
public class LimitTurnListFragment extends ListFragmentBaseEx {

	private Group<BaseInfo> limitTurnList;
	/**
	 * DateFormat.parse with a ParsePosition returns null instead of throwing on bad text. That is
	 * why the convert code checks the parsed dates for null.
	 */
	SimpleDateFormat storageDateFormat = new SimpleDateFormat(DateUtil.STORAGE_PATTERN);
	SimpleDateFormat displayDateFormat = new SimpleDateFormat(DateUtil.DISPLAY_PATTERN);
	/**
	 * Defaults to 1 when the argument is missing. A value of 1 hides every checkbox and indents
	 * titles by 15dp, and any other value shows them with no indent.
	 */
	int ifAll;
	int leftMargin;

	@Override
	protected void sendRequestData() {
	}

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	@Override
	public void onItemClick(View v, int position, BaseInfo info) {
	}


	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.limit_turn_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, final BaseInfo item) {
				// If a stored date fails to parse, its raw text is shown and the picker starts
				// from the current time.
				{
					// Every list item must be a LimitTurnItemInfo or this cast throws.
					final LimitTurnItemInfo itemInfo = (LimitTurnItemInfo) item;
					//标题
					final String stepText = "[" + itemInfo.getName() + "]";
					helper.setText(R.id.tvEditTagName, stepText);
					//限时办理截止时间
					final Date deadLineDate = storageDateFormat.parse(itemInfo.getDeadlinelimit(), new ParsePosition(0));
					helper.setText(R.id.tvDeadLineTime, deadLineDate == null ? itemInfo.getDeadlinelimit() : displayDateFormat.format(deadLineDate));
					//定时提醒时间
					final Date remindDate = storageDateFormat.parse(itemInfo.getRemindtimelimit(), new ParsePosition(0));
					helper.setText(R.id.tvRemindTime, remindDate == null ? itemInfo.getRemindtimelimit() : displayDateFormat.format(remindDate));
					// The picker opens at the deadline parsed when the row was bound, or at the
					// current time when parsing failed.
					helper.getView(R.id.layDeadLine).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new SelectTimeDialog.Builder(getActivity()).setNeedHM(true).setNeedCheckBox(false).setTimeType(8).setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
								@Override
								public void onResult(Calendar cal, boolean needHm) {
									// Rejects any time at or before now, naming the step and the
									// field in the toast. Otherwise it updates both the shown text
									// and the stored string.
									if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
										showToast(String.format(getString(R.string.limit_turn_time_ilegal_tips), stepText + "办理截止"));
									} else {
										helper.setText(R.id.tvDeadLineTime, displayDateFormat.format(cal.getTime()));
										itemInfo.setDeadlinelimit(storageDateFormat.format(cal.getTime()));
									}
								}
							}).setTime(deadLineDate == null ? System.currentTimeMillis() : deadLineDate.getTime()).show();
						}
					});
					helper.getView(R.id.layRemind).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new SelectTimeDialog.Builder(getActivity()).setNeedHM(true).setNeedCheckBox(false).setTimeType(8).setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
								@Override
								public void onResult(Calendar cal, boolean needHm) {
									// Same rule as the deadline: only a future reminder time is
									// stored, in storage format, with display format on screen.
									if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
										showToast(String.format(getString(R.string.limit_turn_time_ilegal_tips), stepText + "定时提醒"));
									} else {
										helper.setText(R.id.tvRemindTime, displayDateFormat.format(cal.getTime()));
										itemInfo.setRemindtimelimit(storageDateFormat.format(cal.getTime()));
									}
								}
							}).setTime(remindDate == null ? System.currentTimeMillis() : remindDate.getTime()).show();
						}
					});
					final CheckBox checkBox = helper.getView(R.id.cbTurn);
					checkBox.setFocusableInTouchMode(false);
					checkBox.setFocusable(false);//去除自身Click事件

					checkBox.setVisibility(ifAll == 1 ? View.GONE : View.VISIBLE);
					// Only select == 1 counts as checked, and every other value shows unchecked.
					checkBox.setChecked(itemInfo.getSelect() == 1);
					helper.getView(R.id.layTurnHead).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips 1 to 0 and any other value to 1. notifyDataSetChanged then
							// rebinds so the checkbox shows the new state.
							itemInfo.setSelect(itemInfo.getSelect() == 1 ? 0 : 1);
							notifyDataSetChanged();
						}
					});
					// Set on every bind so recycled rows pick up the current indent. The title's
					// layout params must be MarginLayoutParams.
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getView(R.id.tvEditTagName).getLayoutParams();
					layoutParams.leftMargin = leftMargin;
				}
			}
		};
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results, missing data, and a missing or negative node_index.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		int nodeIndex = data.getIntExtra("node_index", -1);
		if (nodeIndex < 0) {
			return;
		}
		// Code 1801 stores the chosen undertakers as JSON on the item at nodeIndex. Code 1803
		// needs a non-empty choosed_key and sets the turn only when data_index is 0 or more.
		if (requestCode == 1801) {
			List userTags = (List) data.getSerializableExtra("key_under_taker_all");
			((NodeMain.EditTag) adapter.getData().get(nodeIndex)).setUndertakers(JSONUtils.toJson(userTags));
		} else if (requestCode == 1803) {
			String choosedKey = data.getStringExtra("choosed_key");
			if (TextUtils.isEmpty(choosedKey)) {
				return;
			} else {
				int dataIndex = data.getIntExtra("data_index", -1);
				if (dataIndex >= 0) {
					((NodeMain.EditTag) adapter.getData().get(nodeIndex)).setTurn(dataIndex);
				}
			}
		}
		// Reached for other request codes too, and also for 1803 when data_index is negative, so
		// the list is refreshed without changes.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onSetListensers() {
		super.onSetListensers();
	}

	@Override
	public void onFindViews() {
		super.onFindViews();
		getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.limit_turn_list_title));
		getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Only the OK button sets a result, so leaving any other way returns no list.
				data.putExtra("limit_turn_list", limitTurnList);
				getActivityBase().setResult(Activity.RESULT_OK, data);
				getActivityBase().finish();
			}
		});
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		// Pull-to-refresh is off because there is nothing to reload. Rows are spaced by a 20dp
		// divider in the page background colour.
		getListView().setPullRefreshEnable(false);
		ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.bg_main2));
		getListView().setDivider(dividerDrawable);
		getListView().setDividerHeight(ViewUtil.dip2px(getActivity(), 20));
		getParentContainer().setBackgroundResource(R.color.bg_main2);
		// Hands over the preloaded list as if a request had just succeeded.
		getHandler().onSuccess(limitTurnList);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Resume refresh and caching are both off, which matches the null cache key prefix.
		setResumeNeedRefresh(false);
		setNeedCache(false);
		limitTurnList = new Group<>();
		// Fragment arguments must be present, and the list must be an ArrayList. A null or empty
		// list leaves limitTurnList empty.
		ArrayList<BaseInfo> leapDayList = (ArrayList<BaseInfo>) getArguments().getSerializable("limit_turn_list");
		if (leapDayList != null && leapDayList.size() > 0) {
			limitTurnList.addAll(leapDayList);
		}
		ifAll = getArguments().getInt("limit_turn_ifall", 1);
		// Computed once here, so later changes to ifAll do not alter the indent.
		leftMargin = ViewUtil.dip2px(getActivity(), ifAll == 1 ? 15 : 0);
	}

}
