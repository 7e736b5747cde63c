/*
 * Shows the normal groups the current user belongs to, split into groups they created and groups
 * they joined, each block under a header row. onPreLoad reads the mode argument and creates the
 * lists, onPostLoad loads groups from IMModel and fills groupList for the GroupListAdapter, and
 * onEventMainThread keeps that list in step with renames and exits. In forward mode, taps build a
 * selection of up to nine groups and announce each change on the event bus; otherwise a tap opens
 * the group chat.
 */
package cn.oa.android.app.im.ui.fragment;

import android.annotation.SuppressLint;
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

public class GroupListFragment extends FragmentBase {
	/**
	 * Backing list shared with the adapter, header rows included, so row positions index it
	 * directly.
	 */
	private ArrayList<IMGroupInfo> groupList;
	private GroupListAdapter adapter;
	private ListView listView;
	private String mode;
	private ArrayList<IMGroupInfo> selectList;  // 选中的单位
	/**
	 * Header rows are recognised by reference; both fields are set in onPostLoad even when their
	 * section is empty and the header is not added.
	 */
	private IMGroupInfo createdHeader;
	private IMGroupInfo joinedHeader;

	public ArrayList<IMGroupInfo> getSelectList() {
		return selectList;
	}

	public void onEventMainThread(GroupEvent event) {
		switch (event.getEvent()) {
		case UPDATE_GROUP_OK:
			IMGroupInfo entity = event.getGroupEntity();
			// Every row with the updated id is renamed, and the adapter is notified even when
			// nothing matched.
			for(IMGroupInfo info : groupList){
                if(entity.getGroupid() == info.getGroupid()){
                    info.setName(entity.getName());
                }
			}
            adapter.notifyDataSetChanged();
			break;
		case EXIT_GROUP_SUCCESS:
                IMGroupInfo groupEntity = event.getGroupEntity();
                long peerId = groupEntity.getGroupid();
                String key = EntityChangeEngine.getSessionKey(peerId, SysConstant.SessionType.GROUP.value());
                IMModel.getInstance().deleteGroup(peerId);
                IMModel.getInstance().deleteSession(key);

                boolean isFlag = false;
                int index = 0;
                // The scan keeps the last matching index and removes only that row; if no row
                // matches, the list and the adapter are left untouched.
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
		List<IMGroupInfo> groups = IMModel.getInstance().loadNormalGroup();
		for (IMGroupInfo info : groups) {
			List<Long> userids = StringUtil.splitIds(info.getUserlist());
			long userno = AppContextBase.getInstance().getUserNo();
			// The creator is stored as text and compared with the user number written in decimal,
			// so user 42 with creator "42" lands in myGroups; groups whose userlist lacks the user
			// go into neither list.
			if (userids.contains(userno) && info.getCreator().equals(userno + "")) {
				myGroups.add(info);
			} else if (userids.contains(userno)) {
				joinGroups.add(info);
			}
		}

		IMGroupInfo group0 = new IMGroupInfo();
		IMGroupInfo group1 = new IMGroupInfo();
		String myInfo = String.format(getString(R.string.group_create), myGroups.size() + "");
		String joinGroup = String.format(getString(R.string.group_join), joinGroups.size() + "");
		group0.setName(myInfo);
		group1.setName(joinGroup);
		createdHeader = group0;
		joinedHeader = group1;
		// A header is added only when its section has groups, so an empty section shows neither a
		// header nor rows.
		if (myGroups.size() > 0)
			groupList.add(group0);
		groupList.addAll(myGroups);
		if (joinGroups.size() > 0)
			groupList.add(group1);
		groupList.addAll(joinGroups);
		adapter = new GroupListAdapter(getActivity(), groupList, mode);
		listView.setAdapter(adapter);

	}

	@SuppressLint("NewApi")
	@Override
	public void onPreLoad() {
		// The mode comes from the fragment arguments and decides in the click listener whether
		// taps select groups or open chats.
		mode = getArguments().getString(AppData.groupFlagKey);
		groupList = new ArrayList<IMGroupInfo>();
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
				// The position indexes groupList directly, header rows included, so a header tap
				// also lands here and is ignored.
				IMGroupInfo info = groupList.get(position);
				if (info == createdHeader || info == joinedHeader) {
					return;
				}
				// /当前的操作模式是转发操作
				if (AppData.transpondGroupKey.equals(mode)) {
					EventSupporter event = new EventSupporter();
					if (selectList.contains(info)) {
						selectList.remove(info);
						event.what = 1130;
					} else {
						// With nine groups already selected, a new pick is refused with a toast
						// and nothing else changes; deselecting has no limit.
						if (selectList.size() >= 9) {
							showToast("最多只能选择9个");
							return;
						}
						selectList.add(info);
						event.what = 1129;
					}
					// The posted event carries the group as JSON, with what set to 1129 after an
					// add and 1130 after a removal.
					event.setJson(JSONUtils.toJson(info));
					getAppContext().getEventBus().post(event);
					GroupListAdapter.ViewHolder holder = (GroupListAdapter.ViewHolder) view.getTag();
					holder.checkBox.toggle();// 反转CheckBox的选中状态
					// The new checkbox state is stored in the adapter's shared selection map under
					// this position, so the adapter can read it back by position.
					GroupListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
				} else {
					UIHelper.pushChatActivity(getActivity(), info.getGroupid(), true);
				}
			}
		});
	}
}
