/*
 * Shows a selectable list of members, departments, positions or already-chosen items, with the
 * kind of list picked by an integer type read from the fragment arguments. onPreLoad reads the
 * arguments and creates the shared nodes list, and onSetListensers fills it through initData
 * before wrapping the same list in the adapter, so loaders that finish later only need to notify
 * that adapter. Department rows expand inline by splicing their children into the flat list right
 * after the parent. Collapsing removes those rows again and keeps them on the parent node.
 * Selection state lives on the hosting OuterActivity (checked member lists and selected UDP
 * strings), which the click handlers and the select-all button change directly.
 */
package cn.oa.android.app.component.choose.ui;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.ChooseListAdapter;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class SupChooseListFragment extends FragmentBase {

	/**
	 * Only types 1 to 3 have names here; initData also routes the literal types 4 to 8
	 * (subordinates, superiors, peers, the chosen list and the unchosen list).
	 */
	public final static int TYPE_DEPARTMENT_ONLY = 1; // 部门
	public final static int TYPE_POSITION = 2; 		// 职位
	public final static int TYPE_DEPARTMENT_MEMBER = 3; // 部门和成员

	protected RelativeLayout titleBarLayout;
	protected RelativeLayout bottomLayout;
	protected Button leftButton;
	protected Button submitButton;
	protected TextView rightButton;
	protected ListView listView;
	protected ChooseListAdapter adapter;
	protected ArrayList<Node> nodes;
	protected EmptyLayout emptyLayout;
	/**
	 * Set in onPreLoad from the "chooseTyoe" argument; a value that matches no case in initData
	 * leaves the list empty.
	 */
	protected int chooseType = 0;
	/**
	 * Loaders receive it as partTimeIdentity != 1, so any value other than 1 passes true.
	 */
	private int partTimeIdentity = 0;// 0选择 1不选择
	protected boolean canChooseSelected = true;//是否可以选择已有

	/**
	 * Built only when canChooseSelected is false and null otherwise, which is why the member click
	 * handler checks for null first.
	 */
	private ArrayList<String> canNotChooseUdps;

	/**
	 * Screen positions captured when a department expands; refresh scrolls by the difference of
	 * their y values.
	 */
	int[] listViewLocation = new int[2];
	int[] itemLocation = new int[2];

	/**
	 * A value of 1 means single selection: the cbSingleChecked checkbox is used, long-press
	 * select-all is not offered, and department taps in the chosen list are ignored.
	 */
	int maxSelectCount = 1;

	/**
	 * Builds the child rows of a department node one level deeper and splices them into nodes
	 * right after innerPosition. Node.type codes used here are 0 member, 1 position and 2
	 * department. Members come before sub-departments, so for type 3 a department at row 4 with
	 * two members and one sub-department gets members at rows 5 and 6 and the sub-department at
	 * row 7.
	 */
	private void initChildList(Node currentNode, final int innerPosition) {
		ArrayList<Node> tmpNodes = new ArrayList<Node>();

		DepartmentInfo deptinfo = (DepartmentInfo) currentNode.data;
		// 成员
		if (chooseType == TYPE_DEPARTMENT_MEMBER) {
			// Runs synchronously on the calling thread, which is the item click handler.
			List<MemberInfo> memberInfoList = ColleagueModel.getInstance()
					.loadMemberListByDeptId(deptinfo.getDeptid(), true,
							partTimeIdentity != 1);
			for (int i = 0; i < memberInfoList.size(); i++) {
				Node node = new Node();
				node.data = memberInfoList.get(i);
				node.type = 0;
				node.expanded = false;
				node.id = memberInfoList.get(i).getUserid();
				node.childrenLoaded = false;
				node.level = currentNode.level + 1;
				tmpNodes.add(node);
			}
		}
		// 检查部门
		if (chooseType == TYPE_DEPARTMENT_MEMBER
				|| chooseType == TYPE_DEPARTMENT_ONLY) {
			List<DepartmentInfo> departmentInfoList = deptinfo.getDepartmentInfoList();
			for (int i = 0; i < departmentInfoList.size(); i++) {
				Node node = new Node();
				node.data = departmentInfoList.get(i);
				node.type = 2;
				node.expanded = false;
				node.id = departmentInfoList.get(i).getDeptid();
				node.childrenLoaded = false;
				node.level = currentNode.level + 1;
				tmpNodes.add(node);
			}
		}

		// 检查职位
		if (chooseType == TYPE_POSITION) {
			// For type 2 the children are the root position list, whatever department was tapped.
			List<PositionInfo> positionInfoList = ColleagueModel.getInstance()
					.loadPositionRootList();
			for (int i = 0; i < positionInfoList.size(); i++) {
				Node node = new Node();
				node.data = positionInfoList.get(i);
				node.type = 1;
				node.expanded = false;
				node.id = positionInfoList.get(i).getPosnid();
				node.childrenLoaded = false;
				node.level = currentNode.level + 1;
				tmpNodes.add(node);
			}
		}

		// Caching the rows lets a later expand, with childrenLoaded already true, re-insert them
		// without reloading.
		currentNode.children = tmpNodes; // 暂存子项(内存)
		nodes.addAll(innerPosition + 1, tmpNodes);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Types 1 and 3 share one loader, which adds root-level members only for type 3.
		nodes.clear();
		switch (chooseType) {
		case 1:
			this.initDataByDepartmentType();
			break;
		case 2:
			this.initDataByPositionType();
			break;
		case 3:
			this.initDataByDepartmentType();
			break;
		case 4:
			this.initDataByMemberSubordinateType();
			break;
		case 5:
			this.initDataByMemberSuperiorType();
			break;
		case 6:
			this.initDataByMemberPeerType();
			break;
		case 7:
			this.initDataChoosed();
			break;
		case 8:
			this.initDataUnChoosed();
			break;
		}
	}

	/**
	 * 无数据时EmptyLayout的显示
	 * @param type	1：人员 2：部门 3：职位
	 */
	private void showEmptyView(int type) {
		// Any type other than 2 or 3 keeps the member message set as the default.
		this.listView.setVisibility(View.GONE);
		this.emptyLayout.setErrorType(7);
		int message = R.string.no_data_member;
		switch (type) {
		case 1:
			message = R.string.no_data_member;
			break;
		case 2:
			message = R.string.no_data_department;
			break;
		case 3:
			message = R.string.no_data_position;
			break;
		}
		emptyLayout.setTvNoDataContent(getResources().getString(message));
	}

	private void showSelectAllLayout(OuterActivity outerActivity, boolean showSelectAll) {
		// The label compares the row count with the checked member count: 5 rows and 5 checked
		// members shows the cancel text, anything else shows select-all.
		ArrayList<MemberInfo> list =((OuterActivity) getActivity()).getCheckMemberlist();
		if(nodes.size() == list.size()) {
			rightButton.setText(getResources().getString(
					R.string.selectall_cancel));
		}else {
			rightButton.setText(getResources().getString(R.string.selectall));
		}
		// Showing the bar swaps the activity title bar for this fragment's own title and bottom
		// bars; hiding it does the reverse.
		if (showSelectAll) {
			outerActivity.getTitleBar().setVisibility(View.GONE);
			titleBarLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			outerActivity.getTitleBar().setVisibility(View.VISIBLE);
			titleBarLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 选取本人已选取的值
	 */
	public ArrayList<String> getSelectedUDP_ForCompare() {
		// Null unless canChooseSelected was false in the arguments.
		return this.canNotChooseUdps;
	}

	/**
	 * 初始化部门类型
	 */
	public void initDataByDepartmentType() {
		if (nodes == null) {
			return;
		}
		// The dialog is removed only in the UI-thread runnable of update.
		getActivityBase().showProgressDialog();
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.setListener(new MyTaskListener() {

			List<DepartmentInfo> departmentInfoList = null;
			List<MemberInfo> memberInfoList = null;

			@Override
			public void get() {
				departmentInfoList = ColleagueModel.getInstance()
						.loadDeptRootList();
				// Root-level members are loaded with department id 0 even for type 1, where they
				// are not used.
				memberInfoList = ColleagueModel.getInstance()
						.loadMemberListByDeptId(0L, true, partTimeIdentity != 1);
			}

			@Override
			public void update() {
				// The list stays empty while the background thread builds the rows.
				nodes.clear();

				// update() clears nodes and then builds the rows on a new thread. The rows are added
				// and the UI is updated only if the activity is still alive; otherwise the progress
				// dialog is not removed.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final ArrayList<Node> rootNodes = new ArrayList<Node>();
						for (DepartmentInfo deptinfo : departmentInfoList) {
							Node node = new Node();
							node.type = 2;
							node.data = deptinfo;
							node.expanded = false;
							node.id = deptinfo.getDeptid();
							node.childrenLoaded = false;
							node.level = 0;
							rootNodes.add(node);
						}
						// initData only routes types 1 and 3 here, and root members are added
						// only for type 3.
						if (chooseType == TYPE_DEPARTMENT_MEMBER) {
							for (int i = 0; i < memberInfoList.size(); i++) {
								Node node = new Node();
								node.type = 0;
								node.data = memberInfoList.get(i);
								node.expanded = false;
								node.id = memberInfoList.get(i).getUserid();
								node.childrenLoaded = false;
								node.level = 0;
								rootNodes.add(node);
							}
						}

						if (getActivity() != null
								&& !getActivity().isFinishing()) {

							// nodes and the adapter are touched only on the UI thread, after the
							// rows are ready.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									nodes.addAll(rootNodes);
									// Shown when there are neither root departments nor root
									// members.
									if (nodes.size() <= 0) {
										showEmptyView(2);
									}
									adapter.notifyDataSetChanged();
									getActivityBase().removeProgressDialog();
								}
							});
						}
					}
				}).start();
			}
		});
		new MyTask().execute(myTaskItem);
	}

	/**
	 * 初始化同级员工
	 */
	public void initDataByMemberPeerType(){
		// Lists members of the current user's own department, found by the user number from
		// AppContextBase.
		if (nodes == null) {
			return;
		}
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.setListener(new MyTaskListener() {

			List<MemberInfo> memberInfoList =null;

			@Override
			public void get() {
				memberInfoList = ColleagueModel.getInstance()
						.loadSameDeptMemberList(
								AppContextBase.getInstance().getUserNo(), true,
								partTimeIdentity != 1);
			}

			@Override
			public void update() {
				nodes.clear();
				if (memberInfoList != null && memberInfoList.size() > 0) {
					for (MemberInfo memberInfo : memberInfoList) {
						Node node = new Node();
						node.type = 0;
						node.data = memberInfo;
						node.expanded = false;
						node.id = memberInfo.getUserid();
						node.childrenLoaded = false;
						node.level = 0;
						nodes.add(node);
					}
				}
				// A null or empty result shows the member empty view instead of notifying the
				// adapter.
				if (nodes.size() <= 0) {
					showEmptyView(1);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		new MyTask().execute(myTaskItem);
	}


	/**
	 * 初始化下级员工
	 */
	public void initDataByMemberSubordinateType(){
		// Same flow as the peer loader, but lists the current user's subordinates.
		if (nodes == null) {
			return;
		}
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.setListener(new MyTaskListener() {

			List<MemberInfo> memberInfoList = null;

			@Override
			public void get() {
				memberInfoList = ColleagueModel.getInstance()
						.loadUnderMemberList(
								AppContextBase.getInstance().getUserNo(),
								partTimeIdentity != 1);
			}

			@Override
			public void update() {
				nodes.clear();
				if (memberInfoList != null) {
					for (int i = 0; i < memberInfoList.size(); i++) {
						Node node = new Node();
						node.type = 0;
						node.data = memberInfoList.get(i);
						node.expanded = false;
						node.id = memberInfoList.get(i).getUserid();
						node.childrenLoaded = false;
						node.level = 0;
						nodes.add(node);
					}
				}
				if (nodes.size() <= 0) {
					showEmptyView(1);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		new MyTask().execute(myTaskItem);
	}


	/**
	 * 初始化上级员工
	 */
	public void initDataByMemberSuperiorType(){
		// Same flow as the peer loader, but lists the current user's superiors.
		if (nodes == null) {
			return;
		}
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.setListener(new MyTaskListener() {

			List<MemberInfo> memberInfoList = null;

			@Override
			public void get() {
				memberInfoList = ColleagueModel.getInstance()
						.loadSuperMemberList(AppContextBase.getInstance().getUserNo(), partTimeIdentity != 1);
			}

			@Override
			public void update() {
				nodes.clear();
				if (memberInfoList != null) {
					for (int i = 0; i < memberInfoList.size(); i++) {
						Node node = new Node();
						node.type = 0;
						node.data = memberInfoList.get(i);
						node.expanded = false;
						node.id = memberInfoList.get(i).getUserid();
						node.childrenLoaded = false;
						node.level = 0;
						nodes.add(node);
					}
				}
				if (nodes.size() <= 0) {
					showEmptyView(1);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		new MyTask().execute(myTaskItem);
	}

	/**
	 * 初始化职位类型
	 */
	public void initDataByPositionType() {
		// Root positions become a flat list of type 1 rows at level 0; the click handler expands
		// only type 2 rows.
		if (nodes == null) {
			return;
		}
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.setListener(new MyTaskListener() {

			List<PositionInfo> positionInfoList = null;

			@Override
			public void get() {
				positionInfoList = ColleagueModel.getInstance()
						.loadPositionRootList();
			}

			@Override
			public void update() {
				nodes.clear();
				for (int i = 0; i < positionInfoList.size(); i++) {
					Node node = new Node();
					node.type = 1;
					node.data = positionInfoList.get(i);
					node.expanded = false;
					node.id = positionInfoList.get(i).getPosnid();
					node.childrenLoaded = false;
					node.level = 0;
					nodes.add(node);
				}
				if (nodes.size() <= 0) {
					showEmptyView(3);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		new MyTask().execute(myTaskItem);
	}

	/**
	 * 初始化已操作的数据
	 */
	public void initDataChoosed(){
		// Fills the list synchronously from the activity's checked lists in a fixed order:
		// members, positions, departments, data sources (type 100), then params (type 101). It
		// does not notify the adapter; its callers either notify afterwards or build the adapter
		// after it.
		if (nodes == null) {
			return;
		}
		OuterActivity outerActivity = (OuterActivity) getActivity();

		if(outerActivity.getCheckMemberlist() != null && outerActivity.getCheckMemberlist().size() > 0){
			for(int i = 0; i < outerActivity.getCheckMemberlist().size(); i ++){
				Node node = new Node();
				node.type = 0;
				node.data = outerActivity.getCheckMemberlist().get(i);
				node.expanded = false;
				node.id = outerActivity.getCheckMemberlist().get(i).getUserid();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);
			}
		}
		if(outerActivity.getCheckPositionlist() != null && outerActivity.getCheckPositionlist().size() > 0){
			for(int i = 0; i < outerActivity.getCheckPositionlist().size(); i ++){
				Node node = new Node();
				node.type = 1;
				node.data = outerActivity.getCheckPositionlist().get(i);
				node.expanded = false;
				node.id = outerActivity.getCheckPositionlist().get(i).getPosnid();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);
			}
		}

		if(outerActivity.getCheckDepartmentlist() != null && outerActivity.getCheckDepartmentlist().size() > 0){
			for(int i = 0; i < outerActivity.getCheckDepartmentlist().size(); i ++){
				Node node = new Node();
				node.type = 2;
				node.data = outerActivity.getCheckDepartmentlist().get(i);
				node.expanded = false;
				node.id = outerActivity.getCheckDepartmentlist().get(i).getDeptid();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);
			}
		}

		if(outerActivity.getDatasourceInfos() != null
				&& outerActivity.getDatasourceInfos().size() > 0){
			for(int i = 0; i < outerActivity.getDatasourceInfos().size(); i ++){
				Node node = new Node();
				node.type = 100;
				node.data = outerActivity.getDatasourceInfos().get(i);
				node.expanded = false;
				node.id = outerActivity.getDatasourceInfos().get(i).getId();
				node.title = outerActivity.getDatasourceInfos().get(i).getFormtitle();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);
			}
		}

		// Param rows carry their id in paramId rather than id, and both 100 and 101 rows get a
		// title for display.
		if(outerActivity.getParamInfos() != null
				&& outerActivity.getParamInfos().size() > 0){
			for(int i = 0; i < outerActivity.getParamInfos().size(); i ++){
				Node node = new Node();
				node.type = 101;
				node.data = outerActivity.getParamInfos().get(i);
				node.expanded = false;
				node.paramId = outerActivity.getParamInfos().get(i).getParamid();
				node.title = outerActivity.getParamInfos().get(i).getName();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);
			}
		}
	}


	/**
	 * 初始化未选择的数据
	 */
	public void initDataUnChoosed(){
		// Every checked member is shown as a row, but members whose userid is absent from the
		// selected UDPs are dropped from the activity's checked list. For example, with A and B
		// checked and only A's UDP selected, both rows appear and B is removed.
		if (nodes == null) {
			return;
		}
		OuterActivity outerActivity = (OuterActivity) getActivity();


		// The loop walks this copy, so removing from the activity's own list inside it does not
		// disturb the iteration.
		ArrayList<MemberInfo> checkList = new ArrayList<MemberInfo>();

		if(outerActivity.getCheckMemberlist() != null){
			checkList.addAll(outerActivity.getCheckMemberlist());
		}

		ArrayList<Long> selectedList = new ArrayList<Long>();

		if(outerActivity.getSelectedUsers() != null){
			for(String uUdp : outerActivity.getSelectedUsers()){
				// Reduces each UDP string to its user id so it can be compared with
				// MemberInfo.getUserid below.
				selectedList.add(UDPUtil.getUserid(uUdp));
			}
		}

		if(checkList.size() > 0){
			for(MemberInfo memberInfo: checkList){
				Node node = new Node();
				node.type = 0;
				node.data = memberInfo;
				node.expanded = false;
				node.id = memberInfo.getUserid();
				node.childrenLoaded = false;
				node.level = 0;
				nodes.add(node);

				if(!selectedList.contains(memberInfo.getUserid())){
					outerActivity.getCheckMemberlist().remove(memberInfo);
				}
			}
		}
	}

	public void notifyAdapter() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFindViews() {
		titleBarLayout = (RelativeLayout) findViewById(R.id.layTitleBar);
		bottomLayout = (RelativeLayout) findViewById(R.id.layBottom);
		listView = (ListView) findViewById(R.id.listview);
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (TextView) findViewById(R.id.btnRight);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	/**
	 * initData clears the list first, so reloading does not duplicate rows.
	 */
	public void onLoadData() {
		initData(); // 初始化根节点
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onPostLoad() {

	}

	@Override
	public void onPreLoad() {
		// Created here, before onSetListensers needs it; each loader returns early while it is
		// still null.
		nodes = new ArrayList<Node>();
		chooseType = getArguments().getInt("chooseTyoe");
		partTimeIdentity = getArguments().getInt("parttime_identity");
		maxSelectCount = getArguments().getInt("max_select_count");
		canChooseSelected = getArguments().getBoolean("canchooseselected");
		if(!canChooseSelected){
			// 不可选择已经选择的
			canNotChooseUdps = new ArrayList<String>();
			// The host may be either an OuterActivity or a HomeActivity, and both supply the UDPs
			// that cannot be chosen.
			canNotChooseUdps.addAll(getActivity() instanceof OuterActivity ? ((OuterActivity)getActivity()).getCanNotChooseUDP() : ((HomeActivity)getActivity()).getCanNotChooseUDP());
		}
	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(R.layout.choose_people_general_list);
	}

	@Override
	public void onSetListensers() {
		// For types 7 and 8 the list is filled before the adapter exists; the other types fill it
		// in task callbacks that run after the adapter is set below.
		initData(); // 初始化根节点
		// 初始化Adapter
		adapter = new ChooseListAdapter(getActivityBase(), nodes, chooseType, maxSelectCount,canChooseSelected);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Node currentNode = nodes.get(position);
				// 7: 已选择列表
				if (currentNode.type == 2
						&& chooseType != 7) {
					if (currentNode.expanded) {
						// The next row at the same level marks the end of this department's
						// expanded subtree. With a department at row 2 and its next sibling at row
						// 6, the loop runs for j = 3 to 5 and removes row 3 three times, since
						// each removal shifts the next row up.
						int outterPosition = adapter.getSameLevelPosition(
								currentNode.level, position);
						if (outterPosition > 0) {
							currentNode.expanded = false;
							ArrayList<Node> subNode = new ArrayList<Node>();
							for (int j = position + 1; j < outterPosition; j++) {
								subNode.add(nodes.get(position + 1));
								nodes.remove(position + 1);
							}
							// The whole removed subtree, including nested expanded rows, is kept
							// as children, so the next expand restores it as it was.
							currentNode.children = subNode;
							adapter.notifyDataSetChanged();
						}
					} else {

						// 位置
						listView.getLocationOnScreen(listViewLocation);
						view.getLocationOnScreen(itemLocation);

						if (currentNode.childrenLoaded) {
							// 子项已存在，添加到列表展开
							if (currentNode.children != null) {
								nodes.addAll(position + 1, currentNode.children);
							}
						} else {
							// 加载子项
							initChildList(currentNode, position);
							currentNode.childrenLoaded = true;
						}
						refresh();

						currentNode.expanded = true;
					}
				} else if (currentNode.type == 2
						&& chooseType == 7) {


					// In single-select mode a department tap in the chosen list does nothing.
					if (maxSelectCount == 1) {
						return;

					}else{
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.cbMultiChecked);
						if(cb.isChecked()){
							cb.setChecked(false);
						}else{
							cb.setChecked(true);
						}
						adapter.onItemClick(cb.isChecked(), currentNode);
					}

				} else if (currentNode.type == 0) {

					MemberInfo mmInfo = (MemberInfo) nodes.get(position).data;
					// The checkbox id depends on the mode, matching the layout for single or multi
					// selection.
					CheckBox cb =(CheckBox) view.findViewById(maxSelectCount == 1 ? R.id.cbSingleChecked
							: R.id.cbMultiChecked);

					// 8: 未选择列表
					if (chooseType == 8) {

						cb.setChecked(!cb.isChecked());

						adapter.addOrDeleteMB(cb.isChecked(), mmInfo);

					}else if (chooseType == TYPE_DEPARTMENT_MEMBER) {
						// Members whose department is already selected or is blocked cannot be
						// toggled on their own.
						if (((OuterActivity)getActivity()).getSelectedDepartmentId().contains(mmInfo.getDeptid())
								|| ((OuterActivity)getActivity()).getCannotSelecteDepartmentId().contains(mmInfo.getDeptid())) {
							return;
						}
						cb.setChecked(!cb.isChecked());

						adapter.addOrDeleteMB(cb.isChecked(), mmInfo);
					} else {
						// After a toggle, types 4 to 6 refresh the select-all label by comparing
						// the row count with the number of selected UDPs.
						if (canChooseSelected) {
							cb.setChecked(!cb.isChecked());
							adapter.onItemClick(cb.isChecked(), currentNode);
							ArrayList<String> selectedUdps =  ((OuterActivity) getActivity()).getSelectedUsers();
							if(chooseType == 4
									|| chooseType == 5
									|| chooseType == 6){
								if (nodes.size() == selectedUdps.size()) {
									rightButton.setText(getResources().getString(R.string.selectall_cancel));
								}else {
									rightButton.setText(getResources().getString(R.string.selectall));
								}
							}
						}else{

							// When the cannot-choose list is empty, the toggle behaves as in the
							// branch above.
							if(canNotChooseUdps == null || canNotChooseUdps.size() == 0){
								cb.setChecked(!cb.isChecked());
								adapter.onItemClick(cb.isChecked(), currentNode);
								ArrayList<String> selectedUdps =  ((OuterActivity) getActivity()).getSelectedUsers();
								if(chooseType == 4
										|| chooseType == 5
										|| chooseType == 6){
									if (nodes.size() == selectedUdps.size()) {
										rightButton.setText(getResources().getString(R.string.selectall_cancel));
									}else {
										rightButton.setText(getResources().getString(R.string.selectall));
									}
								}
							}else if(canNotChooseUdps != null && canNotChooseUdps.size() > 0){
								// A member whose UDP is in the cannot-choose list ignores taps.
								if(!canNotChooseUdps.contains(mmInfo.getUdp())){
									cb.setChecked(!cb.isChecked());
									adapter.onItemClick(cb.isChecked(), currentNode);
									ArrayList<String> selectedUdps =  ((OuterActivity) getActivity()).getSelectedUsers();
									if(chooseType == 4 ||
											chooseType == 5
											|| chooseType == 6){
										if (nodes.size() == selectedUdps.size()) {
											rightButton.setText(getResources().getString(R.string.selectall_cancel));
										}else {
											rightButton.setText(getResources().getString(R.string.selectall));
										}
									}
								}
							}
						}
					}

				} else {

					final int maxSelect = maxSelectCount;

					// Rows that are neither members nor departments use the cbChecked checkbox;
					// only types 100 and 101 are toggled here, and any other type leaves it
					// unchanged.
					CheckBox cb = (CheckBox) view.findViewById(R.id.cbChecked);

					if (currentNode.type == 100) {

						cb.setChecked(!cb.isChecked());

						adapter.addOrDeleteDS(cb.isChecked(), (DataSourceListDataInfo) nodes.get(position).data);

					}else if (currentNode.type == 101) {
						cb.setChecked(!cb.isChecked());

						adapter.addOrDeleteCG(cb.isChecked(), (ParamInfo) nodes.get(position).data);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Select-all is offered only for the member lists 4 to 6 in multi-select mode;
				// returning true consumes the press, so no item click follows.
				if (chooseType == 4
						|| chooseType == 5
						|| chooseType == 6) {
					if (maxSelectCount != 1) {
						showSelectAllLayout((OuterActivity) getActivity(), true);
					}
				}
				return true;
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectAllLayout((OuterActivity) getActivity(), false);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 4 to 6 contain only type 0 rows, so every node's data can be cast to
				// MemberInfo below.
				if (chooseType == 4
						|| chooseType == 5
						|| chooseType == 6) {
					ArrayList<MemberInfo> memberInfos = ((OuterActivity) getActivity()).getCheckMemberlist();
					ArrayList<String> selectedUdps = ((OuterActivity) getActivity()).getSelectedUsers();

					ArrayList<MemberInfo> tempMemberInfos = ((OuterActivity) getActivity()).getCanNotSelectedMemberInfos();
					ArrayList<String> tempSelectedUdps = ((OuterActivity) getActivity()).getCanNotChooseUDP();

					// When every row is selected, the button clears both lists. If already-chosen
					// members cannot be chosen, they and their UDPs are added back, so they stay
					// selected.
					if (nodes.size() == selectedUdps.size()) {
						memberInfos.clear();
						selectedUdps.clear();
						rightButton.setText(getResources().getString(
								R.string.selectall));
						if(!canChooseSelected){
							memberInfos.addAll(tempMemberInfos);
							selectedUdps.addAll(tempSelectedUdps);
						}
					} else {
						// Otherwise both lists are replaced with every row, and each UDP is
						// combined from the member's userid, posnid and deptid.
						memberInfos.clear();
						selectedUdps.clear();
						for (Node node : nodes) {
							MemberInfo tmpInfo = (MemberInfo) node.data;
							memberInfos.add(tmpInfo);
							// 保存UDP
							String UDPs = UDPUtil.combineUDPids(
									tmpInfo.getUserid(), tmpInfo.getPosnid(),
									tmpInfo.getDeptid());
							selectedUdps.add(UDPs);
							rightButton.setText(getResources().getString(
									R.string.selectall_cancel));

						}
					}
					notifyAdapter();

				}

			}
		});

		// Submitting hands control back to OuterActivity, which holds the selection.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OuterActivity) getActivity()).finishActivity();
			}
		});

	}

	/**
	 * The scroll is posted so it runs after the list has laid out the newly inserted rows.
	 * smoothScrollBy needs API level 8 (FROYO) or later. For example, an item at y=900 in a list
	 * at y=200 scrolls by 700 pixels over 300 ms.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
		listView.post(new Runnable() {
			public void run() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					listView.smoothScrollBy(itemLocation[1] - listViewLocation[1], 300);
				}
			}
		});
	}
}
