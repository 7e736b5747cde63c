/*
 * Hierarchical department and member list built on ListFragmentBaseEx that shows one department's
 * children at a time and tracks selections across levels. Tapping a department entrance pushes
 * currentDeptId onto levelStack and loads the child level, and goBackToLastLevel pops it. Every
 * load runs LoadData(currentDeptId) through MyTask, passes the resulting group to the inherited
 * handler's onSuccess, and then recomputes the optional select-all header checkbox. The selection
 * lists are created in onPreLoad and passed to the adapter in getListAdapter.
 */
package cn.oa.android.support.app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有部门层的列表基类,管理ParentItem之类
 */
public abstract class HierarchyListFragment extends ListFragmentBaseEx{

	/**
	 * Selection limit exposed through getMax and setMax; nothing in this class checks it.
	 */
	protected int max = 100;
	protected ViewGroup headParent;
	private CheckBox headCheckBox;
	private HierarchyListAdapter hierarchyAdapter;
	/**
	 * Ancestor department ids, with the root recorded as 0, popped by goBackToLastLevel.
	 */
	protected List<Long> levelStack;
	protected ArrayList<Long> selectedDeptIds;
	protected ArrayList<Long> selectedUserIds;
	protected ArrayList<BaseInfo> selectedList;

	protected HierarchyListEvent hierarchyEvent;
	protected int selectCount = 0;
	protected int totalCount = 0;
	protected long currentDeptId = 0;
	protected boolean showHeadCheckAll = true;
	protected boolean multiSelect=true;

	public CheckBox getHeadCheckBox(){
		return headCheckBox;
	}

	@Override
	protected MyListAdapter getListAdapter() {
		hierarchyAdapter = new HierarchyListAdapter(getActivityBase(),
				selectedList, selectedDeptIds,
				selectedUserIds, multiSelect);
		hierarchyAdapter
				.setOnChildEntranceClick(new HierarchyListAdapter.onChildEntranceClick() {
					@Override
					public void OnClick(BaseInfo o) {
						onChildClick(o);
					}
				});
		return hierarchyAdapter;
	}

	public int getMax() {
		return max;
	}

	public int getSelectCount() {
		return selectCount;
	}
 
	public ArrayList<BaseInfo> getSelectedList() {
		return selectedList;
	}

	protected void onChildClick(BaseInfo o) {
		// Only department entries open a new level; other entries are ignored here.
		if (o instanceof DepartmentInfo) {
			DepartmentInfo info = (DepartmentInfo) o;
			//添加到层级栈中
			levelStack.add(currentDeptId);
			//如果是部门
			currentDeptId = info.getDeptid();
			// A new level always starts from its first page.
			page = 1;
			sendRequestOnMyTask();
		}
	}

	protected abstract void onCheckAll(long currentDeptId, boolean isChecked);


