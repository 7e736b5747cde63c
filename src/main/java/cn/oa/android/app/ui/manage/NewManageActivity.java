/*
 * Shows two grids: a draggable grid of selected entries, stored as maps with itemimage, itemtext
 * and isShow, and a plain grid of the remaining ManageInfo entries. The delete and add buttons
 * toggle modes that show a badge on every item in the matching grid. In delete mode, tapping a
 * selected entry moves it into the lower grid; in add mode, tapping a lower entry moves it into
 * the selected grid. Tapping the entry titled "申请审批" opens the apply screen. onPreLoad must fill
 * both lists before onFindViews hands them to the adapters, which keep those same list objects and
 * are notified after each change.
 */
package cn.oa.android.app.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.ManageInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.home.widget.DragGridAdapter;
import cn.oa.android.app.ui.home.widget.DragGridView;
import cn.oa.android.app.ui.home.widget.DragGridViewAdapterHelp;
import cn.oa.android.app.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NewManageActivity extends BaseActivity implements View.OnClickListener, DragGridViewAdapterHelp {

	/**
	 * These two flags are flipped by the buttons; they also decide whether a newly moved item
	 * shows its badge.
	 */
	private boolean isDeleteMode;
	private boolean isAddMode;
	private DragGridView dragGridView;
	private GridView allGridView;
	private DragGridAdapter dragAdapter;
	private GridViewAdapter allAdapter;
	/**
	 * The same list object is given to dragAdapter, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> selectedItems;
	private ArrayList<ManageInfo> allItems;
	private Context context = this;
	private TextView deleteButton;
	private TextView addButton;

	/**
	 * Request code passed to the apply screen; onActivityResult only calls the superclass.
	 */
	private static final int REQUEST_APPLY = 99;

	@Override
	public void hideView(int pos) {
		// The drag callbacks are forwarded to dragAdapter, which displays selectedItems.
		dragAdapter.hideView(pos);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换左边的删除状态
		case R.id.tvDelete: {
			// The branch is chosen from the old mode: leaving delete mode restores the label "删除",
			// entering it shows "确定", and either way isShow is rewritten on every selected entry.
			// The flag flips only after that.
			if (isDeleteMode) {
				deleteButton.setText("删除");
				for (HashMap<String, Object> m : selectedItems) {
					m.put("isShow", false);
				}
				dragAdapter.notifyDataSetChanged();
			} else {
				deleteButton.setText("确定");
				for (HashMap<String, Object> m : selectedItems) {
					m.put("isShow", "true");
				}
				dragAdapter.notifyDataSetChanged();
			}
			isDeleteMode = !isDeleteMode;
			break;
		}
		case R.id.tvAdd: {
			// Same toggle for add mode, applied through setShow on every entry in allItems.
			if (isAddMode) {
				addButton.setText("添加");
				for (ManageInfo i : allItems) {
					i.setShow(false);
				}
				allAdapter.notifyDataSetChanged();
			} else {
				addButton.setText("确定");
				for (ManageInfo i : allItems) {
					i.setShow(true);
				}
				allAdapter.notifyDataSetChanged();
			}
			isAddMode = !isAddMode;
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onFindViews() {
		dragGridView = (DragGridView) findViewById(cn.oa.android.app.v3.R.id.grSelectMenu);
		// Registered before any long press can happen, so the grid's callbacks reach this
		// activity.
		dragGridView.init(this);

		allGridView = (GridView) findViewById(cn.oa.android.app.v3.R.id.grAllMenu);
		// 左上方可以拖动的ITEM
		dragAdapter = new DragGridAdapter(context, selectedItems, "NewManage");
		dragGridView.setAdapter(dragAdapter);
		// 屏幕剩下可以选择的ITEM
		allAdapter = new GridViewAdapter(context, allItems);
		allGridView.setAdapter(allAdapter);

		deleteButton = (TextView) findViewById(R.id.tvDelete);
		addButton = (TextView) findViewById(R.id.tvAdd);
		deleteButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onPreLoad() {
		selectedItems = new ArrayList<HashMap<String, Object>>();
		allItems = new ArrayList<ManageInfo>();
		// Builds seven selected entries, "删除0" to "删除6". The lower grid gets "申请审批" at index 0,
		// then "添加1" to "添加6".
		for (int i = 0; i < 7; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("itemimage", cn.oa.android.app.v3.R.drawable.reg_icon_warn);
			hashMap.put("itemtext", "删除" + i);
			selectedItems.add(hashMap);
		}

		for (int i = 0; i < 7; i++) {
			ManageInfo info = new ManageInfo();
			if (i == 0) {
				info.setTitle("申请审批");
			} else {
				info.setTitle("添加" + i);
			}
			info.setIcon(cn.oa.android.app.v3.R.drawable.reg_icon_info);
			allItems.add(info);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_new_manage);
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.new_manage);
		setLeftView(1);
	}

	@Override
	public void onPostLoad() {

	}

	@Override
	public void onSetListensers() {
		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 左上方的删除事件，响应后把item添加到右下方去
				if (isDeleteMode) {
					// The entry is read by position and then removed. Its text becomes the title
					// of a new ManageInfo appended to the end of allItems, with its badge matching
					// the current add mode.
					HashMap<String, Object> item = selectedItems.get(position);
					selectedItems.remove(item);
					dragAdapter.notifyDataSetChanged();
					ManageInfo info = new ManageInfo();
					info.setIcon(cn.oa.android.app.v3.R.drawable.reg_icon_info);
					info.setTitle((String) item.get("itemtext"));
					if (isAddMode) {
						info.setShow(true);
					} else {
						info.setShow(false);
					}
					allItems.add(info);
					allAdapter.notifyDataSetChanged();
				}
			}
		});

		// 右下方添加按钮
		allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ManageInfo info = allItems.get(position);
				// This title is checked before the mode, so that entry never moves and always
				// opens the apply screen.
				if ("申请审批".equals(info.getTitle())) {
					UIHelper.pushApplyForActivity(NewManageActivity.this, REQUEST_APPLY);
				} else {
					// Outside add mode, taps on the other entries do nothing.
					if (isAddMode) {
						if ("申请审批".equals(info.getTitle())) {
							UIHelper.pushApplyForActivity(NewManageActivity.this, REQUEST_APPLY);
						} else {
							// Moves the entry out of allItems and appends it to selectedItems as a
							// map, with its badge following delete mode.
							allItems.remove(info);
							allAdapter.notifyDataSetChanged();
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("itemimage", cn.oa.android.app.v3.R.drawable.reg_icon_warn);
							hashMap.put("itemtext", info.getTitle());
							if (isDeleteMode) {
								hashMap.put("isShow", "true");
							} else {
								hashMap.put("isShow", "false");
							}
							selectedItems.add(hashMap);
							dragAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	/**
	 * Reads the activity's live allItems list; item ids are positions, so they shift after
	 * removals.
	 */
	public class GridViewAdapter extends BaseAdapter {

		ArrayList<ManageInfo> items;

		Context context;

		public GridViewAdapter(Context context, ArrayList<ManageInfo> items) {
			this.items = items;
			this.context = context;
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

		/**
		 * The badge is visible only when the item's show flag is true.
		 */
		private void bindView(int position, ViewHolder holder) {
			ManageInfo item = items.get(position);
			holder.label.setText(item.getTitle());
			holder.badge.setImageResource(item.getIcon());
			if (item.isShow()) {
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
		}

		private View initView() {
			ViewHolder holder = new ViewHolder();
			View v = LayoutInflater.from(context).inflate(cn.oa.android.app.v3.R.layout.new_manage_gridview_item, null);
			holder.icon = (ImageView) v.findViewById(cn.oa.android.app.v3.R.id.ivQuickItem);
			holder.label = (TextView) v.findViewById(cn.oa.android.app.v3.R.id.tvQuickItem);
			holder.badge = (ImageView) v.findViewById(cn.oa.android.app.v3.R.id.ivAddorDelete);
			v.setTag(holder);
			return v;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views reuse the holder stored in their tag; initView builds a holder only
			// for new views.
			if (convertView == null) {
				convertView = initView();
			}
			bindView(position, (ViewHolder) convertView.getTag());
			return convertView;
		}

		class ViewHolder {
			private ImageView icon;
			private TextView label;
			private ImageView badge;
		}
	}

	@Override
	public void swapView(int draggedPos, int destPos) {
		dragAdapter.swapView(draggedPos, destPos);
	}

	@Override
	public void showHideView() {
		dragAdapter.showHideView();
	}

}
