/*
 * Lets the user pick people from their saved member groups ("常用分组") in two levels. At the top
 * level (parent id 0) LoadData fetches every group from the API into groupList. Tapping a group's
 * entrance in onChildClick stores it as currentGroupItem and makes its group id currentDeptId, so
 * the next load lists that group's members through ChooseMemberModel. Row taps add or remove a
 * whole group or one member from the selection kept under selectKey, then post hierarchyEvent and
 * redraw. Long-pressing a group offers edit or delete. groupList is only created in onPreLoad,
 * which also reads the arguments.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

/**
 * 常用分组的人员选择
 */
public class UsualGroupListFragment extends HierarchyListFragment {
    /**
     * Read from "parttime_identity"; a value of 1 makes member lookups pass false for their
     * boolean flag, and any other value passes true.
     */
    private int partTimeIdentity = 0;
    private String formItem="";
    /**
     * Key under which ChooseMemberModel keeps this picker's selection; it is passed to the adapter
     * and to every selection call.
     */
    private String selectKey="";
    /**
     * Set in onChildClick and read by LoadData for the title and the member ids when the parent id
     * is not 0.
     */
    private GetGroupListItemInfo currentGroupItem; //当前展示组信息
    /**
     * A single instance reused for the top level: each load clears and refills it rather than
     * replacing it.
     */
    private Group<BaseInfo> groupList;//常用分组的数据存储
    /**
     * Raw user-id string from the "unable_operate_member" argument, passed unchanged to the
     * group-level insert and delete calls.
     */
    private String unableOperateUserIds;
    /**
     * Built from unableOperateUserIds in onPreLoad and left null when that argument is empty;
     * member taps on these ids are ignored and the adapter also receives it.
     */
    private ArrayList<Long> unableOperateMemberIds; //不能操作的项


    /**
     * Empty because onPreLoad sets showHeadCheckAll to false, so there is no check-all header to
     * handle.
     */
    @Override
    protected void onCheckAll(long item, boolean isCheck) {

    }

