/*
 * A search dialog for picking members from ChooseMemberModel by keyword, in single-select mode
 * (max == 1) or multi-select mode. The constructor resolves theme drawables and turns the
 * unable-member id string into ids. getListAdapter binds each MemberInfo row, and unable members
 * get the "had been selected" background instead of a checkbox button. loadData queries with the
 * current search text, rebuilds memberIndexMap and passes the results to setListData, which shows
 * the bottom bar only when there are results. onItemClick writes each choice through
 * ChooseMemberModel under dataBaseKey, mirrors it in the item's selected field, and posts a
 * HierarchyListEvent with index 1.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.view.CleanableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySearchDialog extends SearchDialogBase {

    /**
     * Holds the constructor's max. A value of 1 means single selection: the radio drawable, the
     * single checkbox view, and replace-on-click. Any other value means members are toggled one by
     * one.
     */
    private int selectMode = 0;
    private Context dialogContext;
    /**
     * Resolved from unableMemberIds only when that string is non-empty; otherwise it stays null,
     * so every use checks for null first.
     */
    private ArrayList<Long> unableMemberIdList;
    private TypedValue buttonDrawableValue;
    private TypedValue selectedDrawableValue;
    private TypedValue cannotSelectDrawableValue;
    private MyListAdapter listAdapter;
    private String unableMemberIds;
    /**
     * A single event object is reused for every post, with its index set to 1 just before posting.
     */
    private HierarchyListEvent hierarchyEvent = new HierarchyListEvent();
    /**
     * Maps a member id to its position in memberList. It is rebuilt on each loadData so that
     * onItemClick can find and clear the row of an earlier single selection.
     */
    private HashMap<Long,Integer> memberIndexMap = new HashMap<>();
    /**
     * sprtind != 1 is passed as a boolean flag to each ChooseMemberModel query in this class.
     */
    private int supportType;

    private String dataBaseKey;
    private int condition;
    private String specifyMemberIds;
    CleanableEditText searchEditText;
    private Group<MemberInfo> memberList;


    /**
     * Delegates with condition -1 and an empty specified-member string, so loadData later passes
     * "" as specifyMemberIds.
     */
    public MySearchDialog(Context context,int max,int sprtind,String unableMemberIdStr,String dataBaseKey) {
        this(context,max,sprtind,-1,"",unableMemberIdStr,dataBaseKey);
    }


    public MySearchDialog(Context context,int max,int sprtind,int condition,String specifyMembersIdStr,String unableMemberIdStr,String dataBaseKey) {
        super(context);
        this.dialogContext = context;
        this.supportType = sprtind;
        this.selectMode = max;
        this.condition = condition;
        this.specifyMemberIds = specifyMembersIdStr;
        this.dataBaseKey = dataBaseKey;
        this.unableMemberIds = unableMemberIdStr;
        // An empty or null id string leaves unableMemberIdList null, which turns off the
        // unable-member check in both row binding and clicks.
        if( !TextUtils.isEmpty(unableMemberIdStr) )
        this.unableMemberIdList = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableMemberIdStr, sprtind != 1);
        this.memberList = new Group<>();
        // max == 1 resolves the radio drawable. Any other max, for example 5, resolves the
        // checkbox drawable.
        if( max == 1 )
        {
            buttonDrawableValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.oaRadioButtonDrawable,buttonDrawableValue,true);
        }else
        {
            buttonDrawableValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.oaCheckBoxButtonDrawable,buttonDrawableValue,true);
        }
        // Used as the background of unable members' checkboxes, so those rows look already chosen.
        selectedDrawableValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected,selectedDrawableValue,true);
        cannotSelectDrawableValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect,cannotSelectDrawableValue,true);
    }

    @Override
    public MyListAdapter getListAdapter() {
        // A new adapter is built on each call and stored in listAdapter, which onItemClick reads
        // for its data and refresh.
        listAdapter = new MyListAdapter(getContext(),R.layout.select_people_listitem,getListData(),0) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                int index = listAdapter.getData().indexOf(item);
                MemberInfo memberInfo = (MemberInfo)item;
                helper.setUserLogo(R.id.ivHead,memberInfo.getUserid());
                helper.setText(R.id.tvDepPosn,memberInfo.getDeptname() + "-" + memberInfo.getPosnname());
                helper.setText(R.id.tvName,memberInfo.getProfname());
                CheckBox v = helper.getView( selectMode == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                v.setVisibility(View.VISIBLE);
                // Unable members get a transparent button over the selected background and cannot
                // be toggled, because onItemClick returns early for them. All other rows get the
                // normal button on a transparent background.
                if( unableMemberIdList != null && unableMemberIdList.size() > 0 )
                {
                    if( unableMemberIdList.contains(memberInfo.getId()) )
                    {
                        v.setButtonDrawable(R.color.transparent);
                        v.setBackgroundResource(selectedDrawableValue.resourceId);
                    }else
                    {
                        v.setButtonDrawable(buttonDrawableValue.resourceId);
                        v.setBackgroundResource(R.color.transparent);
                    }
                }else
                {
                    v.setButtonDrawable(buttonDrawableValue.resourceId);
                    v.setBackgroundResource(R.color.transparent);
                }
                // A non-empty selected string means checked; null or "" means unchecked.
                v.setChecked(!TextUtils.isEmpty(memberInfo.getSelected()));
            }
        };
        return  listAdapter;
    }



    /**
     * Clears and refills the same memberList group, passing the search text, 1, 500 and the flags.
     * It then rebuilds the id-to-position map before handing the list to setListData.
     */
    public void loadData() {
        String search = getSearchEditViewText();
        memberList.clear();
        memberList.addAll(ChooseMemberModel.getInstance().loadMemberList(search,1,500, false,supportType != 1,specifyMemberIds,dataBaseKey));
        memberIndexMap.clear();
        // For example, ids [7, 3, 9] give 7→0, 3→1, 9→2. A repeated id keeps its last position.
        for (int i = 0; i < memberList.size(); i++) {
            memberIndexMap.put(memberList.get(i).getId(),i);
        }
        setListData(memberList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Confirm only closes the dialog, because each choice was already stored when it was
        // clicked.
        if (v.getId() == R.id.btnConfirm) {
           this.dismiss();
        }
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        searchEditText = (CleanableEditText)findViewById(R.id.dialog_tv);
        findViewById(R.id.bottomRootLay).setBackgroundResource(R.color.color_1);
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        final MemberInfo memberInfo = (MemberInfo)item;
        // Clicks on unable members change nothing: no store write, no refresh, no event.
        if( unableMemberIdList != null && unableMemberIdList.size() > 0 )
        {
            if( unableMemberIdList.contains(memberInfo.getId()) )
            {
                return;
            }
        }
        if( selectMode == 1 )
        {
            if( memberIndexMap.size() > 0 )
            {
                // Each member returned for the current user's dept id (with the adapter size,
                // Integer.MAX_VALUE and 5) that is also in memberIndexMap has its listed row
                // unmarked. The only rows that stay marked are then the one set below.
                List<MemberInfo> olds = ChooseMemberModel.getInstance().loadMemberListByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),listAdapter.getData().size(),Integer.MAX_VALUE,5,false,supportType != 1,"",dataBaseKey);
                for (MemberInfo member:olds)
                {
                    if( memberIndexMap.containsKey(member.getId()) )
                    {
                        int deleteIndex = memberIndexMap.get(member.getId());
                        ((MemberInfo)listAdapter.getData().get(deleteIndex)).setSelected(null);
                    }
                }
            }
            // Removes every stored choose-member row, whatever its key, before the clicked member
            // is added. Single mode therefore keeps one stored choice.
            AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
            ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo,true,dataBaseKey);
            memberInfo.setSelected("" + memberInfo.getId());
        }
        else
        {
            // Multi mode toggles on the item's selected string: empty adds the member, non-empty
            // removes it.
            if( TextUtils.isEmpty(memberInfo.getSelected()) )
            {
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo,true,dataBaseKey);
                memberInfo.setSelected("" + memberInfo.getId());
            }else
            {
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo,false,dataBaseKey);
                memberInfo.setSelected(null);
            }
        }
        // The rows refresh first, then the event tells other listeners that the selection changed.
        listAdapter.notifyDataSetChanged();
        hierarchyEvent.index = 1;
        AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
    }

    @Override
    public void onSearchGo() {
        loadData();
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btnConfirm).setOnClickListener(MySearchDialog.this);
    }


    /**
     * A null or empty list hides bottomRootLay, and any result shows it.
     */
    @Override
    public void setListData(Group<? extends BaseInfo> listdata) {
        super.setListData(listdata);
        if( listdata != null && listdata.size() > 0 )
        {
            findViewById(R.id.bottomRootLay).setVisibility(View.VISIBLE);
        }else
        {
            findViewById(R.id.bottomRootLay).setVisibility(View.GONE);
        }
    }
}
