/*
 * Builds a new group from a name, an introduction, a notice and a grid of chosen members. The grid
 * starts with the current user plus an add tile. Tapping the add tile opens the people chooser
 * with the current selection. The chooser's result comes back through onActivityResult, which
 * merges the returned members into both lists and refreshes the grid and the count. The activity
 * also binds to the IM service and, once connected, registers itself on the app event bus; it
 * unregisters on disconnect and in onDestroy.
 */
package cn.oa.android.app.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.adapter.GroupMemberAdapter;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.IMServiceConnector;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;

public class CreateGroupActivity extends ActivityBase {

    private EditText groupNameEdit, introduceEdit, noticeEdit;

    private TextView memberCountView;

    private RelativeLayout memberLayout;

    private GridView memberGrid;

    /**
     * Ties the chooser's result to onActivityResult.
     */
    public static final int SELECT_MEMBER_REQUEST_CODE = 1001;

    /**
     * This activity itself, used as the event bus subscriber and as the target of the service
     * connector.
     */
    private Context context = this;

    private IMService imService;

    /**
     * Holds only real members and drives the member count.
     */
    private ArrayList<MemberInfo> selectedMembers;

    private GroupMemberAdapter memberAdapter;

    /**
     * What the grid adapter shows: the same members plus one add tile.
     */
    private ArrayList<MemberInfo> memberList;

    /**
     * Example: [me, +] has the tile removed at min(4,1)=1 and gains a and b, giving [me,a,b,+].
     * Adding c, d and e removes index 3, grows the list to six and reinserts the tile at 4, giving
     * [me,a,b,c,+,d,e]. No de-duplication is done, so a member returned again is added again.
     */
    private void AddMember(ArrayList<MemberInfo> members) {
        selectedMembers.addAll(members);
        // drop the "add" placeholder (last entry, or index 4 once the grid is longer), append members, then re-insert it
        memberList.remove(Math.min(4, memberList.size() - 1));
        memberList.addAll(members);
        MemberInfo member = new MemberInfo();
        if (memberList.size() > 4) {
            memberList.add(4, member);
        } else {
            memberList.add(member);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request is handled. A null or empty list leaves both lists
        // and the count unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_MEMBER_REQUEST_CODE) {
            ArrayList<MemberInfo> list = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
            if (list != null && list.size() != 0) {
                AddMember(list);
                memberAdapter.notifyDataSetChanged();
                // Fills the count into the format string, for example "3" after two members were
                // added to the current user.
                memberCountView.setText(String.format(getString(R.string.group_temp_member), "" + selectedMembers.size()));
            }
        }
    }

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            IMServiceConnector.logger.d("chatfragment#recent#onIMServiceConnected");
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            // Unregistering first keeps a repeated connect from registering the same subscriber
            // twice. The sticky registration delivers the latest sticky events right away.
            getAppContext().getEventBus().unregister(context);
            getAppContext().getEventBus().registerSticky(context);
        }

        @Override
        public void onServiceDisconnected() {
            // Guarded because onDestroy may already have unregistered this subscriber.
            if (getAppContext().getEventBus().isRegistered(context)) {
                getAppContext().getEventBus().unregister(context);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with disconnect in onDestroy.
        imServiceConnector.connect(context);
    }

    @Override
    public void onDestroy() {
        // Unregisters before disconnecting and before the base class tears down.
        if (getAppContext().getEventBus().isRegistered(context)) {
            getAppContext().getEventBus().unregister(context);
        }
        imServiceConnector.disconnect(context);
        super.onDestroy();
    }

    @Override
    public void onFindViews() {
        groupNameEdit = (EditText) findViewById(R.id.etGroupName);
        introduceEdit = (EditText) findViewById(R.id.etGroupintroduce);
        noticeEdit = (EditText) findViewById(R.id.etGroupNotice);
        memberCountView = (TextView) findViewById(R.id.tvGroupMember);
        memberLayout = (RelativeLayout) findViewById(R.id.layGroupMember);
        memberGrid = (GridView) findViewById(R.id.gvMembers);
    }

    @Override
    public void onSetListensers() {
        setRightViewForNewButton(getString(R.string.submit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String groupName = groupNameEdit.getText().toString().trim();
                // A blank or whitespace-only name shows a toast and stops the submit.
                if (StringUtil.isEmpty(groupName)) {
                    showToast(R.string.group_name_null);
                } else {
                    String introduce = introduceEdit.getText().toString().trim();
                    String note = noticeEdit.getText().toString().trim();
                }
            }
        });

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberInfo member = memberList.get(position);
                // a member with user id 0 is the "add member" placeholder
                if (member.getUserid() == 0) {
                    // Passes the current selection so the chooser starts from it. The chooser's
                    // result returns through onActivityResult with SELECT_MEMBER_REQUEST_CODE.
                    UIHelper.startChoosePeopleActivity(CreateGroupActivity.this, "", "", 100,
                            null, null, selectedMembers, false, 0, 0, 0, 0,
                            SELECT_MEMBER_REQUEST_CODE);
                } else {
                    // Any real member tile opens that member's home page.
                    UIHelper.pushHomePageActivity(CreateGroupActivity.this, member);
                }
            }
        });
    }

    @Override
    public void onPreLoad() {
        selectedMembers = new ArrayList<MemberInfo>();
        memberList = new ArrayList<MemberInfo>();
        // The current user, loaded by user number, is the first entry in both lists.
        MemberInfo me = ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo());
        selectedMembers.add(me);
        memberList.add(me);
        // This blank MemberInfo is the add tile that onItemClick recognizes.
        MemberInfo member = new MemberInfo();
        memberList.add(member);
        // The adapter is built over memberList. AddMember changes that list, and onActivityResult
        // then notifies the adapter.
        memberAdapter = new GroupMemberAdapter(context, memberList);
    }

    @Override
    public void onPostLoad() {
        // Needs the adapter from onPreLoad and the grid from onFindViews.
        memberGrid.setAdapter(memberAdapter);
        memberCountView.setText(String.format(getString(R.string.group_temp_member), "" + selectedMembers.size()));
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_activity_create_group);
        getTitleBar().setTitleText(R.string.create_group);
        getTitleBar().setTitleBarCenter();
        setLeftView(1);
    }
}
