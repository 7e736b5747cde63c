package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

/**
 * Renders the rows of the hierarchical usual-group list, where each row is either a group or a
 * member. A group row shows as checked when ChooseMemberModel.getGroupSelected reports it selected
 * for dataBaseKey. A checked group also has its drill-in area disabled; otherwise a tap on that
 * area hands the group to childEntranceClickListener. Member rows use the base rendering, then
 * restyle the checkbox for blocked members, and their checked state comes from each member's
 * selected marker. Theme drawables are resolved once in the constructor.
 */
public class UsualGroupListAdapter extends HierarchyListAdapter {
    private String dataBaseKey;
    private int selectionIndex;
    private ArrayList<Long> unableMemberIds;
    private TypedValue radioDrawableAttr, hadBeenSelectedAttr, canNotSelectAttr;

    public UsualGroupListAdapter(Context ctx, ArrayList<BaseInfo> dataSource, ArrayList<Long> deptIds, ArrayList<Long> ids, boolean onlyAllowUnderMember,
            int selectionIndex, String dataBaseKey, int maxCanSelected, ArrayList<Long> unableMemberIds) {
        super(ctx, dataSource, deptIds, ids, onlyAllowUnderMember, selectionIndex);
        this.selectionIndex = selectionIndex;
        this.dataBaseKey = dataBaseKey;
        this.unableMemberIds = unableMemberIds;
        radioDrawableAttr = new TypedValue();
        // With a limit of 1 the radio drawable is used; any other limit gets the checkbox
        // drawable.
        ctx.getTheme().resolveAttribute(maxCanSelected == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, radioDrawableAttr,
                true);
        hadBeenSelectedAttr = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedAttr, true);
        canNotSelectAttr = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, canNotSelectAttr, true);
    }

    private void convertGroupListItem(BaseAdapterHelper helper, final GetGroupListItemInfo groupInfo) {
        CheckBox cb = (CheckBox) helper.getView(R.id.checkbox);
        helper.setText(R.id.tvTitle, groupInfo.getName());
        helper.setVisible(R.id.tvCount, false);
        // getGroupSelected receives the group's member ids and total count, and checks them
        // against the selection set for dataBaseKey.
        if (isCheckGroup(groupInfo)) {
            helper.getView(R.id.rightlay).setEnabled(false);
            helper.getView(R.id.tvChildEntrance).setEnabled(false);
            cb.setChecked(true);
        } else {
            // The listener is set again on every bind because row views are reused. A checked
            // group relies on disabling rightlay rather than on removing the listener.
            helper.getView(R.id.rightlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childEntranceClickListener != null) {
                        childEntranceClickListener.OnClick(groupInfo);
                    }
                }
            });
            helper.getView(R.id.rightlay).setEnabled(true);
            helper.getView(R.id.tvChildEntrance).setEnabled(true);
            cb.setChecked(false);
        }
    }

    private boolean isCheckGroup(GetGroupListItemInfo groupInfo) {
        return ChooseMemberModel.getInstance().getGroupSelected(groupInfo.getMemberIds(), groupInfo.getTotal(), dataBaseKey);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, BaseInfo item) {
        // A failure while binding one row is printed and swallowed, so that row keeps whatever a
        // reused view last showed instead of breaking the list.
        try {
            CheckBox cb = (CheckBox) helper.getView(R.id.checkbox);
            if (item instanceof GetGroupListItemInfo) {
                convertGroupListItem(helper, (GetGroupListItemInfo) item);
            } else if (item instanceof MemberInfo) {
                convertMember(helper, (MemberInfo) item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convertMember(BaseAdapterHelper helper, MemberInfo memberInfo) {
        super.convertMember(helper, memberInfo);
        // This view id comes from the support library's R class, the one that holds the base
        // member row's checkbox.
        CheckBox checkBox = (CheckBox) helper.getView(cn.oa.android.support.app.R.id.checkbox);
        // Blocked members show the "had been selected" background in place of a button, the same
        // way SubcollectionFragment marks them.
        if (unableMemberIds != null && unableMemberIds.size() > 0 && unableMemberIds.contains(memberInfo.getId())) {
            checkBox.setButtonDrawable(R.color.transparent);
            checkBox.setBackgroundResource(hadBeenSelectedAttr.resourceId);
        } else {
            checkBox.setButtonDrawable(radioDrawableAttr.resourceId);
            checkBox.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected boolean isCheckMember(MemberInfo item) {
        // Same rule as SubcollectionFragment: any non-empty selected marker counts as checked.
        return !TextUtils.isEmpty(item.getSelected());
    }
}
