/*
 * Stand-alone choosing screen that reads the current selection from its launch intent, hosts one
 * SupChooseListFragment, and returns the selection as a result. onPreLoad queues a task whose get
 * step builds the selection lists from intent extras, or from ChooseMemberModel rows stored under
 * the "formitem" key, and whose update step creates the fragment with the choice settings. The
 * public getters and setters hand these lists to the fragment, which edits them. finishActivity
 * puts the lists into the result intent; when more than 300 users are selected, it stores their
 * udps under the same key instead of passing the members in the intent.
 */
package cn.oa.android.app.component.choose.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

public class OuterActivity extends ActivityBase {

    public static final String ACTIVITY_TAG         = HomeActivity.class.getSimpleName();

    /**
     * Replaced by the "maxCanSelected" extra when the load task runs, with 1 when that extra is
     * missing.
     */
    private int maxSelectNum                            = 1;
    private int chooseType                              = 0;
    private int partTimeIdentity                        = 0;
    private boolean canChooseSelected                   = true;

    /**
     * The checked and selected lists stay null until the load task's get step creates them, so
     * callers must not read them before the fragment exists.
     */
    private ArrayList<DepartmentInfo> checkedDepartments = null;
    private ArrayList<PositionInfo> checkedPositions     = null;
    private ArrayList<MemberInfo> checkedMembers         = null;
    private ArrayList<String> selectedUsers              = null;
    private ArrayList<Long> selectedDepartmentIds        = null;
    private ArrayList<Long> cannotSelectDepartmentIds    = null;
    private ArrayList<MemberInfo> cannotSelectMembers    = null;
    private ArrayList<String> cannotChooseUdps           = null;//不可以选择的成员udp列表
    /**
     * This list and paramInfos stay null unless their extras are present, and finishActivity then
     * puts null for them.
     */
    private ArrayList<DataSourceListDataInfo> datasourceInfos = null;
    private ArrayList<ParamInfo> paramInfos = null;

    /**
     * Set only in the load task's update step; finishActivity uses it to tell whether loading has
     * finished.
     */
    private SupChooseListFragment supChooseListFragment = null;
    private String key, title;

    @Override
    public void onFindViews() {

    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
        // A missing or empty "outertitle" gives a blank title.
        title = getIntent().getStringExtra("outertitle");
        getTitleBar().setTitleText(TextUtils.isEmpty(title)?"":title);
        // get posts the progress dialog through runOnUiThread before it reads extras and the
        // database; update removes the dialog and builds the fragment.
        MyTaskItem task = new MyTaskItem(new MyTaskListener() {

            @Override
            public void get() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showProgressDialog("正在获取数据");
                    }
                });

                // Fresh lists are made on each load, so extras are added to empty lists, not
                // merged with older state.
                checkedDepartments      = new ArrayList<DepartmentInfo>();
                checkedPositions        = new ArrayList<PositionInfo>();
                checkedMembers          = new ArrayList<MemberInfo>();
                selectedUsers           = new ArrayList<String>();
                selectedDepartmentIds   = new ArrayList<Long>();
                cannotSelectDepartmentIds = new ArrayList<Long>();


                // The "formitem" key names the stored rows used both to load preselected udps here
                // and to save large selections in finishActivity.
                key = getIntent().getStringExtra("formitem");
                maxSelectNum = getIntent().getIntExtra("maxCanSelected", 1);
                canChooseSelected = getIntent().getBooleanExtra("canchooseselected", true);
                chooseType        = getIntent().getIntExtra("chooseTyoe", 0);
                partTimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
                ArrayList<MemberInfo> selectmem = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("select_member");
                ArrayList<String> defaultlist   = (ArrayList<String>)getIntent().getSerializableExtra("default_list");
                ArrayList<PositionInfo> selectpositions = (ArrayList<PositionInfo>) getIntent().getSerializableExtra("select_position");
                ArrayList<DepartmentInfo>selectdepartments = (ArrayList<DepartmentInfo>) getIntent().getSerializableExtra("select_department");
                ArrayList<DataSourceListDataInfo> selectdatasourceInfos = (ArrayList<DataSourceListDataInfo>) getIntent().getSerializableExtra("select_datasource");
                ArrayList<ParamInfo> selectParamInfos = (ArrayList<ParamInfo>) getIntent().getSerializableExtra("select_category");
                ArrayList<String> cannotChoosesUDP = (ArrayList<String>) getIntent().getSerializableExtra("cannot_choose_string_list");
                ArrayList<MemberInfo> cannotChooseMemberInfos  = (ArrayList<MemberInfo>)getIntent().getSerializableExtra("cannot_choose_memberinfo_list");
                if (selectpositions != null) {
                    checkedPositions.addAll(selectpositions);
                }

