/*
 * Drives a department and member picker list on top of MyListAdapter. Each row gets one of two
 * view types and layouts, depending on whether the item is a MemberInfo, and is then bound as a
 * department or as a member. Checked state is set on every bind from the selectedDeptIds and
 * selectedUserIds lists. Those lists are held by reference, not copied, so changes the caller
 * makes to them show on the next bind. Taps on a department's child entrance go to the listener
 * set through setOnChildEntranceClick.
 */
package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;

import java.util.ArrayList;

/**
 * 部门层级列表：部门行可进入下级，成员行显示头像与部门岗位，勾选状态取自已选列表
 */
public class HierarchyListAdapter extends MyListAdapter {

    /**
     * 点击部门行右侧“下级”入口
     */
    public interface onChildEntranceClick {
        void OnClick(BaseInfo o);
    }

    protected onChildEntranceClick childEntranceClickListener;
    protected ArrayList<Long> selectedDeptIds;
    protected ArrayList<Long> selectedUserIds;
    protected boolean multiSelect;

    public HierarchyListAdapter(Context context, ArrayList<BaseInfo> selectedList, ArrayList<Long> selectedDeptIds,
                                ArrayList<Long> selectedUserIds, boolean multiSelect) {
        this(context, selectedList, selectedDeptIds, selectedUserIds, multiSelect, 0);
    }

    public HierarchyListAdapter(Context context, ArrayList<BaseInfo> selectedList, ArrayList<Long> selectedDeptIds,
                                ArrayList<Long> selectedUserIds, boolean multiSelect, int selectType) {
        super(context, R.layout.hierarchy_list_child_item);
        this.selectedDeptIds = selectedDeptIds;
        this.selectedUserIds = selectedUserIds;
        this.multiSelect = multiSelect;
    }

    public void setOnChildEntranceClick(onChildEntranceClick listener) {
        this.childEntranceClickListener = listener;
    }

    @Override
    protected int getViewCount() {
        // There are two types: 0 for departments and any other non-member item, and 1 for members.
        // getViewType and getViewLayoutRes must stay within this count.
        return 2;
    }

    @Override
    protected int getViewType(BaseInfo data) {
        return data instanceof MemberInfo ? 1 : 0;
    }

    @Override
    protected int getViewLayoutRes(BaseInfo data) {
        return data instanceof MemberInfo ? R.layout.hierarchy_list_child_item : R.layout.hierarchy_list_parent_item;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, BaseInfo item) {
        // Items that are neither DepartmentInfo nor MemberInfo get the parent layout but are left
        // unbound.
        if (item instanceof DepartmentInfo) {
            convertDepartment(helper, (DepartmentInfo) item);
        } else if (item instanceof MemberInfo) {
            convertMember(helper, (MemberInfo) item);
        }
    }

    protected void convertDepartment(BaseAdapterHelper helper, final DepartmentInfo item) {
        helper.setText(R.id.tvTitle, item.getDeptname());
        helper.setVisible(R.id.tvCount, item.getMembersum() > 0);
        // The count text is set even when hidden: 12 members shows "(12)", while 0 hides the view.
        helper.setText(R.id.tvCount, "(" + item.getMembersum() + ")");
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // The check comes from selectedDeptIds even in single-select mode, where the box is
        // hidden, so a listed department still has its child entrance disabled.
        checkBox.setChecked(isCheckDepartment(item));
        boolean checked = checkBox.isChecked();
        // 已整体选中的部门不能再进入下级
        helper.getView(R.id.rightlay).setEnabled(!checked);
        helper.getView(R.id.tvChildEntrance).setEnabled(!checked);
        // Rows are recycled, so the listener is cleared explicitly for a checked department
        // instead of being left over from an earlier row. The listener field is read at click
        // time, so a listener set after binding still receives the tap.
        helper.getView(R.id.rightlay).setOnClickListener(checked ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childEntranceClickListener != null) {
                    childEntranceClickListener.OnClick(item);
                }
            }
        });
    }

    protected void convertMember(BaseAdapterHelper helper, MemberInfo item) {
        helper.setText(R.id.tvTitle, item.getProfname());
        String deptName = item.getDeptname() == null ? "" : item.getDeptname();
        String posnName = item.getPosnname() == null ? "" : item.getPosnname();
        // A dash is added only when the position is non-empty: "Sales" and "Manager" give
        // "Sales-Manager", "Sales" and null give "Sales", and null and "Manager" give "-Manager".
        helper.setText(R.id.tvContent, deptName + (posnName.length() > 0 ? "-" + posnName : ""));
        helper.setUserLogo(R.id.ivHead, item.getUserid());
        CheckBox checkBox = helper.getView(R.id.checkbox);
        // Only the checked state is set here; the box's visibility is whatever the member layout
        // declares.
        checkBox.setChecked(isCheckMember(item));
    }

    protected boolean isCheckDepartment(BaseInfo baseInfo) {
        return baseInfo instanceof DepartmentInfo && selectedDeptIds != null
                && selectedDeptIds.contains(((DepartmentInfo) baseInfo).getDeptid());
    }

    protected boolean isCheckMember(MemberInfo item) {
        return selectedUserIds != null && selectedUserIds.contains(item.getUserid());
    }
}
