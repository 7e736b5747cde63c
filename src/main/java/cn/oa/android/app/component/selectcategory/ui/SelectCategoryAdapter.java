/*
 * Feeds an ExpandableListView with a two-level tree of ParamInfo items and keeps each row's check
 * box in step with the selection that CategoryActivity keeps through containsParamInfo,
 * addParamInfo, removeParamInfo and clearParamInfos. Group rows are inflated from
 * dataselection_item and cached through a GroupViewHold tag. Child rows are built in code as
 * ChildViewHold layouts, and each layout is itself the recycled view. Every click handler first
 * changes the activity's selection, then calls notifyDataSetChanged so visible rows re-read it as
 * they rebind, and also calls activity.refreshBottomList. selectMode, fixed at construction, picks
 * the radio or checkbox look and whether a click replaces the selection or adds to it.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.ParamInfo;

import java.util.ArrayList;
import java.util.List;

class SelectCategoryAdapter extends BaseExpandableListAdapter {
	/**
	 * Every check in this class compares against SELECT_MODE_SINGLE only, so any other value
	 * behaves as multiple mode.
	 */
	public final static int SELECT_MODE_MULTIPLE = 0;
	public final static int SELECT_MODE_SINGLE = 1;
	/**
	 * Held by reference, not copied: group n is paramInfos.get(n), and its children are that
	 * item's getParamInfoList.
	 */
	private ArrayList<ParamInfo> paramInfos;
	/**
	 * Used only so that checking a group in multiple mode can expand it.
	 */
	private ExpandableListView listView = null;
	private int selectMode = SELECT_MODE_SINGLE;
	private CategoryActivity activity;

	public SelectCategoryAdapter(int selectMode, ExpandableListView listView,
			ArrayList<ParamInfo> paramInfos, CategoryActivity categoryActivity) {
		this.selectMode = selectMode;
		this.activity = categoryActivity;
		this.listView = listView;
		this.paramInfos = paramInfos;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return paramInfos.get(groupPosition).getParamInfoList().get(childPosition);
	}

	/**
	 * Ids are plain positions and shift when the list changes, which is why hasStableIds returns
	 * false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ParamInfo paramInfo = paramInfos.get(groupPosition).getParamInfoList().get(
				childPosition);
		ChildViewHold mChildViewHold;
		// The recycled view is the ChildViewHold itself, so the cast holds because getChildView
		// only ever returns ChildViewHold instances.
		if (null == convertView) {
			mChildViewHold = new ChildViewHold(activity);
		} else {
			mChildViewHold = (ChildViewHold) convertView;
		}

		// Rebinding re-reads the check state and installs a new click listener, so a recycled row
		// never acts on the item it showed before.
		mChildViewHold.setData(groupPosition, paramInfo);
		return mChildViewHold;
	}

	public int getChildrenCount(int groupPosition) {
		return paramInfos.get(groupPosition).getParamInfoList().size();
	}

	public Object getGroup(int groupPosition) {
		return paramInfos.get(groupPosition);
	}

	public int getGroupCount() {
		return paramInfos.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {

		final ParamInfo info = paramInfos.get(groupPosition);
		GroupViewHold mGroupViewHold;
		if (view == null) {
			// Inflated with no parent; the holder is built once here and stored in the tag, so
			// later binds only look it up.
			view = LayoutInflater.from(activity).inflate(R.layout.dataselection_item, null);
			view.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);

			mGroupViewHold = new GroupViewHold(view);
			view.setTag(mGroupViewHold);
		} else {
			mGroupViewHold = (GroupViewHold) view.getTag();
		}

		// In single mode, binding a group that the activity holds also clears the activity's
		// whole selection and re-adds just this group.
		if(activity.containsParamInfo(info)) {
			if(selectMode == SELECT_MODE_SINGLE) {
				activity.clearParamInfos();
				activity.addParamInfo(info);
			}
			mGroupViewHold.checkBox.setChecked(true);
		} else {
			mGroupViewHold.checkBox.setChecked(false);
		}

		// A group with, for example, three children shows the arrow; a group whose list is null or
		// empty hides it.
		if (paramInfos.get(groupPosition).getParamInfoList() != null
				&& paramInfos.get(groupPosition).getParamInfoList().size() > 0) {
			mGroupViewHold.setData(groupPosition,  info, true, isExpanded, null);
		} else {
			mGroupViewHold.setData(groupPosition,  info, false, isExpanded, mGroupViewHold);
		}
		return view;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Child row built entirely in code as a RelativeLayout, with the check box pinned to the right
	 * and the name on the left.
	 */
	class ChildViewHold extends RelativeLayout {
		CheckBox checkBox;
		TextView nameText;
		TextView stateText;
		private int padding = 10;

		public ChildViewHold(Context context) {
			super(context);
			// The raw default of 10 is replaced by 10 dp converted to pixels before it is used as
			// padding.
			padding = ViewUtil.dip2px(context, 10);
			// AbsListView.LayoutParams is used because this view is placed directly in the list as
			// a row.
			setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setPadding(padding, padding, padding, padding);
			initView();
		}

		private void initView() {
			checkBox = new CheckBox(activity);
			// Single mode shows a radio-style drawable and multiple mode a checkbox drawable,
			// matching the group rows.
			checkBox.setButtonDrawable(selectMode == SELECT_MODE_SINGLE ? R.drawable.radio_bgs_wei : R.drawable.selectcategory_checkbox_bgs);
			android.widget.RelativeLayout.LayoutParams paramsCbox = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsCbox
					.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsCbox.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
			checkBox.setLayoutParams(paramsCbox);
			// Keeps the check box from taking focus, which would otherwise stop the list row from
			// getting its own clicks.
			checkBox.setFocusable(false);

			nameText = new TextView(activity);
			android.widget.RelativeLayout.LayoutParams layoutparam = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 5 * 12 gives a 60 dp left margin, which indents child names past the group row.
			layoutparam.leftMargin = ViewUtil.dip2px(activity, 5 * 12);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			layoutparam.addRule(ALIGN_PARENT_LEFT);
			layoutparam.addRule(CENTER_VERTICAL);
			nameText.setLayoutParams(layoutparam);
			nameText.setTextColor(getResources().getColor(R.color.item_grey_end));

			stateText = new TextView(activity);
			android.widget.RelativeLayout.LayoutParams layoutparam1 = new android.widget.RelativeLayout.LayoutParams(
					ViewUtil.dip2px(activity, 36),
					ViewUtil.dip2px(activity, 18));
			layoutparam1.rightMargin = ViewUtil.dip2px(activity, 16.67f);
			stateText.setGravity(Gravity.CENTER);

			layoutparam1.addRule(ALIGN_PARENT_RIGHT);
			layoutparam1.addRule(CENTER_VERTICAL);
			stateText.setLayoutParams(layoutparam1);
			stateText.setText("\u5360\u7528");
			stateText.setTextSize(12);

			stateText.setTextColor(getResources().getColor(R.color.white));

			addView(checkBox);
			addView(nameText);

		}

		/**
		 * The listener captures this paramInfo and groupPosition, and each bind replaces it.
		 */
		public void setData(final int groupPosition, final ParamInfo paramInfo) {
			nameText.setText(paramInfo.getName());
			if(activity.containsParamInfo(paramInfo))
				checkBox.setChecked(true);
			else
				checkBox.setChecked(false);
			
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ParamInfo info = paramInfos.get(groupPosition);
					// In single mode, checking a child replaces the whole selection with just that
					// child, and unchecking it empties the selection. Example: with A selected,
					// checking B leaves only B.
					if(selectMode == SELECT_MODE_SINGLE) {
						if(checkBox.isChecked()) {
							activity.clearParamInfos();
							activity.addParamInfo(paramInfo);
						}
						else
							activity.clearParamInfos();
					}
					else {
						// In multiple mode, only this child is added or removed, and the rest of
						// the selection is left as it is.
						if(checkBox.isChecked())
							activity.addParamInfo(paramInfo);
						else
							activity.removeParamInfo(paramInfo);						
					}
					// Rebinding every visible row updates the other check boxes, so in single mode
					// the row that was checked before now shows as unchecked.
					notifyDataSetChanged();
					
					activity.refreshBottomList();
				}
			});
		}
	}

	/**
	 * Wraps the views of an inflated group row. Of the two check boxes in the layout, it keeps
	 * only the one for the current mode.
	 */
	class GroupViewHold {
		private View itemView;
		CheckBox checkBox;
		TextView nameText;
		TextView stateText;
		ImageView arrowImage;
	
		public GroupViewHold(View view) {
			initView(view);

		}

		private void initView(View view) {
			itemView = view;
			
			nameText = (TextView) view.findViewById(R.id.tvName);
			arrowImage = (ImageView) view.findViewById(R.id.ivRightArrow);
			stateText = (TextView) view.findViewById(R.id.tvState);
			// The check box for the other mode is hidden so that only one is ever visible in a
			// row.
			if(selectMode == SELECT_MODE_SINGLE) {
				view.findViewById(R.id.checkBoxMultiple).setVisibility(View.GONE);
				checkBox = (CheckBox) view.findViewById(R.id.checkBoxSingle);
			}
			else {
				view.findViewById(R.id.checkBoxSingle).setVisibility(View.GONE);
				checkBox = (CheckBox) view.findViewById(R.id.checkBoxMultiple);
			}
			checkBox.setVisibility(View.VISIBLE);
			view.findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
		}

		/**
		 * The state label is shown only when getIstaken returns exactly 1.
		 */
		public void setData(final int groupPosition, final ParamInfo info, boolean isshowArrow,
				boolean isExpanded, GroupViewHold mGroupViewHold) {
			if(info.getIstaken() == 1)
				stateText.setVisibility(View.VISIBLE);
			else
				stateText.setVisibility(View.GONE);
			
			if (isshowArrow){
				arrowImage.setVisibility(View.VISIBLE);
			}else{
				arrowImage.setVisibility(View.GONE);
			}

			nameText.setText(info.getName());

			final List<ParamInfo> paramInfoList = info.getParamInfoList();
			// In single mode the group check box is always disabled. A group with children is made
			// unclickable, so a choice is made among its children. A leaf group is chosen by
			// tapping the whole row.
			if(selectMode == SELECT_MODE_SINGLE) {
				if(paramInfoList != null && paramInfoList.size() > 0)  {
					checkBox.setEnabled(false);
					if(itemView != null) {
						itemView.setOnClickListener(null);
						itemView.setClickable(false);
					}
				}
				else {
					checkBox.setEnabled(false);
					checkBox.setFocusable(false);
					checkBox.setClickable(false);
					if(itemView != null)
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping a leaf group replaces the selection with that group.
							// setDataSate then marks it as the only group with state 1.
							activity.clearParamInfos();
							activity.addParamInfo(info);
							setDataSate(groupPosition, true);
							
							activity.refreshBottomList();
							notifyDataSetChanged();
						}
					});
				}
			}
			else {
				// In multiple mode, the group check box toggles the group together with all of its
				// children. Example: checking a group with two children adds three items, and
				// unchecking it removes the same three.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (paramInfoList != null && paramInfoList.size() > 0) {
							checkBox.setEnabled(true);						
						}
						for(int i = 0; paramInfoList != null && i < paramInfoList.size(); i++) {
							if(checkBox.isChecked())
								activity.addParamInfo(paramInfoList.get(i));
							else
								activity.removeParamInfo(paramInfoList.get(i));
						}
						if(checkBox.isChecked()) {
							activity.addParamInfo(info);
							// Expanding on check makes the newly added children visible at once.
							listView.expandGroup(groupPosition);
							paramInfos.get(groupPosition).setState(1);
						}
						else {
							paramInfos.get(groupPosition).setState(0);
							activity.removeParamInfo(info);
						}
						notifyDataSetChanged();
						activity.refreshBottomList();
					}
				});
			}
		}
	}
	
	/**
	 * With isSelect true, every group's state is cleared before one is set. Example: for three
	 * groups, setDataSate(1, true) leaves states 0, 1, 0. With false, only the given group is
	 * reset.
	 */
	public void setDataSate(int groupPosition, boolean isSelect) {
		//如果是选择单个，则清除所有选先
		if(isSelect) {
			for(int i = 0; i < paramInfos.size(); i++) {
				paramInfos.get(i).setState(0);
			}
			paramInfos.get(groupPosition).setState(1);
		}
		else {
			paramInfos.get(groupPosition).setState(0);
		}
	}
}