                if (selectdepartments != null) {
                    checkedDepartments.addAll(selectdepartments);
                }

                // chooseType 3 loads no members or users; 8 takes only "select_member"; any other
                // type prefers "default_list" and falls back to rows stored under the key.
                if (chooseType != 3) {
                    if (chooseType == 8) {
                        if (selectmem != null ) {
                            checkedMembers.addAll(selectmem);
                        }
                    } else {
                        // When "default_list" is given, the udps come from it and the member
                        // objects come from "select_member", which is read separately.
                        if (defaultlist != null ) {
                            selectedUsers.addAll(defaultlist);
                            if (selectmem != null) {
                                checkedMembers.addAll(selectmem);
                            }
                        } else {
                            // Without a key no preselection is loaded, so both lists stay empty.
                            if (!TextUtils.isEmpty(key)) {
                                selectedUsers.clear();

                                selectedUsers.addAll(ChooseMemberModel.getInstance().getUdpColumn(key));
                                checkedMembers.clear();
                                // Member details are looked up by the udps just read, so both
                                // lists describe the same people.
                                checkedMembers.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
                            }
                        }


                    }
                }

                // These extras are copied into new lists, so later edits do not touch the list
                // objects read from the intent.
                if (cannotChoosesUDP != null) {
                    cannotChooseUdps = new ArrayList<String>();
                    cannotChooseUdps.addAll(cannotChoosesUDP);
                }

                if (cannotChooseMemberInfos != null ) {
                    cannotSelectMembers = new ArrayList<MemberInfo>();
                    cannotSelectMembers.addAll(cannotChooseMemberInfos);
                }

                if (selectdatasourceInfos != null ) {
                    datasourceInfos = new ArrayList<DataSourceListDataInfo>();
                    datasourceInfos.addAll(selectdatasourceInfos);
                }

