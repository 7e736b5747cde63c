/*
 * Runs the contact picker screen: it reads the preselected members, the selection limit and the
 * choose permission from the launching Intent, hosts a single tab whose ContactListFragment shows
 * the contacts, and keeps the current selection in two parallel lists. checkMemberList holds
 * ContactInfo objects and checkMemberIds holds their phone numbers; the list fragments read and
 * replace both through the public getters and setters. The bottom SelectedPeopleBar mirrors
 * checkMemberList, and tapping its count opens a separate selected-people screen whose result
 * replaces both lists. Submitting converts the selection to MemberInfo and returns it with
 * RESULT_OK.
 */
package cn.oa.android.app.component.contact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends TabActivityBase
        implements SelectedPeopleBar.PeopleBarCallBack {
    /**
     * Request code for the selected-people screen; onActivityResult matches on it.
     */
    public static final int SELECT_CONTACT_REQUEST = 191;
    public static final String TAG = ContactActivity.class.getSimpleName();
    private ArrayList<ContactInfo> checkMemberList;
    public ArrayList<String> checkMemberIds;
    /**
     * Used when the launching Intent has no "maxCanSelected" extra, so by default only one person
     * can be chosen.
     */
    private int defaultMaxSelectNum = 1;
    private int maxSelectNum;
    private String formItem = "";

    /**
     * Message code that refreshHandler dispatches to refreshSelectedBarInHandler.
     */
    private final int REFRESH_SELECTED_BAR_WHAT = 888;
    public String choosePermission = "p_memberp_positionp_department"; //默认选人权限

    /**
     * Matches entries by phone only, not by object identity. Adding is skipped when any entry
     * already has that phone, so the list holds no duplicate phones. Deleting removes only the
     * first match, and does nothing when there is none. For example, with phones ["111", "222"],
     * deleting a member with phone "222" finds index 1 and removes it.
     */
    public static void addOrDelMember(ArrayList<ContactInfo> memberList, ContactInfo member, boolean isAdd) {
        int removeIndex = -1;
        for (int i = 0; i < memberList.size(); i++) {
            ContactInfo m = memberList.get(i);
            if (m.getPhone().equals(member.getPhone())) {
                removeIndex = i;
                break;
            }
        }
        if (!isAdd) {
            if (removeIndex != -1) {
                memberList.remove(removeIndex);
            }
        } else {
            if (removeIndex == -1) {
                memberList.add(member);
            }
        }
    }

    /**
     * Builds new MemberInfo objects carrying only phone, pinyin and name (stored as profname);
     * other fields of ContactInfo are not copied.
     */
    private ArrayList<MemberInfo> getMemberList(ArrayList<ContactInfo> source) {
        ArrayList<MemberInfo> dest = new ArrayList<MemberInfo>();
        for (ContactInfo m : source) {
            MemberInfo t = new MemberInfo();
            t.setPhone(m.getPhone());
            t.setPinyin(m.getPinyin());
            t.setProfname(m.getName());
            dest.add(t);
        }
        return dest;
    }

    private static final String LIST_FRAGMENT_TAG = "people";
    private ContactListFragment listFragment = null;

    private SelectedPeopleBar selectedPeopleBar;
    private ContactSearchDialog  searchDialog;

    @Override
    protected void onLoadTabs() {
        List<Navigation> navigations = new ArrayList<Navigation>();
        //列表fragment
        Navigation listNav = new Navigation(LIST_FRAGMENT_TAG, "选人");
        navigations.add(listNav);
        setViews(navigations, 0, new Class<?>[]{ContactListFragment.class});
    }

    /**
     * A limit of 0 or less means no limit. With maxSelectNum 3 and 4 people chosen, the toast
     * shows 4 and the screen stays open. Otherwise the launching Intent is reused as the result,
     * so its other extras go back to the caller with "formitem" and "select_member" overwritten.
     */
    private void onChoice() {
        if (maxSelectNum > 0 && checkMemberList.size() > maxSelectNum) {
            showToast(String.format(getResources().getString(R.string.oa_user_than_selected), checkMemberList.size()));
            return;
        }
        Intent intent = getIntent();
        intent.putExtra("formitem", formItem);
        intent.putExtra("select_member", getMemberList(getCheckMemberlist()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNumTextViewClick() {
        //点击已选人进入已选人界面
        UIHelper.gotoSelectContact(this, getCheckMemberlist(), checkMemberIds, SELECT_CONTACT_REQUEST);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        //接收传参
        checkMemberList = new ArrayList<ContactInfo>();
        checkMemberIds = new ArrayList<String>();
        this.formItem = getIntent().getStringExtra("formitem");
        this.maxSelectNum = getIntent().getIntExtra("maxCanSelected", defaultMaxSelectNum);
        this.choosePermission = getIntent().getStringExtra("choose_permission");
        // An empty or missing permission falls back to the default, which includes "p_member";
        // ContactListFragment needs that to build its contacts tab.
        if (choosePermission == null || TextUtils.isEmpty(choosePermission)) {
            choosePermission = "p_memberp_positionp_department";
        }
        //传入的已选人转为ContactInfo，按phone记录选中
        ArrayList<MemberInfo> selectedMembers = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("select_member");
        if (selectedMembers != null && selectedMembers.size() > 0) {
            for (MemberInfo memberInfo : selectedMembers) {
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setName(memberInfo.getProfname());
                contactInfo.setPhone(memberInfo.getPhone());
                contactInfo.setPinyin(memberInfo.getPinyin());
                checkMemberList.add(contactInfo);
            }
            // checkMemberIds is filled in the same order as checkMemberList, so index i of each
            // refers to the same person.
            for (int i = 0; i < checkMemberList.size(); i++) {
                getCheckMemberIds().add(checkMemberList.get(i).getPhone());
            }
        }

    }

    @Override
    public void onPostLoad() {
    }

    /**
     * 刷新已选人列表
     */
    public void refreshSelectedBar() {
        // Posts the refresh to the main-thread Handler rather than updating the bar directly, so
        // callers outside the main thread can use it.
        refreshHandler.sendEmptyMessage(REFRESH_SELECTED_BAR_WHAT);
    }

    /**
     * 跟选人框相关
     */
    @Override
    public void onSetListensers() {
        super.onSetListensers();
        //增加底部选人框
        selectedPeopleBar = new SelectedPeopleBar(this);
        selectedPeopleBar.setPeopleBarCallBack(this);
        // The bar has to exist before setCheckMemberlist or the handler runs, because both write
        // to it.
        this.getAbBottomBar().setBottomView(selectedPeopleBar);

        setLeftView(1);
        View view = inflater.inflate(R.layout.oa_titlebar_button, null);
        setRightView(view);
        Button button_search = (Button) view.findViewById(R.id.btnSearch);
        Button button_add = (Button) view.findViewById(R.id.btnAdd);
        Button button_syn = (Button) view.findViewById(R.id.btnSyn);

        button_add.setVisibility(View.GONE);
        button_search.setVisibility(View.VISIBLE);

        button_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                searchDialog.showSearchDialog(AppModule.ModuleCode.NOTICE,"");
            }
        });

        button_syn.setVisibility(View.GONE);

        // Created after the search listener is set; that is fine because the listener reads
        // searchDialog only when the button is tapped.
        searchDialog = new ContactSearchDialog (this);
    }

    public void setCheckMemberlist(ArrayList<ContactInfo> checklist) {
        // Takes over the caller's list rather than copying it, and redraws the bar at once on the
        // calling thread.
        this.checkMemberList = checklist;
        refreshSelectedBarInHandler();
    }

    public ArrayList<ContactInfo> getCheckMemberlist() {
        return checkMemberList;
    }

    public ArrayList<String> getCheckMemberIds() {
        Log.d("selectedUsersId===" + checkMemberIds.toString());
        return checkMemberIds;
    }

    public void setSelectedUsers(ArrayList<String> selectedUsers) {
        // Replaces the list reference. ContactFragment's row binding calls getCheckMemberIds each
        // time, so it always sees the newest list.
        this.checkMemberIds = selectedUsers;
    }

    /**
     * 从已选人中删除，列表刷新后不再勾选
     */
    @Override
    public void delete(final Node t) {
        // Only nodes of type 0 are handled here, and their data must be a MemberInfo. When no ids
        // are selected the method returns early and does not redraw the list.
        if (t.type == 0) {
            if (checkMemberIds == null || checkMemberIds.size() == 0) return;
            MemberInfo model = (MemberInfo) t.data;
            String phone = model.getPhone();
            ContactInfo memberInfo = new ContactInfo();
            memberInfo.setName(model.getProfname());
            memberInfo.setPhone(model.getPhone());
            memberInfo.setUserid(model.getUserid());
            // Removal matches by phone, so the new ContactInfo only needs the phone to remove the
            // matching stored entry.
            addOrDelMember(checkMemberList, memberInfo, false);
            //同时移除checkMemberIds中对应项，列表刷新后CheckBox随之更新
            if (checkMemberIds.contains(phone)) {
                checkMemberIds.remove(phone);
            }
        }

        // The list is redrawn so the row for the removed person binds again against the updated
        // checkMemberIds and shows as unchecked.
        if (getListFragment() != null)
            listFragment.notifyAdapter();
    }

    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_SELECTED_BAR_WHAT:
                    refreshSelectedBarInHandler();
                    break;
            }
        }

        ;
    };

    private void refreshSelectedBarInHandler() {
        selectedPeopleBar.setPelples(getMemberList(checkMemberList), null, null);
    }

    public void notifyChoosePeopleList() {
        if (getListFragment() != null)
            listFragment.notifyChoosePeople();
    }

    public void notifyList() {
        if (getListFragment() != null)
            listFragment.notifyAdapter();
    }

    public ContactListFragment getListFragment() {
        if (listFragment == null) {
            // Found by the same tag given to the Navigation in onLoadTabs, then cached. It stays
            // null until that fragment has been added.
            listFragment = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        }
        return listFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the selected-people screen are handled here, and only when the user
        // confirmed them.
        if (requestCode == ContactActivity.SELECT_CONTACT_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) data.getSerializableExtra("select_member");
                if (list != null) {
                    // Both lists are cleared and refilled in place rather than replaced, so
                    // ContactFragment's existing references to them stay valid. The ids come from
                    // each returned contact's phone.
                    checkMemberIds.clear();
                    getCheckMemberlist().clear();
                    for (int k = 0; k < list.size(); k++) {
                        checkMemberIds.add(list.get(k).getPhone());
                        getCheckMemberlist().add(list.get(k));
                    }
                    setSelectedUsers(checkMemberIds);
                }
                // Runs even when the result had no list: the contact rows redraw their checkboxes
                // and the bar refresh is queued.
                notifyList();
                refreshSelectedBar();
            }

        }
    }

    @Override
    public void onSubmitClick() {
        onChoice();
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

}
