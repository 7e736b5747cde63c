/*
 * A browsable department tree for picking members: each level lists child departments first, then
 * members, and a breadcrumb row of PathTextView views above the list shows the path from the root.
 * departmentPath and the children of pathLayout are kept in step. onPostLoad seeds both with the
 * root entry, onChildClick appends, goBackToLastLevel removes the last entry, and goSpecifyLevel
 * cuts back to a tapped crumb. Ticking a department adds or removes all its members in
 * ChooseMemberModel under selectGroupKey, while ticking a member toggles only that member. Both
 * respect max and the unable-operate ids, and both post a HierarchyListEvent with index 1. An
 * incoming event with index 2 resets paging and reloads the level.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends HierarchyListFragment {

    private TextView titleText;
    private LinearLayout directoryLayout;

    /**
     * One entry per breadcrumb view: entry i corresponds to child i of pathLayout. The list is
     * created in onPreLoad.
     */
    private List<DepartmentInfo> departmentPath;
    private LinearLayout pathLayout;
    private OrganizationFragmentAdapter organizationAdapter;

    /**
     * Read from the "parttime_identity" argument. The value != 1 is passed as a flag to the model
     * queries, and 0 maps to 1 in insertSelectedMemberByCondition.
     */
    private int partTimeIdentity = 0;
    private String unableOperateMemberIds;
    private ArrayList<Long> unableOperateIdList;
    /**
     * deptLoadOffset counts the departments already loaded for lastParentId. memberLoadOffset is
     * recomputed on each load, and lastParentId detects a change of level between calls.
     */
    private int deptLoadOffset = 0;
    private int memberLoadOffset = 0;
    private long lastParentId = 0;
    /**
     * "usualgroup" when the frommyself argument is true, else "". It keys every selection read and
     * write in this class.
     */
    private String selectGroupKey = "";
    private String formItem = "";
    /**
     * The root crumb uses this id and is the only crumb drawn without a leading arrow.
     */
    private static final long rootDeptId = 0l;

    @Override
    protected Group<BaseInfo> LoadData(long parentid) {
        try {
            return loadDepartmentMemberList(parentid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected MyListAdapter getListAdapter() {
        organizationAdapter = new OrganizationFragmentAdapter(getActivityBase(),selectedList,selectedDeptIds,selectedUserIds,multiSelect,partTimeIdentity,max,unableOperateIdList);
        // Taps on a row's child entrance go through onChildClick, so descending also adds a
        // breadcrumb.
        organizationAdapter.setOnChildEntranceClick(new HierarchyListAdapter.onChildEntranceClick() {
            @Override
            public void OnClick(BaseInfo baseInfo) {
                onChildClick(baseInfo);
            }
        });
        return organizationAdapter;
    }

    @Override
    public boolean goBackToLastLevel() {
        // At the root (path size 1) this returns false and leaves the back handling to the caller.
        // Otherwise the last crumb is dropped from both lists only if the superclass actually
        // moved up a level.
        if( departmentPath.size() == 1 ){
            return false;
        }
        boolean result = super.goBackToLastLevel();
        if( result ){
            departmentPath.remove(departmentPath.size() - 1);
            pathLayout.removeViewAt(pathLayout.getChildCount() - 1);
            RefreshPathsTextColor();
        }
        return result;
    }

    @Override
    protected void onChildClick(BaseInfo knowledgeInfo) {
        if( knowledgeInfo instanceof DepartmentInfo ){
            DepartmentInfo departmentInfo = (DepartmentInfo)  knowledgeInfo;
            // A department already on the path is ignored, so the same crumb is never added twice;
            // matching follows DepartmentInfo.equals.
            if( departmentPath.contains(departmentInfo)){
                return;
            }
            super.onChildClick(departmentInfo);
            departmentPath.add(departmentInfo);
            PathTextView pathTextView = new PathTextView(getActivity(),departmentInfo);
            pathLayout.addView(pathTextView);
            RefreshPathsTextColor();
        }
    }

    private void RefreshPathsTextColor(){
        for (int i = 0;i < pathLayout.getChildCount();i ++){
            View chiledView = pathLayout.getChildAt(i);
            if( chiledView instanceof PathTextView ){
                // The last crumb gets text_2 and the others get main_3. With 3 crumbs, indices 0
                // and 1 get main_3 and index 2 gets text_2.
                int color = (i == pathLayout.getChildCount() - 1) ? R.color.text_2 : R.color.main_3;
                ((PathTextView) chiledView).getContent().setTextColor(getResources().getColor(color));
            }

        }
    }

    /**
     * Index 2 resets the page, both offsets and the adapter data before reloading. Index 1, which
     * this class posts itself, is ignored here.
     */
    public void onEventMainThread(HierarchyListEvent event) {
        if( event.index == 2 )
        {
            page = 1;
            memberLoadOffset = 0;
            deptLoadOffset = 0;
            adapter.getData().clear();
            sendRequestOnMyTask();
        }
    }

    @Override
    protected void onCheckAll(long parentId,boolean checkState) {
    }

    @Override
    public void refreshHeadCheckBox() {

    }
    @Override
    public void onFindViews() {
        super.onFindViews();
        // The breadcrumb container is pinned to the top of the parent container, and the list is
        // placed below R.id.pathRootLay.
        directoryLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_directory,null);
        pathLayout = (LinearLayout)directoryLayout.findViewById(R.id.layDirectory);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        directoryLayout.setLayoutParams(param);
        getParentContainer().addView(directoryLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.pathRootLay);
        getListView().setLayoutParams(params);
    }

    @Override
    public void onItemClick(View parent, int position, BaseInfo baseInfo) {
        CheckBox checkBox = (CheckBox) parent.findViewById(R.id.checkbox);
        if( baseInfo instanceof DepartmentInfo ){
            DepartmentInfo departmentInfo = (DepartmentInfo)baseInfo;
            // The checkbox state before the click decides the action. Checked removes the
            // department's members, passing the unable-operate ids along. Unchecked first checks
            // that the department's member count fits under max.
            if( checkBox.isChecked() ){
                ChooseMemberModel.getInstance().deleteSelectedMemberByDeptid(departmentInfo.getDeptid(),selectGroupKey,unableOperateMemberIds);
            }else{
                int subMemberCount = ChooseMemberModel.getInstance().getChildDeptMemberSum(departmentInfo.getDeptid(),partTimeIdentity != 1);
                // For example, max 10, selectCount 7 and a department with 4 members gives 11 >
                // 10, so a toast is shown and nothing is inserted.
                if( (selectCount + subMemberCount) > max ){
                    showToast(String.format(getResources().getString(R.string.oa_user_than_selected),max));
                    return;
                }else{
                    ChooseMemberModel.getInstance().insertSelectedMemberByCondition(departmentInfo.getDeptid(),
                            4, partTimeIdentity == 0 ? 1 : 0,
                            unableOperateMemberIds, selectGroupKey);
                }
            }
            // selectCount is re-read from the store after either action, rather than adjusted by
            // hand.
            selectCount = ChooseMemberModel.getInstance().getSelectCount(selectGroupKey);
        }else if( baseInfo instanceof MemberInfo ){
            MemberInfo memberInfo = (MemberInfo) baseInfo;
            if( unableOperateIdList != null && unableOperateIdList.size() > 0 ) {
                if (unableOperateIdList.contains(memberInfo.getId())) {
                    return;
                }
            }
            // The count is read fresh from the store. With max 1 and one member already chosen,
            // adding a second is refused until the first is removed.
            if( TextUtils.isEmpty(memberInfo.getSelected())){
                int count = ChooseMemberModel.getInstance().getSelectCount(selectGroupKey);
                if( (count + 1) > max ){
                    showToast(String.format(getResources().getString(R.string.oa_user_than_selected),max));
                    return;
                }
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo,true,selectGroupKey);
                memberInfo.setSelected("" + memberInfo.getId());

            }else{
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo,false,selectGroupKey);
                memberInfo.setSelected(null);
            }
        }
        // Reached only after an accepted change; the early returns above post no event.
        hierarchyEvent.index = 1;
        AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
        adapter.notifyDataSetChanged();
        refreshHeadCheckBox();
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // The root entry is added to both departmentPath and the superclass's levelStack, with a
        // crumb to match.
        DepartmentInfo info = getRootDepartMentInfo();
        departmentPath.add(info);
        levelStack.add(info.getDeptid());
        PathTextView pathTextView = new PathTextView(getActivity(),info);
        pathLayout.addView(pathTextView);
        RefreshPathsTextColor();
    }

    private DepartmentInfo getRootDepartMentInfo(){
        DepartmentInfo rootInfo = new DepartmentInfo();
        rootInfo.setDeptid(rootDeptId);
        // A fixed display name for the root crumb.
        rootInfo.setDeptname("组织架构");
        return rootInfo;
    }

    /**
     * Jumps back to a crumb already on the path. With path [root, A, B, C] and a tap on A (index
     * 1), departmentPath becomes [root, A] and removeViews(2, 4 - 1 - 1) removes the B and C
     * crumbs. levelStack keeps only the entries before the index of A's id.
     */
    private void goSpecifyLevel(DepartmentInfo departmentInfo)
    {
        if( departmentPath.contains(departmentInfo) )
        {
            int levelIndex = levelStack.indexOf(departmentInfo.getDeptid());
            int currIndex = departmentPath.indexOf(departmentInfo);
            currentDeptId = departmentInfo.getDeptid();
            levelStack = levelStack.subList(0,levelIndex);
            page = 1;
            // The reload uses currentDeptId, which is set above, with the page reset to 1.
            sendRequestOnMyTask();
            departmentPath = departmentPath.subList(0,currIndex+1);
            pathLayout.removeViews(currIndex + 1,pathLayout.getChildCount() - 1 - currIndex);
            RefreshPathsTextColor();
        }
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Reset here so that onPostLoad's root entry is always the first element.
        departmentPath = new ArrayList<>();
        setResumeNeedRefresh(false);
        setNeedCache(false);
        setErrorType(7);
        showHeadCheckAll = false;
        // Each load asks for at most 500 rows of departments and members combined.
        pageSize = 500;
        setMax(getArguments().getInt("maxCanSelected"));
        partTimeIdentity = getArguments().getInt("parttime_identity");
        selectGroupKey = getArguments().getBoolean("frommyself", false) ? "usualgroup" : "";
        unableOperateMemberIds = getArguments().getString("unable_operate_member");
        if( !TextUtils.isEmpty(unableOperateMemberIds) ){
            unableOperateIdList = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableOperateMemberIds,partTimeIdentity != 1);
        }
        formItem = getArguments().getString("formitem");
        multiSelect = false;
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }

    private Group<BaseInfo> loadDepartmentMemberList(long parentId) throws Exception {
        // The department offset restarts at the root and whenever the parent changes between
        // calls.
        if( parentId == 0 || lastParentId != parentId ){
            deptLoadOffset = 0;
        }
        Group<BaseInfo> baseInfoGroup = new Group<>();
        List<DepartmentInfo> list = ColleagueModel.getInstance().loadChildDeptList(parentId,pageSize,deptLoadOffset);
        baseInfoGroup.addAll(list);
        deptLoadOffset += list.size(); //偏移量
        // Members are loaded only when fewer than pageSize departments came back, and they fill
        // the remaining rows. For example, with pageSize 500 and 120 departments, up to 380
        // members are loaded.
        if( list.size() < pageSize ){
            // Page 1 or a new parent gives offset 0. On a later page of the same parent, the
            // offset is the number of members already shown, clamped at 0. For example, 500 rows
            // shown with deptLoadOffset 120 gives 380.
            memberLoadOffset = page == 1 ? 0 : (lastParentId == parentId ? (adapter.getData().size() - deptLoadOffset) : 0);
            memberLoadOffset = memberLoadOffset < 0 ? 0 : memberLoadOffset;
            List<MemberInfo> memberInfoList = ChooseMemberModel.getInstance().loadMemberListByCondition(parentId,memberLoadOffset,pageSize - list.size(),0,true,
                    partTimeIdentity != 1,selectGroupKey);
            baseInfoGroup.addAll(memberInfoList);
        }
        // Recorded after the load so that the next call can tell whether the level changed.
        lastParentId  = parentId;
        return baseInfoGroup;
    }

    /**
     * One breadcrumb: an arrow (except for the root) followed by the department name. Tapping the
     * name jumps to that level.
     */
    private class PathTextView extends LinearLayout {
        private Context context;
        private DepartmentInfo department;
        private TextView contentView;
        private ImageView arrowView;

        public PathTextView(Context context){
            super(context);
            this.context = context;
            this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        public PathTextView(Context context,DepartmentInfo department){
            this(context);
            this.department = department;
            initView();
        }

        private void initView(){
            contentView = new TextView(context);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            contentView.setTextSize(16);
            contentView.setTextColor(getResources().getColor(R.color.main_3));
            contentView.setText(department.getDeptname());
            contentView.setBackgroundResource(R.drawable.path_textview_item_selector);

            arrowView = new ImageView(context);
            arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            arrowView.setScaleType(ImageView.ScaleType.CENTER);

            // Side padding of 10dp around the arrow, converted to pixels.
            int paddingWidth = ViewUtil.dip2px(context,10);
            arrowView.setPadding(paddingWidth, 0, paddingWidth, 0);
            arrowView.setImageResource(R.drawable.arrow_nextlevel);

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the crumb of the current level does nothing, which avoids a needless
                    // reload.
                    if( currentDeptId == department.getDeptid() ){
                        return;
                    }
                    goSpecifyLevel(department);
                }
            });
            if( department.getDeptid() != rootDeptId ){
                addView(arrowView);
            }
            addView(contentView);
        }

        public TextView getContent(){
            return contentView;
        }
    }
}
