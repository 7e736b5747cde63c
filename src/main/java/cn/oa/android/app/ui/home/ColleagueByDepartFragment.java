/*
 * Shows the colleague directory as one flat list that works like a tree: root departments load in
 * a background task, and clicking a department either inserts its own members and child
 * departments right after it or removes every row down to the next department at the same or a
 * higher level. dataList is the single backing list shared by the loader, the click handler and
 * the adapter, and deptMap holds each expanded department so that member rows can find their
 * department's level for indentation. onPostLoad creates dataList, adapter and deptMap and uses
 * the listView found in onFindViews, so loading and clicks depend on it having run. Clicking a
 * member opens that member's home page, and the arrow on a department row opens the department's
 * detail screen.
 */
package cn.oa.android.app.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class ColleagueByDepartFragment extends FragmentBase {

	private MyAdapter adapter;
	/**
	 * Mixed DepartmentInfo and MemberInfo rows in display order, where an expanded department's
	 * rows always follow it directly.
	 */
	private ArrayList<ApiDataType> dataList;
	/**
	 * Keyed by department id and filled only when a department is expanded; every member row's
	 * department is in the map because members enter the list only through that expand step.
	 */
	private HashMap<Long, DepartmentInfo> deptMap;
	private ListView listView;
	/**
	 * Screen positions of the list and of the clicked row, both taken when a department is clicked.
	 * refreshNew scrolls by the difference of their y values.
	 */
	private int[] listLocation = new int[2]; 
	/**
	 * Pixel width of 10dp, set in onPostLoad; department rows indent by 2 units per level and
	 * member rows by one level more.
	 */
	private int indentUnit;
	private int[] viewLocation = new int[2];
	private LinearLayout parentLayout;
	
	/**
	 * Binds a member row: avatar, name, and a "department-position" line that uses placeholder
	 * strings for empty parts.
	 */
	private View getChildView(final ApiDataType data, View convertView, int groupPosition) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getAppContext()).inflate(R.layout.oa_colleague_list_item, null);
			holder = new ViewHolder();
			holder.headImage = (CircularImageView) convertView.findViewById(cn.oa.android.app.v3.R.id.ivHead);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkSelected);
			holder.signText = (TextView) convertView.findViewById(R.id.tvSign);
			convertView.setBackgroundResource(cn.oa.android.app.v3.R.drawable.oa_item_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo member = (MemberInfo) data;
		DepartmentInfo dept = deptMap.get(member.getDeptid());
		AppContextBase.getInstance().getFinalBitmap().display(holder.headImage, member.getLogo());
		holder.nameText.setText(member.getProfname());
		String sign = "";
		if (StringUtil.isEmpty(member.getDeptname())) {
			sign += getActivity().getString(cn.oa.android.app.v3.R.string.deptname_empty);
		} else {
			sign += member.getDeptname();
		}
		if (StringUtil.isEmpty(member.getPosnname())) {
			sign += "-" + getActivity().getString(cn.oa.android.app.v3.R.string.posnname_empty);
		} else {
			sign += "-" + member.getPosnname();
		}
		holder.signText.setText(sign);
		// With indentUnit 30 and a department at level 1, the member gets 30 * ((1 + 1) * 2) =
		// 120px, two units deeper than its department's 60px.
		int paddingLeft = indentUnit * ((dept.getLevel() + 1) * 2);
		convertView.setPadding(paddingLeft, 0, 0, 0);
		return convertView;
	}

	private View getGroupView(final DepartmentInfo department, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getAppContext()).inflate(R.layout.oa_colleague_extlist, null);
			holder = new ViewHolder();
			holder.expandIcon = (ImageView) convertView.findViewById(R.id.ivColleagueExpand);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvColleagueGroupname);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (department.getIsexpand()) {
			holder.expandIcon.setImageResource(R.drawable.exlv_on);
		} else {
			holder.expandIcon.setImageResource(R.drawable.exlv_off);
		}
		// Set again on every bind because recycled rows may have shown another department; the new
		// listener captures the current one.
		holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.goDepartmentDetailActivity(getActivity(), department.getDeptid());
			}
		});
		holder.nameText.setText(department.getDeptname());
		convertView.setPadding(indentUnit * (department.getLevel() * 2), 0, 0, 0);
		return convertView;
	}

	/**
	 * get loads the root departments into the listener's own list, and update then moves them into
	 * dataList and refreshes the adapter.
	 */
	private void loadData(final boolean dataonly) {
		showLoadDialog("加载中...");
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			private List<DepartmentInfo> list;

			@Override
			public void get() {
				list = ColleagueModel.getInstance().loadDeptRootList();
			}

			@Override
			public void update() {
				// the list's rows change on the main thread only
				// The list is cleared before it is refilled, so a resync does not append a second
				// copy of the roots. Any expanded rows are dropped with it.
				if (dataList != null) {
					dataList.clear();
				}
				// this department is moved to the end of the list
				DepartmentInfo xlxb = null;
				for (DepartmentInfo dept : list) {
					if (dept.getDeptid() == 10004022) {
						xlxb = dept;
					} else {
						dataList.add(dept);
					}
				}
				if (xlxb != null) {
					dataList.add(xlxb);
				}
				// The dialog shown at the start of loadData is closed only here, after the list
				// has been refilled.
				dismissLoadDialog();
				adapter.notifyDataSetChanged();
			}
		};
		new MyTask().execute(taskItem);
	}

	/**
	 * Posting the scroll runs it after the list has handled the data change. With the list at
	 * screen y 200 and the clicked row at y 500, it scrolls 300px over 600ms, which brings the
	 * clicked row to the top of the list.
	 */
	private void refreshNew() {
		adapter.notifyDataSetChanged();
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollBy(viewLocation[1] - listLocation[1], 600);
			}
		});
	}
	
	public void onEventMainThread(SyncColleagueEvent event) {
		// Other values of what are ignored here.
		if (event.what == 2) {
			loadData(false);
		}
	}

	/**
	 * Shared by both row types: department rows fill expandIcon, arrowIcon and nameText, while
	 * member rows fill headImage, nameText, signText and checkBox.
	 */
	final class ViewHolder {
		ImageView expandIcon, arrowIcon;
		TextView nameText, signText;
        CircularImageView headImage;
		CheckBox checkBox;
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			ApiDataType data = dataList.get(position);
			if (data instanceof DepartmentInfo) {
				DepartmentInfo department = (DepartmentInfo) data;
				// Loaded on both branches, but only the expand branch reads it.
				List<MemberInfo> memberList = ColleagueModel.getInstance().loadMemberListByDeptIdWithSql(
						department.getDeptid(), true, false, true);
				List<ApiDataType> list = new ArrayList<ApiDataType>();
				if (department.getIsexpand()) {
					listView.getLocationOnScreen(listLocation);
					view.getLocationOnScreen(viewLocation);
					// Rows from position + 1 up to but not including endIndex form the subtree.
					// Removing at the same index shifts the next row into it, so if a level-0
					// department at 3 has the next level-0 department at 8, rows 4 to 7 are
					// removed.
					int startIndex = position + 1;
					try {
						int endIndex = adapter.getSameLevelPosition(department.getLevel(), position);
						for (int i = startIndex; i < endIndex; i++) {
							dataList.remove(startIndex);
						}
					} catch (Exception e) {

					}
					department.setIsexpand(false);
				} else {

					listView.getLocationOnScreen(listLocation);
					view.getLocationOnScreen(viewLocation);

					// Registered before members are inserted so getChildView can look up their
					// department.
					deptMap.put(department.getDeptid(), department);
					int insertIndex = position + 1;
					List<DepartmentInfo> subDeptList = ColleagueModel.getInstance().loadChildDeptList(
							department.getDeptid(), Integer.MAX_VALUE, 0);
					for (MemberInfo member : memberList) {
						// Only members that belong directly to this department and are not already
						// in the list are added; members come before sub-departments in the
						// inserted block.
						if (member.getDeptid() == department.getDeptid() && !dataList.contains(member)) {
							list.add(member);
						}
					}
					if (subDeptList.size() > 0) {
						for (DepartmentInfo d : subDeptList) {
							// Levels are set before insertion so that getSameLevelPosition can
							// later find where this subtree ends.
							d.setLevel(department.getLevel() + 1);
							d.setIsexpand(false);
							if (d.getParentid() == department.getDeptid() && !dataList.contains(d)) {
								list.add(d);
							}
						}
					}
					// The whole block goes right after the clicked row, which keeps the rule that
					// children follow their parent.
					dataList.addAll(insertIndex, list);
					department.setIsexpand(true);
				}
				refreshNew();
			} else if (data instanceof MemberInfo) {
				UIHelper.pushHomePageActivity(getActivity(), (MemberInfo)data);
			}

		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public int getItemViewType(int position) {
			ApiDataType data = dataList.get(position);
			if (data instanceof DepartmentInfo) {
				return 0;
			}
			return 1;
		}


		/**
		 * Scans forward from startposition + 1 and returns the index of the first department whose
		 * level is at most level, or the list size if there is none. Member rows never stop the
		 * scan, so the returned index is one past the end of the subtree.
		 */
		public int getSameLevelPosition(int level, int startposition) {
			int size = dataList.size();
			for (int i = startposition + 1; i < size; i++) {
				if (getItem(i) instanceof DepartmentInfo) {
					if (((DepartmentInfo) getItem(i)).getLevel() <= level) {
						return i;
					}
				}
			}
			return dataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApiDataType data = getItem(position);
			if (getItemViewType(position) == 0) {
				return getGroupView((DepartmentInfo) data, convertView);
			} else {
				return getChildView(data, convertView, position);
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public ApiDataType getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	@Override
	public void onFindViews() {
		listView = (ListView) getMainView().findViewById(R.id.list);
		parentLayout = (LinearLayout) getMainView().findViewById(com.evtania.app.R.id.parent);
	}

	@Override
	public void onPostLoad() {
		// On a density of 3 this is 30px.
		indentUnit = ViewUtil.dip2px(getActivity(), 10);
		adapter = new MyAdapter();
		dataList = new ArrayList<ApiDataType>();
		listView.setAdapter(adapter);
		deptMap = new HashMap<Long, DepartmentInfo>();
		// Everything the task's update step touches is created above, before the load starts.
		loadData(true);
	}
	
	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_colleague_list_dep);
	}

	@Override
	public void onSetListensers() {
		listView.setOnItemClickListener(new ItemClick());
	}

}
