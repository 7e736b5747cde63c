/*
 * Shows a list dialog for picking reminder times, built from the parallel AlarmFactory lists
 * alarmMinutes, alarmLabels and alarmUnits. Index 0 appears as a header row with its own checkbox,
 * and indices 1 onward are loaded as list rows by sendRequestData. Every selection lives in
 * selectedOptions, keyed by minute value, and the header checkbox, row taps, row rendering and
 * footer count all read or change that map. Checking the header makes the index-0 option the only
 * selection and disables the rows. The confirm button calls the listener and then dismisses, and
 * the caller reads getResult() for the choices sorted by value.
 */
package cn.oa.android.app.component.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemindTimeListDialog extends ListDialogBase {
	private View normalLayout;
	private CheckBox selectAllCheckBox;
	private TextView selectedCountText;
	private Button confirmButton;
	private HashMap<Integer, OptionInfo> selectedOptions = new HashMap<Integer, OptionInfo>();
	private OnConfirmListener confirmListener;

	@Override
	protected void executeOnLoadFinish() {
		super.executeOnLoadFinish();
		// The options come from fixed local lists, so pull-to-refresh and load-more are switched
		// off once loading finishes.
		getLvContent().setPullRefreshEnable(false);
		getLvContent().setPullLoadEnable(false);
	}

	public RemindTimeListDialog(Context context, List<Integer> selectedValue) {
		super(context);
		// Each preset value found in alarmMinutes is rebuilt into an OptionInfo from the same
		// index of the three parallel lists. Values not in alarmMinutes are skipped, and
		// duplicates collapse because the map is keyed by value.
		if (selectedValue != null && selectedValue.size() > 0) {
			List<Integer> alarmMinutes = AlarmFactory.alarmMinutes;
			for (int i = 0; i < selectedValue.size(); i++) {
				if (alarmMinutes.contains(selectedValue.get(i))) {

					int indexOf = alarmMinutes.indexOf(selectedValue.get(i));
					OptionInfo info = new OptionInfo();
					info.setValue(alarmMinutes.get(indexOf));
					info.setTimemode(AlarmFactory.alarmUnits.get(indexOf));
					info.setText(AlarmFactory.alarmLabels.get(indexOf));
					selectedOptions.put(selectedValue.get(i), info);
				}
			}
		}
		// selectAllCheckBox must already be assigned here, so onFindViews is expected to have run
		// inside the superclass constructor. The header box starts checked only when the index-0
		// value was preset.
		selectAllCheckBox.setChecked(selectedOptions.containsKey(AlarmFactory
				.alarmMinutes.get(0)));
	}

	/**
	 * 返回已选项，按值升序排列
	 * 
	 * @return List<OptionInfo>
	 */
	public List<OptionInfo> getResult() {
		// Entries are copied out of the HashMap, whose order is unspecified, and then sorted
		// ascending by value. Keys equal the option values, so no two entries share a value. An
		// empty selection gives an empty list.
		ArrayList<OptionInfo> rs = new ArrayList<OptionInfo>();
		Iterator<Map.Entry<Integer, OptionInfo>> iterator = selectedOptions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, OptionInfo> next = iterator.next();
			rs.add(next.getValue());
		}
		Collections.sort(rs, new Comparator<OptionInfo>() {

			@Override
			public int compare(OptionInfo lhs, OptionInfo rhs) {
				return lhs.getValue() > rhs.getValue() ? 1 : -1;
			}
		});
		return rs;
	}

	@Override
	public String getTitleText() {
		return this.getContext().getString(R.string.oa_search_hint);
	}

	@Override
	public MyListAdapter initListAdapter() {
		return new MyListAdapter(getContext(), R.layout.dataselection_item,
				new Group<BaseInfo>(), R.drawable.oa_item_black_selector) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				// The row checkbox mirrors membership in selectedOptions. The row is greyed out
				// while the header box is checked, because onItemClick then ignores taps.
				final OptionInfo info = (OptionInfo) item;
				helper.setVisible(R.id.layNormal, true);
				helper.setVisible(R.id.checkBoxLay, true);
				helper.setVisible(R.id.ivRightArrow, false);
				helper.setText(R.id.tvName, info.getText());
				final CheckBox cb = helper.getView(R.id.checkBoxMultiple);
				cb.setChecked(selectedOptions.containsKey(info.getValue()));
				helper.getView(R.id.tvName).setEnabled(
						!selectAllCheckBox.isChecked());
				cb.setEnabled(!selectAllCheckBox.isChecked());
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// The footer shows the selected count against the row count, which leaves out the
				// header. For example, with the header checked it shows 1 of n, since only the
				// index-0 option is in the map.
				selectedCountText.setText(String.format(
						getContext().getString(R.string.selected_format),
						selectedOptions.size(), getData().size()));
			}

		};
	}

	@Override
	protected void onFindViews() {
		super.onFindViews();
		// The header reuses the row layout to show the index-0 option. Its OptionInfo is stored as
		// the checkbox tag so the change listener can put it in the map.
		View headView = LayoutInflater.from(getContext()).inflate(
				R.layout.dataselection_item, null);
		normalLayout = headView.findViewById(R.id.layNormal);
		normalLayout.setVisibility(View.VISIBLE);
		headView.findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
		headView.findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
		TextView tvName_H = (TextView) headView.findViewById(R.id.tvName);
		tvName_H.setText(AlarmFactory.alarmLabels.get(0));
		selectAllCheckBox = (CheckBox) headView
				.findViewById(R.id.checkBoxMultiple);
		OptionInfo info = new OptionInfo();
		info.setText(AlarmFactory.alarmLabels.get(0));
		info.setValue(AlarmFactory.alarmMinutes.get(0));
		info.setTimemode(AlarmFactory.alarmUnits.get(0));
		selectAllCheckBox.setTag(info);
		getLvContent().addHeaderView(headView);
		// The footer bar is fixed at 48dp tall and holds the count text and the confirm button.
		View bottomLay = LayoutInflater.from(getContext()).inflate(
				R.layout.bottomlay_selectmember, null);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtil.dip2px(getContext(), 48));

		bottomLay.setLayoutParams(params);
		selectedCountText = (TextView) bottomLay.findViewById(R.id.tvSelected);
		confirmButton = (Button) bottomLay.findViewById(R.id.btnConfirm);
		selectedCountText.setClickable(false);
		getLayParent().addView(bottomLay);
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		// While the header option is selected, taps are ignored so it stays the only choice.
		// Otherwise a tap toggles the option in or out of the map, and the adapter refresh redraws
		// the checkboxes and the count.
		if (selectAllCheckBox.isChecked()) {
			return;
		}
		final OptionInfo info = (OptionInfo) item;
		if (selectedOptions.containsKey(info.getValue())) {
			selectedOptions.remove(info.getValue());
		} else {
			selectedOptions.put(info.getValue(), info);
		}
		getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
	}

	@Override
	protected void onSetListensers() {
		super.onSetListensers();
		// Clicking anywhere on the header row flips its checkbox, and that change goes through the
		// listener below.
		normalLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
			}
		});
		selectAllCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Any change empties the selection first, so checking keeps only the
						// index-0 option and unchecking leaves nothing selected. The adapter
						// refresh then enables or disables the rows and updates the count.
						selectedOptions.clear();
						if (isChecked) {
							OptionInfo tag = (OptionInfo) selectAllCheckBox
									.getTag();
							selectedOptions.put(tag.getValue(), tag);
						}
						getAdapter().notifyDataSetChanged();
					}
				});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback carries no data, so the caller reads getResult(). The listener runs
				// before the dialog is dismissed.
				if (confirmListener != null) {
					confirmListener.OnConfirm();
				}
				RemindTimeListDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void sendRequestData() {
		Group<OptionInfo> group = new Group<RemindTimeListDialog.OptionInfo>();
		// The loop starts at 1 because index 0 is shown as the header row, not as a list item.
		for (int i = 1; i < AlarmFactory.alarmLabels.size(); i++) {
			OptionInfo info = new OptionInfo();
			info.setValue(AlarmFactory.alarmMinutes.get(i));
			info.setText(AlarmFactory.alarmLabels.get(i));
			info.setTimemode(AlarmFactory.alarmUnits.get(i));
			group.add(info);
		}
		getHandler().onSuccess(group);
	}

	/**
	 * One selectable option, with value from alarmMinutes, text from alarmLabels and timemode from
	 * alarmUnits, all taken at the same index.
	 */
	public class OptionInfo extends BaseInfo {
		private int value;
		private String text;
		private String timemode;

		public String getText() {
			return text;
		}

		public String getTimemode() {
			return timemode;
		}

		public int getValue() {
			return value;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTimemode(String timemode) {
			this.timemode = timemode;
		}

		public void setValue(int value) {
			this.value = value;
		}

	}

	/**
	 * 设置确定回调监听
	 * 
	 * @param confirmListener
	 */
	public void setConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public interface OnConfirmListener {
		public void OnConfirm();
	}
}