    /**
     * Handles the long-press menu by comparing the chosen label text, so these labels must match
     * the array built in onSetListensers. "修改" opens the create-group screen prefilled with the
     * group's id, members and name in mode 1; "删除" asks for confirmation before calling the delete
     * API.
     */
    private void functionFilter(int which, final String[] functions, final GetGroupListItemInfo groupItem) {
        if (functions[which].equals("修改")) {
            UIHelper.startCreateUsualGroupActivity(getActivity(), 0L, 0L, groupItem.getGroupid(), groupItem.getMember(), groupItem.getName(), 1);
        } else if (functions[which].equals("删除")) {
            new OaAlertDialog.Builder(getActivity())
                    .setMessage("是否删除该分组")
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    //删除分组
                                    ApiClient.getInstance().deleteUsualGroup(groupItem.getGroupid(), new HttpCallBack() {

                                        @Override
                                        public void onStart() {
                                            showProgressDialog("");
                                        }

                                        @Override
                                        public void onSuccess(Object results) {
                                            removeProgressDialog();
                                            // After a delete, return to the top level at page 1
                                            // and reload, so the removed group drops out of the
                                            // list.
                                            currentDeptId = 0;
                                            page = 1;
                                            sendRequestOnMyTask();
                                        }

                                        @Override
                                        public void onFailure(Throwable arg0) {
                                            removeProgressDialog();
                                            arg0.printStackTrace();
                                            showToast("删除失败");
                                        }
                                    });

                                }
                            }).setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }

    }

    /**
     * 根据不同的dept_id加载数据,第一层加载的是常用分组，第二层加载的是常用分组中的人员
     */
    @Override
    protected Group<BaseInfo> LoadData(final long parentId) {

        // Any failure from the API or the lookups is printed and returns null instead of
        // propagating.
        try {
            if (getActivityBase().getRightView() != null) {
                // The view changes are posted to the UI thread so they stay valid if LoadData runs
                // off it. The right view shows only at the top level, and the title is the fixed
                // label there but the current group's name inside a group.
                getActivityBase().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getActivityBase().getRightView().setVisibility(parentId == 0 ? View.VISIBLE : View.GONE);
                        getActivityBase().getTitleBar().setTitleText(
                                parentId == 0 ? "常用分组" : currentGroupItem.getName());

                    }
                });
            }

            if (parentId == 0) {
                // Top level: a synchronous fetch of all of the user's groups.
                GetGroupListInfo info = ApiClient.getInstance().getGroupList();
                groupList.clear();
                groupList.addAll(info.getList());
                return groupList;
            } else {
                // Second level: a fresh list that stays empty when there is no current group or
                // its member-id string is empty.
                Group<BaseInfo> list = new Group<BaseInfo>();
                if (currentGroupItem != null && !TextUtils.isEmpty(currentGroupItem.getMemberIds()) && !TextUtils.isEmpty(currentGroupItem.getMemberIds())) {
                    // Loads up to 500 members from page 1 whose ids appear in the group's
                    // member-id string.
                    list.addAll(ChooseMemberModel.getInstance().loadMemberList("", 1, 500, false, partTimeIdentity == 1 ? false : true, currentGroupItem.getMemberIds(),selectKey));
                }
                return list;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected MyListAdapter getListAdapter() {
        // The adapter gets the base class's shared selection collections plus selectKey, max and
        // the excluded ids, so rows can draw their check state and limits.
        HierarchyListAdapter adapter = new UsualGroupListAdapter(getActivityBase(),selectedList,selectedDeptIds,selectedUserIds,multiSelect,0,selectKey,max,
                unableOperateMemberIds);
        // The entrance tap drills into a group through onChildClick, while a tap on the row itself
        // toggles selection in onItemClick.
        adapter.setOnChildEntranceClick(new HierarchyListAdapter.onChildEntranceClick() {

            @Override
            public void OnClick(BaseInfo group) {
                onChildClick(group);
            }
        });

        return adapter;
    }

    /**
     * 返回上一层
     */
    @Override
    public boolean goBackToLastLevel() {
        // The hierarchy is only one level deep, so any non-zero currentDeptId means a group is
        // open. Returning true consumes the back press, and false lets the caller handle it.
        if (currentDeptId != 0) {
            currentDeptId = 0;
            page = 1;
            sendRequestOnMyTask();
            return true;
        }
        return false;
    }

    /**
     * 点击常用分组的子项
     */
    @Override
    protected void onChildClick(BaseInfo dept) {
        // Only group entries drill in. Their group id becomes currentDeptId, the value
        // goBackToLastLevel checks.
        if(dept instanceof GetGroupListItemInfo){
            GetGroupListItemInfo t = (GetGroupListItemInfo) dept;
            currentDeptId = t.getGroupid();
            page = 1;
            currentGroupItem = t;
            sendRequestOnMyTask();
        }

    }



    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        if (item instanceof GetGroupListItemInfo) {
            GetGroupListItemInfo t = (GetGroupListItemInfo) item;
            // A group without member ids cannot be selected; this returns before the event and the
            // redraw.
            if(TextUtils.isEmpty(t.getMemberIds())) return;
            //如果已经是选中状态则去取消
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // The row's current check state decides the direction: checked removes all of the
            // group's members from the selection, unchecked inserts them, passing the excluded
            // user ids.
            if(checkBox.isChecked()){
                ChooseMemberModel.getInstance().deleteSelectedUsualGroup(t.getMemberIds(),selectKey,unableOperateUserIds);
            }else {
                //选中常用分组
                ChooseMemberModel.getInstance().insertSelectedMemberByCondition(0L,6,1,t.getMemberIds(),unableOperateUserIds,selectKey);
            }

        } else if (item instanceof MemberInfo) {
            MemberInfo t = (MemberInfo) item;
            //不能操作的成员直接忽略
            if(unableOperateMemberIds!=null&&unableOperateMemberIds.size()>0&&unableOperateMemberIds.contains(t.getId())){
                return;
            }
            //是否超出可选人数
            if (TextUtils.isEmpty(t.getSelected())) {
                if(ChooseMemberModel.getInstance().getSelectCount(selectKey)+1 > max){
                    showToast(String.format(
                            getResources().getString(R.string.oa_user_than_selected),max));
                    return;
                }
                ChooseMemberModel.getInstance().addOrDeleteSelected(t,true,selectKey);
                // Stores the id string as the marker, so the next tap on this row takes the
                // deselect branch.
                t.setSelected(t.getId()+"");
            } else {
                ChooseMemberModel.getInstance().addOrDeleteSelected(t,false,selectKey);
                t.setSelected(null);

            }
        }

        // Every handled change posts hierarchyEvent with index 1 on the app event bus, redraws the
        // list, and refreshes the header check box.
        hierarchyEvent.index = 1;
        AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
        adapter.notifyDataSetChanged();

        refreshHeadCheckBox();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // No refresh on resume and no cache, so each load fetches fresh data.
        setResumeNeedRefresh(false);
        setNeedCache(false);
        showHeadCheckAll = false;
        // getInt returns 0 when "maxCanSelected" is absent, and then every single-member selection
        // fails the count+1 > max test.
        int count = getArguments().getInt("maxCanSelected");
        setMax(count);
        partTimeIdentity = getArguments().getInt("parttime_identity");
        formItem = getArguments().getString("formitem");
        unableOperateUserIds = getArguments().getString("unable_operate_member");
        // The id lookup only runs for a non-empty argument; otherwise unableOperateMemberIds stays
        // null, which the member branch of onItemClick checks for.
        if(!TextUtils.isEmpty(unableOperateUserIds)){
            unableOperateMemberIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableOperateUserIds,partTimeIdentity == 1?false:true);
        }

        // Created here because LoadData's top-level branch clears and fills this instance.
        groupList=new Group<BaseInfo>();
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position <= parent.getAdapter().getCount()) {

                    final BaseInfo item = (BaseInfo) parent.getAdapter().getItem(position);
                    // ignore if item is a member
                    if (item instanceof MemberInfo) {
                        // Returning false leaves member long presses unconsumed.
                        return false;
                    }
                    if (item instanceof GetGroupListItemInfo) {
                        // Group rows get a two-item menu whose labels functionFilter matches by
                        // text.
                        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(
                                getActivity());
                        final String[] functions = {
                                "修改",
                                "删除"
                        };
                        builder.setItems(functions,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        GetGroupListItemInfo groupItem = (GetGroupListItemInfo) item;
                                        functionFilter(which, functions, groupItem);
                                    }
                                });
                        builder.show();
                    }
                }
                // Any other position consumes the long press.
                return true;
            }
        });
    }


}
