package cn.oa.android.app.component.selectmember.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

/**
 * Shows a paged list of the current user's department members loaded from ChooseMemberModel, with
 * the query type derived from chooseType. Each row's checkbox comes from the member's own selected
 * marker. A tap toggles the member in ChooseMemberModel under dataBaseKey while enforcing
 * maxCanSelected and skipping blocked members. After each tap or page load it posts
 * HierarchyListEvent index 1 so the activity updates its counter. An index 2 event clears the rows
 * and reloads from scratch.
 */
public class SubcollectionFragment extends ListFragmentBaseEx {
    private String unableOperateMember, selectDataSource;
    private MyListAdapter listAdapter;
    private int partTimeIdentity = 0, maxCanSelected = 500, chooseType;
    private HierarchyListEvent hierarchyEvent;
    private String dataBaseKey = "";
    /**
     * Resolved once in onPreLoad. The radio drawable is used when only one member may be picked,
     * the checkbox drawable otherwise.
     */
    private TypedValue radioDrawableAttr, hadBeenSelectedAttr, canNotSelectAttr;
    /**
     * Member ids that may not be toggled. It stays null when no "unable_operate_member" argument
     * is given.
     */
    private ArrayList<Long> unableMemberIds;

    @Override
    protected MyListAdapter getListAdapter() {
        listAdapter = new MyListAdapter(getActivity(), R.layout.select_people_listitem, new Group<BaseInfo>(), 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                MemberInfo memberInfo = (MemberInfo) item;
                helper.setUserLogo(R.id.ivHead, memberInfo.getUserid());
                helper.setText(R.id.tvDepPosn, memberInfo.getDeptname() + "-" + memberInfo.getPosnname());
                helper.setText(R.id.tvName, memberInfo.getProfname());
                // Single and multi selection use different checkbox views in the row layout,
                // chosen by whether the limit is 1.
                CheckBox cbCheck = (CheckBox) helper.getView(maxCanSelected == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                cbCheck.setVisibility(View.VISIBLE);
                // Blocked members lose the checkbox button and show the "had been selected"
                // background instead; onItemClick ignores taps on them.
                if (unableMemberIds != null && unableMemberIds.size() > 0 && unableMemberIds.contains(memberInfo.getId())) {
                    cbCheck.setButtonDrawable(R.color.transparent);
                    cbCheck.setBackgroundResource(hadBeenSelectedAttr.resourceId);
                } else {
                    cbCheck.setButtonDrawable(radioDrawableAttr.resourceId);
                    cbCheck.setBackgroundResource(R.color.transparent);
                }
                // The checked state comes from the item's selected marker, which onItemClick and
                // the loader set, not from a lookup in the model.
                cbCheck.setChecked(!TextUtils.isEmpty(memberInfo.getSelected()));
            }
        };
        return listAdapter;
    }

    public void onEventMainThread(HierarchyListEvent event) {
        // Index 2 comes from the activity when the search dialog closes. Clearing the data first
        // makes the reload start at offset 0.
        if (event.index == 2) {
            refreshTime = getListView().getHeaderView().getRefreshTime();
            listAdapter.getData().clear();
            refreshByState(0);
        }
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
    }

