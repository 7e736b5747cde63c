/*
 * Renders a flattened tree of people, positions, departments, data sources and categories as list
 * rows, indented by depth, each with a check box. Each box's state is read from selection lists
 * owned by the hosting activity, either OuterActivity or HomeActivity; the adapter itself keeps
 * none apart from a snapshot of already-chosen ids. A click on a box goes through
 * ExecutivecheckChange to onItemClick. That method branches on chooseType and node type into the
 * addOrDel helpers, which change the activity's lists and then mostly call notifyDataSetChanged,
 * so every row is redrawn from those lists. When maxCount is 1 the adapter works in single-choice
 * mode: it shows radio drawables and clears the lists before adding. Helpers that cast the context
 * must only run with the matching activity type.
 */
package cn.oa.android.app.component.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.choose.ui.HomeActivity;
import cn.oa.android.app.component.choose.ui.OuterActivity;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseListAdapter extends BaseAdapter {

	/**
	 * Flattened tree in display order, held by reference. Each node's level drives the row
	 * indentation and getSameLevelPosition, so the caller must keep children directly after their
	 * parent.
	 */
	private ArrayList<Node> nodes;
	
	private Context context;
	
	/**
	 * Selects which branches run in the bind methods and in onItemClick; the values tested are 1
	 * to 8, and any other value matches no branch of onItemClick.
	 */
	private int chooseType = 0;

	/**
	 * 10dp in pixels; a row's left padding is itemPadding * (level + 1), so a level-2 node is
	 * indented by 30dp.
	 */
	private int itemPadding;
	/**
	 * 1 means single choice: radio drawables, lists cleared before each add, and hidden boxes for
	 * positions. Any other value is passed to HomeActivity.addOrDelMember as its limit.
	 */
	private int maxCount = 1;
	
	/**
	 * Ids taken from OuterActivity's fragment once, at construction; they are read only by
	 * getPeopleView when canChooseSelected is false, and the field is never set for other
	 * contexts.
	 */
	private ArrayList<String> selectedUdps;
	private boolean canChooseSelected = true;
	/**
	 * Resolved once from the context theme in the constructor; the binders use only their
	 * resourceId.
	 */
	private TypedValue selectableDrawableAttr;
	private TypedValue selectedDisabledDrawableAttr;
	private TypedValue radioDrawableAttr;

	public ChooseListAdapter(Context context, ArrayList<Node> nodes, int chooseType, int maxCount
			, boolean canChooseSelected) {
		this.nodes = nodes;
		this.context = context;
		this.maxCount = maxCount;
		this.chooseType = chooseType;
		this.canChooseSelected = canChooseSelected;

		itemPadding = ViewUtil.dip2px(context, 10);
		if (this.context instanceof OuterActivity) {
			// Copied once, so later changes to the fragment's selection show up here only if the
			// returned list is the live object.
			this.selectedUdps = ((OuterActivity) this.context).getSupChooseListFragment().getSelectedUDP_ForCompare();
		}
		selectableDrawableAttr = new TypedValue();
		// Radio drawable for single choice, check drawable otherwise; the same choice of
		// findViewById target is made in getPeopleView.
		context.getTheme().resolveAttribute(maxCount == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable,
				selectableDrawableAttr, true);
		selectedDisabledDrawableAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, selectedDisabledDrawableAttr, true);
		radioDrawableAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaRadioButtonDrawable, radioDrawableAttr, true);
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	/**
	 * Scans forward from the row after startposition and returns the first index whose level is
	 * not deeper than level, or size() if none is. Example: levels [0,1,2,2,1] with level 1 and
	 * start 1 checks index 2 (level 2) and 3 (level 2), then returns 4. The result is the
	 * exclusive end of that node's subtree.
	 */
	public int getSameLevelPosition(int level, int startposition) {
		int count = nodes.size();
		for (int i = startposition + 1; i < count; i++) {
			Node node2 = getItem(i);
			if (node2.level <= level) {
				return i;
			}
		}
		return nodes.size();
	}

	@Override
	public int getViewTypeCount() {
		// Node types 100 and 101 are remapped in getItemViewType so every handled type falls in
		// 0..4. Recycling therefore only hands a row back to the binder that built it, which
		// matters because three binders share one layout but set it up differently.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		int type = nodes.get(position).type;
		if (type == 100) return 3;
		if (type == 101) return 4;
		return type;
	}

	@Override
	public Node getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public OuterActivity getOuterActivityInstance() {
		return ((OuterActivity) this.context);
	}

	public HomeActivity getHomeActivityInstance() {
		return ((HomeActivity) this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows whose type has no case get the passed convertView back unchanged.
		Node node = getItem(position);
		// node types: 0 people, 1 position, 2 department, 100 data source, 101 category
		switch (node.type) {
			case 0:
				convertView = getPeopleView(node, convertView);
				break;
			case 1:
				convertView = getPosnView(node, convertView);
				break;
			case 2:
				convertView = getDepartmentView(node, convertView);
				break;
			case 101:
				convertView = getCategoryView(node, convertView);
				break;
			case 100:
				convertView = getDataSourceView(node, convertView);
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * 获取用户列表视图
	 *
	 * @param node
	 * @param convertView
	 * @return
	 */
	private View getPeopleView(Node node, View convertView) {
		// The ViewHolder is stored as the view tag so recycled rows skip findViewById. Rows are
		// inflated with a null parent, and the binder sets the padding and check-box layout
		// itself.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_people_listitem, null);
			viewHolder = new ViewHolder();
			// maxCount is fixed for the adapter's life, so a recycled holder always points at the
			// same box id.
			viewHolder.checkBox = (CheckBox) convertView.findViewById(maxCount == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.deptPostText = (TextView) convertView.findViewById(R.id.tvDepPosn);
			viewHolder.headImage = (CircularImageView) convertView.findViewById(R.id.ivHead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberInfo mMemberInfo = (MemberInfo) node.data;
		viewHolder.checkBox.setVisibility(View.VISIBLE);

		// Rebuilt on every bind: a 40dp square box pinned right and centred with a 6.66dp right
		// margin. chooseType 3 zeroes the margin, and the params are applied at the end of the
		// method.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtil.dip2px(context, 40), ViewUtil.dip2px(context, 40));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, ViewUtil.dip2px(context, 6.66f), 0);
		
		// The box is display-only here; no listener is attached.
		if (chooseType == 8) {
			viewHolder.checkBox.setClickable(false);
		} else if (chooseType == 3) {
			layoutParams.setMargins(0, 0, 0, 0);
			viewHolder.checkBox.setClickable(false);
			if (getOuterActivityInstance().getSelectedDepartmentId().contains(mMemberInfo.getDeptid())
					|| getOuterActivityInstance().getCannotSelecteDepartmentId().contains(mMemberInfo.getDeptid())) {

				viewHolder.checkBox.setButtonDrawable(R.color.transparent);
				viewHolder.checkBox.setBackgroundResource(selectedDisabledDrawableAttr.resourceId);
			} else {
				viewHolder.checkBox.setBackgroundResource(selectableDrawableAttr.resourceId);
				viewHolder.checkBox.setChecked(getOuterActivityInstance().getSelectedUsers().contains(mMemberInfo.getUdp()));
			}
		} else {
			// Routes box clicks to onItemClick. When canChooseSelected is false, members in the
			// selectedUdps snapshot get the disabled look and become unclickable; the rest get the
			// normal drawable.
			viewHolder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			if(!canChooseSelected) {//如果不能选择已选中的用户
				if (selectedUdps.contains(mMemberInfo.getUdp())) {
					viewHolder.checkBox.setButtonDrawable(R.color.transparent);
					viewHolder.checkBox.setBackgroundResource(selectedDisabledDrawableAttr.resourceId);
				} else {
					viewHolder.checkBox.setButtonDrawable(selectableDrawableAttr.resourceId);
					viewHolder.checkBox.setBackgroundResource(R.color.transparent);
					viewHolder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
				}
				viewHolder.checkBox.setClickable(!selectedUdps.contains(mMemberInfo.getUdp()));
			}
		}
		viewHolder.nameText.setText(mMemberInfo.getProfname());
		if (!TextUtils.isEmpty(mMemberInfo.getDeptname())) {
			viewHolder.deptPostText.setVisibility(View.VISIBLE);
			viewHolder.deptPostText.setText(mMemberInfo.getDeptname());
		} else {
			viewHolder.deptPostText.setVisibility(View.GONE);
		}
		// With no logo, the default avatar's resource id is passed as a string in place of a URL.
		AppContextBase.getInstance().getFinalBitmap().display(viewHolder.headImage, StringUtil.isEmpty(mMemberInfo.getLogo()) ? R.drawable.thumb_1_0 + "" : mMemberInfo.getLogo());
		
		// chooseType 3 set its check state above, and only in the selectable branch.
		if (chooseType != 3) {
			viewHolder.checkBox.setChecked(getOuterActivityInstance().getSelectedUsers().contains(mMemberInfo.getUdp()));
		}
		// For chooseType 7 and 8 no indentation is applied, so these rows keep the padding from
		// their layout.
		if (chooseType != 8 && chooseType != 7) {
			convertView.setPadding(itemPadding * node.level + itemPadding, itemPadding, itemPadding, itemPadding);
		}
		viewHolder.checkBox.setLayoutParams(layoutParams);
		return convertView;
	}

	/**
	 * 获取部门列表的视图
	 *
	 * @param node
	 * @param convertView
	 * @return
	 */
	private View getDepartmentView(Node node, View convertView) {
		// Data source and category rows share this layout, but they have their own view types, so
		// a recycled department row still has its badge visible.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.ivListExpend);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.topImage = (TextView) convertView.findViewById(R.id.tvTopimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DepartmentInfo mInfo = (DepartmentInfo) node.data;
		viewHolder.nameText.setText(mInfo.getDeptname());
		if (!TextUtils.isEmpty(mInfo.getDeptname())) {
			// The result of StringUtil.cutString(name, 1) becomes the badge text. An empty name
			// clears the badge, so a recycled row does not show the previous department's badge.
			String temLastname = StringUtil.cutString(mInfo.getDeptname(), 1);
			viewHolder.topImage.setText(temLastname);
		} else {
			viewHolder.topImage.setText("");
		}
		
		// In single choice only chooseType 1 shows a radio; other types hide the box entirely.
		if (maxCount == 1) {
			if(chooseType != 1) {
				viewHolder.checkBox.setVisibility(View.GONE);
			} else {
				viewHolder.checkBox.setButtonDrawable(radioDrawableAttr.resourceId);
				viewHolder.checkBox.setOnClickListener(new ExecutivecheckChange(node));

				// OuterActivity matches whole DepartmentInfo objects through equals; HomeActivity
				// matches by deptid in its id list.
				if (OuterActivity.class.isInstance(context)) {
					viewHolder.checkBox.setChecked(getWitchDepartmentlist().contains(((DepartmentInfo) node.data)));
				} else {
					viewHolder.checkBox.setChecked(getHomeActivityInstance().getSelectedDepartmentID().contains(((DepartmentInfo) node.data).getDeptid()));
				}
			}
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			// In chooseType 3 the button drawable is cleared and the background carries the state.
			// Chosen departments are checked and clickable. Departments in the cannot-select list
			// are greyed and unclickable; onItemClick fills that list with descendants of chosen
			// departments. With no selected-id list, the box is simply unchecked.
			if (chooseType == 3) {
				viewHolder.checkBox.setButtonDrawable(R.color.transparent);
				if (getOuterActivityInstance().getSelectedDepartmentId() != null) {
					if (getOuterActivityInstance().getSelectedDepartmentId().contains(mInfo.getDeptid())) {
						viewHolder.checkBox.setClickable(true);
						viewHolder.checkBox.setBackgroundResource(selectableDrawableAttr.resourceId);
						viewHolder.checkBox.setChecked(getOuterActivityInstance().getSelectedDepartmentId().contains(mInfo.getDeptid()));
					} else {
						if (getOuterActivityInstance().getCannotSelecteDepartmentId().contains(mInfo.getDeptid())) {
							viewHolder.checkBox.setClickable(false);
							viewHolder.checkBox.setBackgroundResource(selectedDisabledDrawableAttr.resourceId);
						} else {
							viewHolder.checkBox.setClickable(true);
							viewHolder.checkBox.setBackgroundResource(selectableDrawableAttr.resourceId);
							viewHolder.checkBox.setChecked(getOuterActivityInstance().getSelectedDepartmentId().contains(mInfo.getDeptid()));
						}
					}
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			} else if (chooseType == 1 || chooseType == 7) {
				if (OuterActivity.class.isInstance(context)) {
					viewHolder.checkBox.setChecked(getWitchDepartmentlist().contains(((DepartmentInfo) node.data)));
				} else {
					viewHolder.checkBox.setChecked(getHomeActivityInstance().getSelectedDepartmentID().contains(((DepartmentInfo) node.data).getDeptid()));
				}
			}
		}

		// The existing params object is changed in place to give the badge a 10dp left margin, and
		// the expand arrow is hidden.
		if (chooseType == 7) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.topImage.getLayoutParams();
			layoutParams.leftMargin = ViewUtil.dip2px(context, 10);
			viewHolder.expandIcon.setVisibility(View.GONE);
		} else {
			viewHolder.expandIcon.setVisibility(View.VISIBLE);
			// The arrow reflects node.expanded only; this adapter never changes that flag.
			if (node.expanded) {
				viewHolder.expandIcon.setImageResource(R.drawable.choose_list_expand);
			} else {
				viewHolder.expandIcon.setImageResource(R.drawable.choose_list_packup);
			}
		}
		// Right padding is 0 here, unlike people rows, so the box can sit at the row's edge.
		convertView.setPadding(itemPadding * node.level + itemPadding, itemPadding, 0, itemPadding);
		return convertView;
	}

	/**
	 * 职位列表视图
	 *
	 * @param node
	 * @param convertView
	 * @return
	 */
	private View getPosnView(Node node, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_posn_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.topImage = (TextView) convertView.findViewById(R.id.tvTopimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PositionInfo mInfo = (PositionInfo) node.data;
		
		if (maxCount == 1) {//只能选一个直接取消显示checkBox就行了
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			// Checked when an equal PositionInfo is in OuterActivity's position list.
			viewHolder.checkBox.setChecked(getWitchPositionList().contains(((PositionInfo) node.data)));
		}
		
		viewHolder.nameText.setText(mInfo.getPosnname());
		if (!TextUtils.isEmpty(mInfo.getPosnname())) {
			String temLastname = StringUtil.cutString(mInfo.getPosnname(), 1);
			viewHolder.topImage.setText(temLastname);
		} else {
			viewHolder.topImage.setText("");
		}
		convertView.setPadding(itemPadding * node.level + itemPadding, itemPadding, 0, itemPadding);
		return convertView;
	}

	/**
	 * 数据源列表视图
	 *
	 * @param node
	 * @param convertView
	 * @return
	 */
	private View getDataSourceView(Node node, View convertView) {
		// Reuses the department layout with the badge hidden once at inflate. That is enough
		// because view type 3 recycles only rows built here.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.ivListExpend);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.topImage = (TextView) convertView.findViewById(R.id.tvTopimg);
			viewHolder.topImage.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DataSourceListDataInfo mInfo = (DataSourceListDataInfo) node.data;
		viewHolder.expandIcon.setVisibility(View.GONE);
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		// The box neither takes focus nor consumes taps, so it only reflects OuterActivity's
		// data-source list, which addOrDeleteDS changes.
		viewHolder.checkBox.setFocusable(false);
		viewHolder.checkBox.setClickable(false);
		// An empty node name is shown as the placeholder text "未知".
		String name = TextUtils.isEmpty(node.name) ? "未知" : node.name;
		viewHolder.nameText.setText(name);
		viewHolder.checkBox.setClickable(false);
		// Checked when an equal DataSourceListDataInfo is in the list.
		viewHolder.checkBox.setChecked(getOuterActivityInstance().getDatasourceInfos().contains(mInfo));
		return convertView;
	}

	/**
	 * 事项类别视图
	 * @param node
	 * @param convertView
	 * @return
	 */
	private View getCategoryView(Node node, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.ivListExpend);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.topImage = (TextView) convertView.findViewById(R.id.tvTopimg);
			viewHolder.topImage.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Mirrors getDataSourceView, but reads node.data as a ParamInfo and takes its check state
		// from getParamInfos, which addOrDeleteCG changes.
		ParamInfo mCategory = (ParamInfo) node.data;
		viewHolder.expandIcon.setVisibility(View.GONE);
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		viewHolder.checkBox.setFocusable(false);
		viewHolder.checkBox.setClickable(false);
		String name = TextUtils.isEmpty(node.name) ? "未知" : node.name;
		viewHolder.nameText.setText(name);
		viewHolder.checkBox.setClickable(false);
		viewHolder.checkBox.setChecked(getOuterActivityInstance().getParamInfos().contains(mCategory));
		return convertView;
	}

	/**
	 * checkedType is the box's new state, read after the click has toggled it. chooseType 7
	 * handles all three node types and returns early. The later blocks test mutually exclusive
	 * chooseType values, so at most one of them runs.
	 */
	public void onItemClick(boolean checkedType, Node node) {
		if (chooseType == 7) {
			int nodeType = node.type;
			if(nodeType == 2) {//部门
				addOrDelDepartment(checkedType, (DepartmentInfo) node.data);
			} else if (nodeType == 1) {//职位
				addOrDelPosition(checkedType, (PositionInfo) node.data);
			} else if (nodeType == 0) {
				addOrDelMember(checkedType, (MemberInfo) node.data);
			}
			notifyDataSetChanged();
			return;
		}
		if (chooseType == 3) {
			if(node.type == 2) {//部门
				DepartmentInfo mInfo = (DepartmentInfo) node.data;
				// Both lists belong to OuterActivity and are changed in place. Example: checking D
				// with descendants C1 and C2 adds D to selected, removes C1 and C2 from selected
				// if they were there, and adds them to cannot-select. Unchecking D removes D and
				// takes C1 and C2 out of cannot-select.
				ArrayList<Long> selectedDepartmentId = getOuterActivityInstance().getSelectedDepartmentId();
				ArrayList<Long> cannotSelecteDepartmentId = getOuterActivityInstance().getCannotSelecteDepartmentId();
				//这个集合用于显示该部门不能被选中,但是因为其父部门选中,因此该部门被选中
				if (checkedType) {
					if (!selectedDepartmentId.contains(mInfo.getDeptid())) {
						selectedDepartmentId.add(Long.valueOf(mInfo.getDeptid()));

						ArrayList<Long> deptAllChildrenIds = ChoosePrefUtil.getInstance(context).getDeptAllChildrenIds(mInfo);
						selectedDepartmentId.removeAll(deptAllChildrenIds);
						cannotSelecteDepartmentId.addAll(deptAllChildrenIds);
					}
				} else {
					// Unchecking a greyed department returns before the redraw and leaves both
					// lists untouched.
					if (cannotSelecteDepartmentId.contains(mInfo.getDeptid())) {
						//已经是灰色的了就不用处理
						return;
					}
					if (selectedDepartmentId.contains(mInfo.getDeptid())) {
						selectedDepartmentId.remove(Long.valueOf(mInfo.getDeptid()));
						cannotSelecteDepartmentId.removeAll(ChoosePrefUtil.getInstance(context).getDeptAllChildrenIds(mInfo));
					}
				}
			} else if(node.type == 0) {
				addOrDelMember(checkedType, (MemberInfo) node.data);
			}
			notifyDataSetChanged();
		}

		if (chooseType == 1 && node.type == 2) {
			DepartmentInfo mInfo = (DepartmentInfo) node.data;
			// Single choice clears the current department before the toggle, so unchecking the
			// chosen one leaves the selection empty.
			if (maxCount == 1) {
				if (context instanceof OuterActivity) {
					getWitchDepartmentlist().clear();
				} else {
					getHomeActivityInstance().getCheckDepartmentlist().clear();
					getHomeActivityInstance().getSelectedDepartmentID().clear();
				}
			}
			addOrDelDepartment(checkedType, mInfo);
			notifyDataSetChanged();
		}
		
		if (chooseType == 2) {
			// Position boxes are hidden in single choice, so these clicks are ignored. This branch
			// does not redraw; the clicked box already shows its new state.
			if (maxCount == 1) return;
			if (node.type == 1) {
				addOrDelPosition(checkedType, (PositionInfo) node.data);
			}
		}
		if(chooseType == 4 || chooseType == 5 || chooseType == 6) {
			if (node.type == 0) {
				addOrDelMember(checkedType, (MemberInfo) node.data);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加或者删除部门
	 * @param checkedType 是否选中
	 * @param mDepartmentInfo 要添加或者删除的部门
	 */
	private void addOrDelDepartment(boolean checkedType,
									DepartmentInfo mDepartmentInfo) {
		// With OuterActivity only its DepartmentInfo list is kept. Otherwise HomeActivity's object
		// list and id list are kept in step, and an id is added only if it is missing.
		ArrayList<DepartmentInfo> witchDepartmentlist = null;
		ArrayList<Long> selectedDepartmentId = null;
		if (OuterActivity.class.isInstance(context)) {
			witchDepartmentlist = getWitchDepartmentlist();
		} else {
			witchDepartmentlist = getHomeActivityInstance().getCheckDepartmentlist();
			selectedDepartmentId = getHomeActivityInstance().getSelectedDepartmentID();
		}

		int index = -1;
		// Matches by deptid, not equals, so checking a department that is already listed adds
		// nothing; unchecking removes only the first match.
		if (checkedType) {
			for (int i = 0; i < witchDepartmentlist.size(); i++) {
				if (witchDepartmentlist.get(i).getDeptid() == mDepartmentInfo.getDeptid()) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				if (maxCount == 1) {
					witchDepartmentlist.clear();
				}
				witchDepartmentlist.add(mDepartmentInfo);
				if (selectedDepartmentId != null) {
					if (!selectedDepartmentId.contains(mDepartmentInfo.getDeptid())) {
						if (maxCount == 1) {
							selectedDepartmentId.clear();
						}
						selectedDepartmentId.add(Long.valueOf(mDepartmentInfo.getDeptid()));
					}
				}
			}
		} else {
			for (int i = 0; i < witchDepartmentlist.size(); i++) {
				if (witchDepartmentlist.get(i).getDeptid() == mDepartmentInfo.getDeptid()) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				witchDepartmentlist.remove(index);
				if (selectedDepartmentId != null) {
					if (selectedDepartmentId.contains(mDepartmentInfo.getDeptid())) {
						selectedDepartmentId.remove(Long.valueOf(mDepartmentInfo.getDeptid()));
					}
				}
			}
		}
	}

	private void addOrDelMember(boolean checkedType,
			MemberInfo mMemberInfo) {
		// selectedUsers is fetched once, but the single-choice branch re-reads both lists from the
		// activity on each call.
		ArrayList<MemberInfo> witchMemberList = getWitchMemberList();
		List<String> selectedUsers = getOuterActivityInstance().getSelectedUsers();
		if (checkedType) {//选中
			if (maxCount == 1) {
				getOuterActivityInstance().getSelectedUsers().clear();
				getOuterActivityInstance().getCheckMemberlist().clear();
				getOuterActivityInstance().getCheckMemberlist().add(mMemberInfo);
				getOuterActivityInstance().getSelectedUsers().add(mMemberInfo.getUdp());
			} else {
				// HomeActivity.addOrDelMember decides whether the member is added, with maxCount
				// as its limit. Only when it returns true is the udp recorded and, for chooseType
				// 3, the selected department ids cleared, because choosing a person replaces any
				// department choice.
				if(HomeActivity.addOrDelMember((ActivityBase)context,witchMemberList,mMemberInfo,true,maxCount)){
					if (selectedUsers != null && (!selectedUsers.contains(mMemberInfo.getUdp()))) {
						selectedUsers.add(mMemberInfo.getUdp());
					}
					if (chooseType == 3) {//部门
						getOuterActivityInstance().getSelectedDepartmentId().clear();
					}
				}
			}
		} else {//取消选中
			// In chooseType 3, unchecking a member only clears the selected department ids; the
			// member lists are not changed.
			if (chooseType == 3) {
				getOuterActivityInstance().getSelectedDepartmentId().clear();
				return;
			}
			if (maxCount == 1) {
				getOuterActivityInstance().getSelectedUsers().clear();
				getOuterActivityInstance().getCheckMemberlist().clear();
				return;
			}
			HomeActivity.addOrDelMember((ActivityBase)context,witchMemberList,mMemberInfo,false,maxCount);
			if (selectedUsers != null && selectedUsers.contains(mMemberInfo.getUdp())) {
				selectedUsers.remove(mMemberInfo.getUdp());
			}
		}
	}

	private void addOrDelPosition(boolean checkedType,
			PositionInfo mPositionInfo) {
		// Unchecking is skipped on an empty list; otherwise HomeActivity.addOrDelPosn does the add
		// or remove on OuterActivity's list.
		ArrayList<PositionInfo> witchPositionList = getWitchPositionList();
		String beforeCheck = "beforcheck--"+witchPositionList.toString();
		if (checkedType) {
			HomeActivity.addOrDelPosn(witchPositionList,mPositionInfo,true);
		} else {
			if (witchPositionList.size() > 0) {
				HomeActivity.addOrDelPosn(witchPositionList,mPositionInfo,false);
			}
		}
		String afterCheck = "aftercheck--"+witchPositionList.toString();
	}

	/**
	 * 获取该部门及其子部门下的所有用户
	 * 
	 * @param departmentInfo
	 * @return
	 */
	private List<MemberInfo> getAllMemberOfDept(DepartmentInfo departmentInfo) {
		// Depth-first: the department's own members come first, from ColleagueModel, with null
		// treated as empty, then each child subtree's members are appended in list order. Members
		// are not de-duplicated.
		List<MemberInfo> needMemberInfos = ColleagueModel.getInstance().loadMemberListByDeptId(departmentInfo.getDeptid());
		if (needMemberInfos == null) needMemberInfos = new ArrayList<MemberInfo>();
		if (departmentInfo.getDepartmentInfoList() != null && departmentInfo.getDepartmentInfoList().size() > 0) {
			for (int j = 0; j < departmentInfo.getDepartmentInfoList().size(); j++) {
				List<MemberInfo> tem = getAllMemberOfDept(departmentInfo.getDepartmentInfoList().get(j));
				if (tem != null)
					needMemberInfos.addAll(tem);
			}
		}
		return needMemberInfos;
	}

	/**
	 * 选中部门之后,要把子部门全部加进去
	 * @param departmentInfo
	 * @param checkedType
	 */
	public void addOrdelChildDept(DepartmentInfo departmentInfo, boolean checkedType) {
		// Post-order: each child's subtree is handled before the child itself, and the department
		// passed in is never toggled. For A with child B and grandchild C, the calls toggle C and
		// then B.
		if (departmentInfo.getDepartmentInfoList() != null && departmentInfo.getDepartmentInfoList().size() > 0) {
			for (int j = 0; j < departmentInfo.getDepartmentInfoList().size(); j++) {
				addOrdelChildDept(departmentInfo.getDepartmentInfoList().get(j), checkedType);
				addOrDelDepartment(checkedType, departmentInfo.getDepartmentInfoList().get(j));
			}
		}
	}

	/**
	 * 添加或者删除CG(事项类别)
	 * @param isCheck
	 * @param mInfo
	 */
	public void addOrDeleteCG(boolean isCheck, ParamInfo mInfo) {
		// Single choice leaves at most the one checked entry; multi choice adds on check and
		// removes one equal entry on uncheck. It does not redraw, so the caller must call
		// notifyDataSetChanged for the boxes to update.
		if (maxCount == 1) {
			getOuterActivityInstance().getParamInfos().clear();
			if (isCheck) {
				getOuterActivityInstance().getParamInfos().add(mInfo);
			}
		} else {
			if (isCheck) {
				getOuterActivityInstance().getParamInfos().add(mInfo);
			} else {
				if (getOuterActivityInstance().getParamInfos().contains(mInfo)) {
					getOuterActivityInstance().getParamInfos().remove(mInfo);
				}
			}
		}
	}

	/**
	 * 添加或者删除选中的数据集
	 * @param isCheck
	 * @param mInfo
	 */
	public void addOrDeleteDS(boolean isCheck, DataSourceListDataInfo mInfo) {
		// Same rules as addOrDeleteCG, applied to the data-source list, and it also does not
		// redraw.
		if (maxCount == 1) {
			getOuterActivityInstance().getDatasourceInfos().clear();
			if (isCheck) {
				getOuterActivityInstance().getDatasourceInfos().add(mInfo);
			}
		} else {
			if (isCheck) {
				getOuterActivityInstance().getDatasourceInfos().add(mInfo);
			} else {
				if (getOuterActivityInstance().getDatasourceInfos().contains(mInfo)) {
					getOuterActivityInstance().getDatasourceInfos().remove(mInfo);
				}
			}
		}
	}

	/**
	 * 添加或者删除选中的人员
	 * @param isCheck
	 * @param mInfo
	 */
	public void addOrDeleteMB(boolean isCheck, MemberInfo mInfo) {
		// Keeps the member list and the udp list in step, both in single and multi choice, then
		// redraws.
		if (maxCount == 1) {
			getOuterActivityInstance().getCheckMemberlist().clear();
			getOuterActivityInstance().getSelectedUsers().clear();
			if (isCheck) {
				getOuterActivityInstance().getCheckMemberlist().add(mInfo);
				getOuterActivityInstance().getSelectedUsers().add(mInfo.getUdp());
			}
		} else {
			if (isCheck) {
				getOuterActivityInstance().getCheckMemberlist().add(mInfo);
				getOuterActivityInstance().getSelectedUsers().add(mInfo.getUdp());
			} else {
				getOuterActivityInstance().getCheckMemberlist().remove(mInfo);
				getOuterActivityInstance().getSelectedUsers().remove(mInfo.getUdp());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * These three getters cast the context, so they need an OuterActivity host.
	 */
	public ArrayList<DepartmentInfo> getWitchDepartmentlist() {
		return getOuterActivityInstance().getCheckDepartmentlist();
	}

	public ArrayList<PositionInfo> getWitchPositionList() {
		return getOuterActivityInstance().getCheckPositionlist();
	}

	public ArrayList<MemberInfo> getWitchMemberList() {
		return getOuterActivityInstance().getCheckMemberlist();
	}

	/**
	 * A new listener is made on every bind, so a recycled box always reports the node it currently
	 * shows.
	 */
	class ExecutivecheckChange implements View.OnClickListener {
		Node node;

		public ExecutivecheckChange(Node node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			// CheckBox toggles itself before calling onClick, so this is the state after the
			// click.
			boolean isChecked = ((CheckBox) v).isChecked();
			onItemClick(isChecked, node);
		}
	}

}
