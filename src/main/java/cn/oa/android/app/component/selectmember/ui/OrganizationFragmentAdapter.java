/*
 * Row adapter for the organization list that adds this component's checkbox look and checked-state
 * rules to HierarchyListAdapter. The constructor resolves the radio or checkbox drawable from max,
 * plus the "had been selected" drawable. convertMember gives unable members a transparent button
 * over the selected background. A department row counts as checked when ChooseMemberModel reports
 * that department selected, and a member row when its selected string is non-empty.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

public class OrganizationFragmentAdapter extends HierarchyListAdapter {
    private int supportType;
    private TypedValue buttonDrawableValue;
    private TypedValue selectedDrawableValue;
    private TypedValue cannotSelectDrawableValue;
    /**
     * May be null. Null or empty gives every member the normal button.
     */
    private ArrayList<Long> unableMemberIdList;

    public OrganizationFragmentAdapter(Context context, ArrayList<BaseInfo> selectedList, ArrayList<Long> selectedDeptIds, ArrayList<Long> selectedMemberIds, boolean directlyUnder, int sprtind, int max, ArrayList<Long> unableMemberIds) {
        super(context, selectedList, selectedDeptIds, selectedMemberIds, directlyUnder, sprtind);
        supportType = sprtind;
        this.unableMemberIdList = unableMemberIds;
        buttonDrawableValue = new TypedValue();
        // max == 1 picks the radio drawable; any other max picks the checkbox drawable.
        context.getTheme().resolveAttribute(max == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable,buttonDrawableValue,true);
        selectedDrawableValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected,selectedDrawableValue,true);
        cannotSelectDrawableValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect,cannotSelectDrawableValue,true);
    }

    @Override
    protected void convertMember(BaseAdapterHelper helper, MemberInfo item) {
        super.convertMember(helper, item);
        // The superclass fills the row first, and only the checkbox drawables are changed here.
        CheckBox checkBox = helper.getView(cn.oa.android.support.app.R.id.checkbox);
        if( unableMemberIdList != null && unableMemberIdList.size() > 0 ){
            // An unable member looks already chosen and shows no toggle button.
            if( unableMemberIdList.contains(item.getId()) ){
                checkBox.setButtonDrawable(R.color.transparent);
                checkBox.setBackgroundResource(selectedDrawableValue.resourceId);
            }else{
                checkBox.setButtonDrawable(buttonDrawableValue.resourceId);
                checkBox.setBackgroundResource(R.color.transparent);
            }
        }else{
            checkBox.setButtonDrawable(buttonDrawableValue.resourceId);
            checkBox.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected boolean isCheckDepartment(BaseInfo baseInfo) {
        if( baseInfo instanceof DepartmentInfo ){
            DepartmentInfo departmentInfo = (DepartmentInfo)baseInfo;
            // Asks the store for the department's state, passing sprtind != 1 as the flag, rather
            // than checking the selected lists.
            return ChooseMemberModel.getInstance().getDepartmentSelected(departmentInfo.getDeptid(),supportType != 1);
        }
        return false;
    }

    @Override
    protected boolean isCheckMember(MemberInfo item) {
        // A null or "" selected string means unchecked, and any other value means checked.
        return !TextUtils.isEmpty(item.getSelected());
    }

}