    @Override
    public void onItemClick(View arg0, int arg1, BaseInfo arg2) {
        MemberInfo memberInfo = (MemberInfo) arg2;
        if (unableMemberIds != null && unableMemberIds.size() > 0 && unableMemberIds.contains(memberInfo.getId())) {
            return;
        } else {
            if (TextUtils.isEmpty(memberInfo.getSelected())) {
                // The count covers the whole selection set for dataBaseKey, not just this page.
                // With a limit of 1 and one member already picked, 1 + 1 = 2 > 1, so a toast is
                // shown and nothing changes.
                int selectedCount = ChooseMemberModel.getInstance().getSelectCount(dataBaseKey) + 1;
                if (selectedCount > maxCanSelected) {
                    showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
                    return;
                }
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo, true, dataBaseKey);
                // The model and the item are both updated so that the row's checkbox and the
                // counter stay in step. A non-empty marker means checked.
                memberInfo.setSelected("" + memberInfo.getId());
            } else {
                ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo, false, dataBaseKey);
                memberInfo.setSelected(null);
            }
        }
        listAdapter.notifyDataSetChanged();
        // The one event object is reused; index 1 tells the activity to redraw its count.
        hierarchyEvent.index = 1;
        AppContextBase.getInstance().getEventBus().post(hierarchyEvent);

    }

    @Override
    public void onPostLoad() {
        // Pull-to-refresh is off, and the first page is requested directly.
        getListView().setPullRefreshEnable(false);
        getListView().setDividerHeight(0);
        sendRequestData();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        setResumeNeedRefresh(false);
        setNeedCache(false);
        setErrorType(7);
        hierarchyEvent = new HierarchyListEvent();
        partTimeIdentity = getArguments().getInt("parttime_identity");
        // Bundle.getInt returns 0 for a missing key, so a missing limit and an explicit 0 both
        // become 500 here.
        maxCanSelected = getArguments().getInt("maxCanSelected");
        maxCanSelected = maxCanSelected == 0 ? 500 : maxCanSelected;
        chooseType = getArguments().getInt("chooseTyoe");
        dataBaseKey = getArguments().getBoolean("frommyself", false) ? "usualgroup" : "";
        unableOperateMember = getArguments().getString("unable_operate_member");
        if (!TextUtils.isEmpty(unableOperateMember)) {
            // The blocked users arrive as one string and are turned into member ids once, so each
            // bind only does a list lookup.
            unableMemberIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableOperateMember, partTimeIdentity != 1);
        }
        selectDataSource = getArguments().getString("select_datasource");
        radioDrawableAttr = new TypedValue();
        getActivity()
                .getTheme()
                .resolveAttribute(maxCanSelected == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, radioDrawableAttr,
                        true);
        hadBeenSelectedAttr = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedAttr, true);
        canNotSelectAttr = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, canNotSelectAttr, true);
    }

    /**
     * Resets to page 1 and empties the adapter so the next request's offset, which is the adapter
     * size, is 0.
     */
    public void refreshList() {
        page = 1;
        loadMode = 1;
        refreshTime = getListView().getHeaderView().getRefreshTime();
        listAdapter.getData().clear();
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        // The offset passed to the loader is the number of rows already shown, so each call
        // fetches the following page. For example, with 20 rows loaded and pageSize 20 the query
        // starts at 20.
        getHandler().onStart();
        MyTaskItem item = new MyTaskItem(new MyTaskListener() {
            Group<BaseInfo> loadedMembers = new Group<BaseInfo>();

            @Override
            public void get() {
                boolean hasPart = false;
                int dataType = 0;
                // map the choose type to the query's data type
                switch (chooseType) {
                case 7:
                    dataType = 5;
                    hasPart = false;
                    break;
                case 4:
                    dataType = 1;
                    hasPart = false;
                    break;
                case 5:
                    dataType = 2;
                    hasPart = false;
                    break;
                case 6:
                    dataType = 3;
                    hasPart = false;
                    break;
                case 8:
                    dataType = 8;
                    hasPart = true;
                    break;

                // Any type not listed keeps dataType 0; only type 8 asks for hasPart.
                default:
                    break;
                }
                loadedMembers.addAll(ChooseMemberModel
                        .getInstance()
                        .loadMemberListByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), listAdapter.getData().size(), pageSize,
                                dataType, hasPart, partTimeIdentity != 1, selectDataSource, dataBaseKey));
            }

            @Override
            public void update() {

                // The handler receives the loaded group, then the list is redrawn and the counter
                // refreshed, because loaded members may come back already marked as selected.
                getHandler().onSuccess(loadedMembers);
                listAdapter.notifyDataSetChanged();

                hierarchyEvent.index = 1;
                AppContextBase.getInstance().getEventBus().post(hierarchyEvent);

            }
        });

        new MyTask().execute(item);

    }

    @Override
    protected String getCacheKeyPrefix() {
        // Caching is turned off in onPreLoad, so no cache key prefix is supplied.
        return null;
    }

}