                if (selectParamInfos != null ) {
                    paramInfos = new ArrayList<ParamInfo>();
                    paramInfos.addAll(selectParamInfos);
                }
            }

            @Override
            public void update() {
                // Stops a fragment transaction from being started once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                removeProgressDialog();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The keys match those that SupChooseListFragment is also given by ListFragment,
                // passing the limits read from the launch intent.
                Bundle bundle = new Bundle();
                bundle.putInt("max_select_count", maxSelectNum);
                bundle.putInt("chooseTyoe", chooseType);
                bundle.putInt("parttime_identity", partTimeIdentity);
                bundle.putBoolean("canchooseselected", canChooseSelected);
                supChooseListFragment = FragmentBase.newInstance(OuterActivity.this, SupChooseListFragment.class, bundle);
                ft.replace(R.id.layContent, supChooseListFragment);
                ft.commit();
            }
        });

        getMyTaskQueue().execute(task);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_outer_activity);
    }

    @Override
    public void onSetListensers() {
        // The right-hand OK button is the only path here that returns a result.
        setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();

            }
        });
    }


    public void finishActivity() {
        // Nothing is returned until the load task has filled the lists and built the fragment.
        if (supChooseListFragment == null) {
            return;
        }
        Intent intent = new Intent();
        // Department ids are returned only for chooseType 3; the other lists are always put, even
        // when null.
        if (chooseType == 3) {
            intent.putExtra("selected_department", selectedDepartmentIds);
        }
        intent.putExtra("select_position", checkedPositions);

        intent.putExtra("select_department", checkedDepartments);

        intent.putExtra("select_datasource", datasourceInfos);

        intent.putExtra("select_category", paramInfos);

        // 选择人数过多时不通过Intent传递成员，改为保存到数据库
        if (selectedUsers.size() <= 300) {
            // With 300 selected udps the members travel in the intent; with 301 the branch below
            // stores the udps and "select_member" is left out.
            intent.putExtra("select_member", checkedMembers);
            OuterActivity.this.setResult(RESULT_OK, intent);
            OuterActivity.this.finish();
        } else {
            // The result is set only after the save task ends, so the caller finds the rows
            // already written under the key.
            showProgressDialog("正在保存数据");
            MyTaskItem task = new MyTaskItem(new MyTaskListener() {
                @Override
                public void get() {
                    // Old rows for this key are deleted first, so the stored set matches the
                    // current selection exactly.
                    ChooseMemberModel.getInstance().deleteByKey(key);

                    List<ChooseMemberInfo> accountList = new ArrayList<ChooseMemberInfo>();

                    for (String udp : selectedUsers) {
                        ChooseMemberInfo item = new ChooseMemberInfo();
                        item.setKey(key);
                        item.setUdp(udp);
                        accountList.add(item);
                    }

                    ChooseMemberModel.getInstance().save(accountList);
                }

                @Override
                public void update() {
                    removeProgressDialog();
                    OuterActivity.this.setResult(RESULT_OK, intent);
                    OuterActivity.this.finish();
                }
            });

            getMyTaskQueue().execute(task);
        }
    }

    /**
     * 获取不能选择的成员udp列表
     * */
    public ArrayList<String> getCanNotChooseUDP() {
        // Null unless "cannot_choose_string_list" was passed.
        return cannotChooseUdps;
    }

    public ArrayList<MemberInfo> getCanNotSelectedMemberInfos() {
        return cannotSelectMembers;
    }

    public ArrayList<Long> getCannotSelecteDepartmentId() {
        return cannotSelectDepartmentIds;
    }
    /**
     * 获取已选择部门
     */
    public ArrayList<DepartmentInfo> getCheckDepartmentlist() {
        return checkedDepartments;
    }

    /**
     * 获取已选择员工
     */
    public ArrayList<MemberInfo> getCheckMemberlist() {
        return checkedMembers;
    }

    /**
     * 获取已选择职务
     */
    public ArrayList<PositionInfo> getCheckPositionlist() {
        return checkedPositions;
    }

    /**
     * Null unless "select_datasource" was passed or a setter put a list in.
     */
    public ArrayList<DataSourceListDataInfo> getDatasourceInfos() {
        return datasourceInfos;
    }

    public String getKey() {
        return key;
    }

    //
    // 获取最大可选人数
    //
    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public ArrayList<ParamInfo> getParamInfos() {
        return paramInfos;
    }

    /**
     * 获取已选择部门id集合
     * @return ids
     */
    public ArrayList<Long> getSelectedDepartmentId() {
        // Created empty by the load task and returned as "selected_department" only when
        // chooseType is 3.
        return selectedDepartmentIds;
    }

    public ArrayList<String> getSelectedUsers(){
        return selectedUsers;
    }

    public SupChooseListFragment getSupChooseListFragment() {
        return supChooseListFragment;
    }

    /**
     * 设置已选择部门
     */
    public void setCheckDepartmentlist(ArrayList<DepartmentInfo> dList) {
        // Replaces the list reference, so the next finishActivity returns this list.
        checkedDepartments = dList;
    }

    /**
     * 设置已选择成员
     */
    public void setCheckMemberlist(ArrayList<MemberInfo> mList) {
        checkedMembers = mList;
    }

    //
    // 设置已选择岗位
    //
    public void setCheckPositionlist(ArrayList<PositionInfo> pList) {
        checkedPositions = pList;
    }

    public void setDatasourceInfos(ArrayList<DataSourceListDataInfo> datasourceInfos) {
        this.datasourceInfos = datasourceInfos;
    }

    //
    // 设置最大可选成员数量
    //
    public void setMaxSelectNum(int num) {
        maxSelectNum = num;
    }

    public void setParamInfos(ArrayList<ParamInfo> paramInfos) {
        this.paramInfos = paramInfos;
    }

}
