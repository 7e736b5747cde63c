/*
 * Hosts the group list in a ListFragment under a title bar with add and search buttons. Once the
 * IM service connects, the activity registers on the app event bus, and events with codes 1120 and
 * 1121 hide or show the add button. The add button opens one of two creation flows. The
 * temporary-group flow returns through onActivityResult, which opens a one-to-one chat or asks the
 * group manager for a temporary group, depending on how many members were picked.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.dialog.SearchGroupDialog;
import cn.oa.android.app.im.ui.fragment.ListFragment;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.IMServiceConnector;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Group list activity
 */
public class GroupActivity extends ActivityBase {
	
	/**
	 * Passed to the temporary-group picker and matched in onActivityResult to recognise its
	 * result.
	 */
	public static final int createGroupRequestCode = 93;
	
	private Context context = this;
	
	private Button addButton;
	
	private Button searchButton;
	
	/**
	 * Tracks whether the add button is visible and chooses which flow the add button and search
	 * dialog use.
	 */
	private boolean showAddButton;
	
	private IMService imService;
	
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {

		@Override
		public void onIMServiceConnected() {
			logger.d("chatfragment#recent#onIMServiceConnected");
			imService = imServiceConnector.getIMService();
			if (imService == null) {
				return;
			}
			// Unregistering first keeps a repeated connect from registering the same subscriber
			// twice. Sticky registration also delivers the latest sticky event of each subscribed
			// type right away.
			getAppContext().getEventBus().unregister(context);
			getAppContext().getEventBus().registerSticky(context);
		}
		
		@Override
		public void onServiceDisconnected() {
			// Guarded because the bus registration happens only after a successful connect.
			if (getAppContext().getEventBus().isRegistered(context)) {
				getAppContext().getEventBus().unregister(context);
			}
		}
	};	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imServiceConnector.connect(context);
	}
	
	@Override
	public void onDestroy() {
		// The bus registration is removed before the service is disconnected and before
		// super.onDestroy runs.
		if (getAppContext().getEventBus().isRegistered(context)) {
			getAppContext().getEventBus().unregister(context);
		}
		imServiceConnector.disconnect(context);
		super.onDestroy();
	}
	
	public void onEventMainThread(EventSupporter eventSupporter) {
		switch (eventSupporter.what) {
		case 1120:
			// showAddButton is kept in step with the visibility so that the click and search
			// handlers see the current mode.
			addButton.setVisibility(View.GONE);
			showAddButton = false;
			break;

		case 1121:
			addButton.setVisibility(View.VISIBLE);
			showAddButton = true;
			break;
		}
	}
	
	@Override
	public void onFindViews() {
		addButton = (Button) getTitleBar().findViewById(R.id.btnGroupRightAdd);
		searchButton = (Button) getTitleBar().findViewById(R.id.btnGroupRightSearch);
		// Starts in the visible state until a bus event says otherwise.
		addButton.setVisibility(View.VISIBLE);
		showAddButton = true;
	}

	@Override
	public void onPostLoad() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// replace swaps out any fragment already in the container, so the list is not stacked
		// twice.
		transaction.replace(R.id.layContent, new ListFragment());
		transaction.commit();
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_group);
		getTitleBar().setTitleText(getString(R.string.group));
		getTitleBar().addRightView(R.layout.im_group_right_view);
		ViewUtils.setTitleBg(context, getTitleBar());
	}

	@Override
	public void onSetListensers() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the flag is false the create-group screen opens. Otherwise the
				// temporary-group picker starts with the current user as the only preselected
				// member.
				if (!showAddButton) {
					UIHelper.pushCreateGroupActivity(GroupActivity.this);
				}else {
					ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
					MemberInfo memberInfo = ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo());
					memberList.add(memberInfo);
					Tools.createTmepGroup(context,
							createGroupRequestCode, memberList, getAppContext().getUserNo()+"");
				}
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current add-button mode is passed on so that the search dialog can act on
				// it.
				new SearchGroupDialog(context, showAddButton).showSearchDialog(AppModule.ModuleCode.WECHAT,"搜索");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == createGroupRequestCode && resultCode == RESULT_OK) {
			String databaseKey = data.getStringExtra("database_key");
			// A missing key becomes an empty string before it is used in the member query.
			if (TextUtils.isEmpty(databaseKey)) {
				databaseKey = "";
			}
			List<MemberInfo> memberInfos = ChooseMemberModel.getInstance()
					.loadMemberListByCondition(0L, 0, Integer.MAX_VALUE,
							5, false, true, databaseKey);
			// Nothing was picked, so only the loading dialog is closed.
			if (memberInfos == null || memberInfos.size() == 0) {
				dismissLoadDialog();	
				return;
			}
			if (memberInfos.size() == 1) {
				UIHelper.pushChatActivity(this, memberInfos.get(0).getUserid(), false);
				dismissLoadDialog();
			}else if (memberInfos.size() == 2) {
				// 没选自己
				long myId = AppContextBase.getInstance().getUserNo();
				MemberInfo realMemberInfo = null;
				// With two members, the one whose id differs from the current user is chosen. If
				// neither matches the user, the later one in the list wins.
				for (MemberInfo memberInfo : memberInfos) {
					if (myId != memberInfo.getUserid()) {
						realMemberInfo = memberInfo;
					}
				}
				UIHelper.pushChatActivity(this, realMemberInfo.getUserid(), false);
				dismissLoadDialog();
			}else {
				// 群聊
				int count = 0;
				String memberNames;
				List<String> nameList = new ArrayList<String>();
				List<Long> userIds = new ArrayList<Long>();
				for (MemberInfo memberInfo : memberInfos) {
					// Only the first five names go into the group name, but every id is kept. With
					// seven members, five names are joined with commas and seven ids are sent.
					if (count < 5) {
						nameList.add(memberInfo.getProfname());
					}
					userIds.add(memberInfo.getUserid());
					count++;
				}

				// The current user is added if the picker left them out, so with seven others the
				// request carries eight ids.
				if (!userIds.contains(getAppContext().getUserNo())) {
					userIds.add(getAppContext().getUserNo());
				}

				showLoadDialog(getString(R.string.prepare_wechat));
				memberNames = StringUtil.join(nameList, ',');
				// imService is only set once the service has connected; its group manager is this singleton.
				IMGroupManager.getInstance().reqCreateTempGroup(memberNames, userIds, "group_temp");
			}
		}
	}
}