	@Override
	public void onFindViews() {
		super.onFindViews();
		if (showHeadCheckAll) {// 是否显示headParent
			// Header row reuses the parent item layout with the count and right-hand parts hidden,
			// and is titled select-all.
			headParent = (ViewGroup) LayoutInflater.from(getActivityBase())
					.inflate(R.layout.hierarchy_list_parent_item, null);
			headParent.findViewById(R.id.rightlay).setVisibility(View.GONE);
			headParent.findViewById(R.id.tvCount).setVisibility(View.GONE);
			headCheckBox = (CheckBox) headParent.findViewById(R.id.checkbox);
			((TextView) headParent.findViewById(R.id.tvTitle)).setText("全选");
			headParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The subclass receives the target state, the opposite of what the box shows
					// now.
					onCheckAll(currentDeptId, !headCheckBox.isChecked());
				}
			});
			View line = new View(getActivity());
			//设置背景颜色
			line.setBackgroundColor(getResources().getColor(
					R.color.divider_color));
			// One-pixel divider pinned to the bottom of the header row.
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			//设置layoutparam
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			//添加分割线
			line.setLayoutParams(layoutParam);
			headParent.addView(line);
			listView.addHeaderView(headParent);
		}

	}

	/**
	 * 初始化动作成功完成后调用
	 */
	public void onPostLoad() {
		// The first load happens here, once the views and the adapter exist.
		requestData(true);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Reload-on-resume is turned off below, so returning to the screen does not reset the
		// current level.
		pageSize = 100;
		selectedList = new ArrayList<>();
		selectedDeptIds = new ArrayList<>();
		selectedUserIds = new ArrayList<>();
		levelStack = new ArrayList<>();
		hierarchyEvent = new HierarchyListEvent();
		setResumeNeedRefresh(false);
	}

	protected abstract Group<BaseInfo> LoadData(long pid);

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	@Override
	protected void requestData(boolean b) {
		// Skips the base class's network-or-cache choice; b is ignored and every load goes through
		// sendRequestOnMyTask.
		sendRequestData();
	}

	public void onSetListensers() {
		super.onSetListensers();
		listView.setPullRefreshEnable(false);
	}
 
	
	@Override
	public void onItemClick(View view, int position, BaseInfo o) {
	}

	@Override
	protected void sendRequestData() {
		sendRequestOnMyTask();
	}
	
	/**
	 * 使用异步加载
	 */
	public void sendRequestOnMyTask(){
		showLoadDialog(0);
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			Group<BaseInfo> loadedGroup;

			@Override
			public void get() {
				// At the root level, hierarchyEvent with index 1 is also posted on the event bus.
				loadedGroup = LoadData(currentDeptId);
				//如果当前部门是根部门
				if(currentDeptId == 0L){
					hierarchyEvent.index = 1;
					AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
				}
			}

			@Override
			public void update() {
				// The loaded group is handed to the inherited handler as a successful response,
				// then the header checkbox is recomputed from the new adapter data.
				getHandler().onSuccess(loadedGroup);
				refreshHeadCheckBox();
				// Closes the dialog opened at the start of sendRequestOnMyTask.
				dismissLoadDialog();
			}
		};
		new MyTask().execute(item);
	}

	public boolean goBackToLastLevel() {
		// Example: stack [0, 12] with current 34 becomes current 12 and stack [0]. At the top
		// level it returns false and sends no request.
		if (levelStack.size() > 0) {
			//取出上一级的ID
			currentDeptId = levelStack.get(levelStack.size() - 1);
			//移除上一级的ID
			levelStack.remove(levelStack.size() - 1);
			page = 1;
			//发送请求
			sendRequestOnMyTask();
			return true;
		}
		return false;
	}

	public void refreshCurrentPage() {
		page  = 1;
		sendRequestOnMyTask();
	}

	/**
	 * 刷新选中状态
	 */
	public void refreshHeadCheckBox() {
		if (headCheckBox == null || hierarchyAdapter == null) {
			return;
		}
		ArrayList<Long> userids =new ArrayList<>();
		ArrayList<Long> tempDeptIds =new ArrayList<>();
		Group<BaseInfo> datas = hierarchyAdapter.getData();
		for (BaseInfo baseInfo : datas) {
			if (baseInfo instanceof MemberInfo) {
				MemberInfo info = (MemberInfo) baseInfo;
				userids.add(info.getUserid());
			} else if (baseInfo instanceof DepartmentInfo) {
				DepartmentInfo info = (DepartmentInfo) baseInfo;
				tempDeptIds.add(info.getDeptid());
			}
		}
		// At the root, the header reflects the departments; inside a department, it reflects the
		// members. containsAll on an empty list is true, so a level with no entries of that kind
		// shows as checked.
		if (currentDeptId == 0L) {
			//是否全部包含
			headCheckBox.setChecked(selectedDeptIds.containsAll(tempDeptIds));
		} else {
			//是否全部包含
			headCheckBox.setChecked(selectedUserIds.containsAll(userids));
		}
	}

	public void setMax(int max) {
		this.max = max;
	}
}
