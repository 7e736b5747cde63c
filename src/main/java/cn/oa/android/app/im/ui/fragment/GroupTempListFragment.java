/*
 * Shows the temporary groups the current user belongs to, split into created and joined blocks
 * under header rows, and reacts to group events from the event bus. onPreLoad reads the mode and
 * creates the lists, onPostLoad loads temp groups from IMModel and binds the GroupListAdapter, and
 * onEventMainThread keeps groupList current. It also completes temporary group creation: a success
 * flagged "group_temp" opens the new chat, and a failure shows an error and closes the loading
 * dialog. In forward mode, taps toggle a selection of at most nine groups.
 */
package cn.oa.android.app.im.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.adapter.GroupListAdapter;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupTempListFragment extends FragmentBase {
    private ArrayList<IMGroupInfo> groupList;
    private GroupListAdapter adapter;
    private ListView listView;
    private String mode;
    private ArrayList<IMGroupInfo> selectList;  // 选中的单位

    public ArrayList<IMGroupInfo> getSelectList() {
        return selectList;
    }

    /**
     * Opens the new group's chat, then closes the loading dialog.
     */
    public void onCreateGroupOK(IMGroupInfo entity) {
        UIHelper.pushChatActivity(getActivity(), entity.getGroupid(), true);
        dismissLoadDialog();
    }

    public void onEventMainThread(GroupEvent event) {
        switch (event.getEvent()) {
            case CREATE_GROUP_OK:
                // Only successes flagged "group_temp" are acted on; any other flag leaves the
                // screen unchanged, loading dialog included.
                if ("group_temp".equals(event.getFlag())) {
                    onCreateGroupOK(event.getGroupEntity());
                }
                break;
            // A creation failure shows the error message and closes the loading dialog.
            case CREATE_GROUP_FAIL:
                showToastInThread(getString(R.string.create_temp_group_failed));
                dismissLoadDialog();
                break;
            case EXIT_GROUP_SUCCESS:
                IMGroupInfo groupEntity = event.getGroupEntity();
                long peerId = groupEntity.getGroupid();
                String key = EntityChangeEngine.getSessionKey(peerId, SysConstant.SessionType.GROUP.value());
                // The local group record and its group-type session are deleted before the row is
                // dropped from the list.
                IMModel.getInstance().deleteGroup(peerId);
                IMModel.getInstance().deleteSession(key);

                boolean isFlag = false;
                int index = 0;
                // The scan records the last row with the exited id; only that row is removed, and
                // nothing is refreshed when no row matches.
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupid() == groupEntity.getGroupid()) {
                        index = i;
                        isFlag = true;
                    }
                }
                if (isFlag) {
                    groupList.remove(index);
                    adapter.notifyDataSetChanged();
                }
                break;
            // A member-change timeout reuses the creation-failure message and leaves the loading
            // dialog as it is.
            case CHANGE_GROUP_MEMBER_TIMEOUT:
                showToastInThread(getString(R.string.create_temp_group_failed));
                break;
            case UPDATE_GROUP_OK:
                IMGroupInfo updateGroup = event.getGroupEntity();
                // Every row with the same id takes the new name, then the whole list is redrawn.
                for (IMGroupInfo info : groupList) {
                    if (updateGroup.getGroupid() == info.getGroupid()) {
                        info.setName(updateGroup.getName());
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void onPostLoad() {
        ArrayList<IMGroupInfo> myGroups = new ArrayList<IMGroupInfo>();
        ArrayList<IMGroupInfo> joinGroups = new ArrayList<IMGroupInfo>();
        List<IMGroupInfo> groups = IMModel.getInstance().loadTempGroup();
        for (IMGroupInfo info : groups) {
            List<Long> userids = StringUtil.splitIds(info.getUserlist());
            long userno = AppContextBase.getInstance().getUserNo();
            // Membership is required for either block; the creator is text, so user 42 with
            // creator "42" counts as created and any other creator counts as joined.
            if (userids.contains(userno) && info.getCreator().equals(userno + "")) {
                myGroups.add(info);
            } else if (userids.contains(userno)) {
                joinGroups.add(info);
            }
        }

        // Header rows are bare IMGroupInfo objects that hold only a name; their group id is never
        // set here.
        IMGroupInfo group0 = new IMGroupInfo();
        IMGroupInfo group1 = new IMGroupInfo();
        String myInfo = String.format(getString(R.string.group_temp_create), myGroups.size() + "");
        String joinGroup = String.format(getString(R.string.group_temp_join), joinGroups.size() + "");
        group0.setName(myInfo);
        group1.setName(joinGroup);
        // A header is added only for a non-empty block, so with no created groups the list starts
        // at the joined header.
        if (myGroups.size() > 0)
            groupList.add(group0);
        groupList.addAll(myGroups);
        if (joinGroups.size() > 0)
            groupList.add(group1);
        groupList.addAll(joinGroups);
        adapter = new GroupListAdapter(getActivity(), groupList, mode);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPreLoad() {
        groupList = new ArrayList<IMGroupInfo>();
        // The mode read from the arguments decides in the click listener whether taps select
        // groups or open chats.
        mode = getArguments().getString(AppData.groupFlagKey);
        selectList = new ArrayList<IMGroupInfo>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_fragment_group);
    }

    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMGroupInfo info = groupList.get(position);
                // /当前的操作模式是转发操作
                if (AppData.transpondGroupKey.equals(mode)) {
                    // A group id of 0 turns the tap into a no-op in either mode, which keeps rows
                    // without an id out of the selection and out of chat.
                    if (info.getGroupid() == 0) {
                        return;
                    }
                    EventSupporter event = new EventSupporter();
                    if (selectList.contains(info)) {
                        selectList.remove(info);
                        event.what = 1130;
                    } else {
                        // With nine groups already selected, a new pick is refused with a toast;
                        // removing a selected group is always allowed.
                        if (selectList.size() >= 9) {
                            showToast("最多只能选择9个");
                            return;
                        }
                        selectList.add(info);
                        event.what = 1129;
                    }
                    event.setJson(JSONUtils.toJson(info));
                    // Listeners get the group as JSON, with what set to 1129 for an add and 1130
                    // for a removal.
                    getAppContext().getEventBus().post(event);
                    GroupListAdapter.ViewHolder holder = (GroupListAdapter.ViewHolder) view.getTag();
                    // The checkbox is flipped, and its state stored in the adapter's map under
                    // this position, only when the row view carries a holder with a checkbox; the
                    // selection list and the event are updated either way.
                    if (holder != null && holder.checkBox != null) {
                        holder.checkBox.toggle();// 反转CheckBox的选中状态
                        GroupListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                    }
                } else {
                    if (info.getGroupid() != 0) {
                        UIHelper.pushChatActivity(getActivity(), info.getGroupid(), true);
                    }
                }
            }
        });
    }
}
