/*
 * Lists the group members passed in the intent, puts the member count in the title, and opens a
 * member's home page when a row is tapped.
 */
package cn.oa.android.app.im.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.adapter.ListMemberAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;

import java.util.ArrayList;

public class EditGroupMemberActivity extends ActivityBase {

    private ListView memberListView;
    private ListMemberAdapter memberAdapter;
    private ArrayList<MemberInfo> members;

    @Override
    public void onFindViews() {
        memberListView = (ListView) findViewById(R.id.listView);
        // Needs members from onPreLoad, because the adapter is built over that list here.
        memberAdapter = new ListMemberAdapter(this, members);
        memberListView.setAdapter(memberAdapter);
    }

    @Override
    public void onSetListensers() {
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list that was given to the adapter.
                MemberInfo memberInfo = members.get(position);
                UIHelper.pushHomePageActivity(EditGroupMemberActivity.this, memberInfo);
            }
        });
    }

    @Override
    public void onPreLoad() {
        members = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("members");
    }

    @Override
    public void onPostLoad() {
        // The title shows members.size() formatted into the group-member string.
        getTitleBar().setTitleText(String.format(getString(R.string.group_member), members.size()));
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_activity_edit_member);
    }

}
