/*
 * Shows one level of the data-source picker in a ListView and sends row taps back into
 * DataSourceActivity. setList swaps the rows, puts a back row first when the activity is above
 * level 1 and back is allowed, and records whether the level was entered from above. getView
 * decides what a row does from its item's class. Taps on rows of levels 1 to 4 call the activity's
 * setSecondLevel to setFifthLevel, while level-5 taps change the activity's selectedList and
 * selectedIds. The context must be a DataSourceActivity, since every callback casts it.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceBaseInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeListInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportListInfo;

import java.util.ArrayList;

/**
 * 数据源适配器
 */
@SuppressLint("ViewHolder")
public class DataSourceAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy of the rows, so inserting the back row never alters the activity's
	 * cached lists.
	 */
	private ArrayList<DataSourceBaseInfo> items;
	private Context context;
	/**
	 * 1 means single choice: a tap replaces the selection and the single-choice checkbox is shown.
	 */
	private int maxSelect = 1;
	/**
	 * Level seen at the previous setList; 0 until the first call.
	 */
	private int lastLevel = 0;
	/**
	 * True when the last setList moved to a deeper level, so a lone entry is opened automatically
	 * only on the way down and going back up does not bounce straight down again.
	 */
	private boolean enteredDeeper = false;

	/**
	 * Leaves lastLevel and enteredDeeper unset, so a list given here is never opened
	 * automatically.
	 */
	public DataSourceAdapter(Context context, ArrayList<? extends DataSourceBaseInfo> items, int maxSelect) {
		super();
		this.items = new ArrayList<DataSourceBaseInfo>();
		this.context = context;
		this.items.clear();
		this.items.addAll(items);
		this.maxSelect = maxSelect;
	}

	private void setFifthClickEvent(View v, final DataSourceListDataInfo info,
			final boolean checked) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checked is the state at bind time; notifyDataSetChanged rebinds the row, so the
				// next tap sees the new state.
				ArrayList<DataSourceListDataInfo> selectedList = ((DataSourceActivity) context)
						.getSelectedList();
				ArrayList<Long> selectedIds = ((DataSourceActivity) context)
						.getSelectedId();
				
				// The tapped entry replaces the whole selection, even if it was already chosen.
				if (maxSelect == 1) {	// 单选
					selectedIds.clear();
					selectedIds.add(info.getId());
					selectedList.clear();
					selectedList.add(info);
					
				} else {				// 多选
					if (checked) {
						// Long.valueOf selects remove(Object), so the id is removed by value and
						// not by index.
						selectedIds.remove(Long.valueOf(info.getId()));
						selectedList.remove(info);
					} else {
						selectedIds.add(info.getId());
						selectedList.add(info);
					}
				}
				((DataSourceActivity) context).refreshBottomList();
				notifyDataSetChanged();
			}
		});
	}

	private void setFirstLevelClickEvent(View v,
			final DataSourceFormTypeListInfo info) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DataSourceActivity) context).setSecondLevel(info
						.getFormtypelistInfo());
			}
		});
		// When a level entered from above holds only the back row and one entry, that entry is
		// opened without a tap.
		// This runs while the row is bound, not on click.
		if (enteredDeeper && items.size() <= 2 && items.get(0).isIsback())
			((DataSourceActivity) context).setSecondLevel(info
					.getFormtypelistInfo());
	}

	private void setFourthClickEvent(View v, final long reportId,
			final int page) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DataSourceActivity) context).setFifthLevel(reportId, page);
			}
		});
	}

	private void setSecondClickEvent(View v, final DataSourceFormTypeInfo info) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DataSourceActivity) context).setThirdLevel(info
						.getDataSourceFormList());
			}
		});
		// Example: entering level 2 with one form type gives rows [back, type], size 2, so binding
		// that row calls setThirdLevel at once. A row is being bound, so items has at least one
		// entry for get(0).
		if (enteredDeeper && items.size() <= 2 && items.get(0).isIsback())
			((DataSourceActivity) context).setThirdLevel(info
					.getDataSourceFormList());
	}

	private void setThirdClickEvent(View v, final long formId) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DataSourceActivity) context).setFourthLevel(formId);
			}
		});
		if (enteredDeeper && items.size() <= 2 && items.get(0).isIsback())
			((DataSourceActivity) context).setFourthLevel(formId);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position rather than the row object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		RelativeLayout backLayout;
		RelativeLayout normalLayout;
		CheckBox checkBox;
		TextView nameText;
		ImageView arrowImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView;

		if (convertView == null) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(
					R.layout.dataselection_item, null);
			holder.backLayout = (RelativeLayout) rowView
					.findViewById(R.id.layBack);

			// The checkbox kind is fixed at inflation from maxSelect, which only the constructor
			// sets.
			if (maxSelect == 1) {
				holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxSingle);
				rowView.findViewById(R.id.checkBoxMultiple).setVisibility(View.GONE);
			} else {
				holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxMultiple);
				rowView.findViewById(R.id.checkBoxSingle).setVisibility(View.GONE);
			}
			
			holder.checkBox.setVisibility(View.VISIBLE);
			
			
			holder.nameText = (TextView) rowView.findViewById(R.id.tvName);
			holder.arrowImage = (ImageView) rowView
					.findViewById(R.id.ivRightArrow);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		// Recycled rows keep their old visibility, so each branch sets layNormal, backLayout and
		// the arrow again.
		if (items.get(position).isIsback()) { // 返回按钮
			rowView.findViewById(R.id.layNormal).setVisibility(View.GONE);
			// This row exists only when the level is above 1 and canBack is true, so it steps up
			// without the back key's checks.
			holder.backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DataSourceActivity) context)
							.refreshListData(((DataSourceActivity) context)
									.getCurrentLevel() - 1);
				}
			});
			holder.backLayout.setVisibility(View.VISIBLE);
		} else { // 正常item
			holder.backLayout.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			// Hidden for every row type, and shown again below only for level-5 rows.
			rowView.findViewById(R.id.checkBoxLay).setVisibility(View.GONE);

			String name = "";
			if (items.get(position) instanceof DataSourceFormTypeListInfo) {
				DataSourceFormTypeListInfo info = (DataSourceFormTypeListInfo) items
						.get(position);
				name = info.getName();
				setFirstLevelClickEvent(rowView, info);
			} else if (items.get(position) instanceof DataSourceFormTypeInfo) {
				DataSourceFormTypeInfo info = (DataSourceFormTypeInfo) items
						.get(position);
				name = info.getName();
				setSecondClickEvent(rowView, info);
			} else if (items.get(position) instanceof DataSourceFormTypeInfo.DataSourceFormListInfo) {
				DataSourceFormTypeInfo.DataSourceFormListInfo info = (DataSourceFormTypeInfo.DataSourceFormListInfo) items
						.get(position);
				name = info.getName();
				setThirdClickEvent(rowView, info.getFormid());
			} else if (items.get(position) instanceof DataSourceReportListInfo) {
				DataSourceReportListInfo info = (DataSourceReportListInfo) items
						.get(position);
				name = info.getReportname();
				// Opening a report always starts from page 1.
				setFourthClickEvent(rowView, info.getReportid(), 1);
			} else if (items.get(position) instanceof DataSourceListDataInfo) {
				DataSourceListDataInfo info = (DataSourceListDataInfo) items
						.get(position);
				name = info.getFormtitle();
				rowView.findViewById(R.id.checkBoxLay)
						.setVisibility(View.VISIBLE);
				holder.arrowImage.setVisibility(View.GONE);
				((DataSourceActivity) context).getSelectedList();
				ArrayList<Long> selectedIds = ((DataSourceActivity) context)
						.getSelectedId();
				// Checked state comes from the id list, not from the list of selected objects.
				holder.checkBox.setChecked(selectedIds.contains(info.getId()));
				setFifthClickEvent(rowView, info,
						selectedIds.contains(info.getId()));
			}

			holder.nameText.setText(name);
			rowView.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);
		}

		return rowView;
	}

	/**
	 * 设置数据源并刷新
	 * @param arrayList
	 */
	public void setList (ArrayList<? extends DataSourceBaseInfo> arrayList){
		items.clear();
		items.addAll(arrayList);
		// Read from the activity, so refreshListData must set currentLevel before calling this.
		// Example: 3 to 4 sets enteredDeeper true; 5 to 4 sets it false.
		int level = ((DataSourceActivity) context).getCurrentLevel();
		enteredDeeper = level > lastLevel;
		lastLevel = level;
		if (((DataSourceActivity) context).getCurrentLevel() > 1
				&& ((DataSourceActivity) context).isCanBack()) {
			DataSourceBaseInfo dataSourceBaseInfo = new DataSourceBaseInfo();
			dataSourceBaseInfo.setIsback(true);
			// Placed at index 0 of the copy; the auto-open test in the set*Event methods expects
			// the back row first.
			items.add(0, dataSourceBaseInfo);
		}
		notifyDataSetChanged();
	}

}
