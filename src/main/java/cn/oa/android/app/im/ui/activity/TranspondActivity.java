/*
 * Lets the user forward a batch of messages, passed in under "batch_list_message", to chosen chat
 * sessions. There are four routes: ticking up to 9 recent sessions and pressing "发送", tapping a
 * session found with the search field, picking members from a member picker, or picking groups
 * from TranspondGroupActivity. Each route sends every message in the list to each chosen session
 * through Tools.sendMessage and then closes the screen. The selection list and the checkbox map in
 * TranspondAdapter are kept in step by the row click handler.
 */
package cn.oa.android.app.im.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.event.IMFileEvent;
import cn.oa.android.app.im.ui.adapter.TranspondAdapter;
import cn.oa.android.app.im.utils.Tools;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMSessionManager;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TranspondActivity extends ActivityBase {
	private NestListView mlistView;
	private TextView newchatText,mSelectGroupText, mSelectNumText;
	private EditText mEdSearch;
	private PopupWindow popupWindow;
	private TextView popTitleText;
	private TranspondAdapter transpondAdapter;
	private ListView LvPoplistView;
	/**
	 * Sessions ticked in the main list, capped at 9; the "发送" button sends to exactly these.
	 */
	private ArrayList<RecentInfo> selectedListInfo;
	/**
	 * Copy of the recent sessions that backs the main list, so a clicked row's position indexes
	 * straight into it.
	 */
	private ArrayList<RecentInfo> recentListInfo;
	private MemberInfo myMember;
	/**
	 * Messages to forward; every send path loops over all of them for each target session.
	 */
	private List<MessageBase> list;
	/**
	 * Request code given to the member picker, so onActivityResult can tell its result apart.
	 */
	private int requestCodeInt = 2211;

	@Override
	public void onFindViews() {
		mlistView = (NestListView) findViewById(R.id.listview);
		newchatText = (TextView) findViewById(R.id.tvNewChat);
		mSelectGroupText = (TextView) findViewById(R.id.tvSelectGroup);
		mSelectNumText = (TextView) findViewById(R.id.tvSelectNum);
		// Reads selectedListInfo, so onPreLoad must already have created it when this runs.
		mSelectNumText.setText(String.format(getString(R.string.select_count), selectedListInfo.size()+""));
		mEdSearch = (EditText) findViewById(R.id.edSearch);
	}

	@Override
	public void onPostLoad() {
		myMember = new MemberInfo();
		myMember.setUserid(AppContextBase.getInstance().getUserNo());
		myMember.setProfname(AppContextBase.getInstance().getUserInfo().getUsername());
	}

	@Override
	public void onPreLoad() {
		list = (List<MessageBase>) getIntent().getSerializableExtra("batch_list_message");
		recentListInfo = new ArrayList<RecentInfo>();
		selectedListInfo = new ArrayList<RecentInfo>();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_transpond);
		getTitleBar().setTitleText(("转发选择"));
	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked the button does nothing and the screen stays open.
				if (selectedListInfo.size()==0) {
					return;
				}
				// Sends are sessions × messages, e.g. 3 ticked sessions and 2 messages make 6
				// sendMessage calls.
				for (RecentInfo recentInfo: selectedListInfo) {
					for(MessageBase message : list){
						Tools.sendMessage(recentInfo.getSessionKey(), message, message.getDisplaytype());
					}
				}
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Only this route posts the 5322 event before finishing; the search-popup and
				// picker routes finish without it.
				IMFileEvent event = new IMFileEvent(5322);
				getAppContext().getEventBus().post(event);
				finish();
			}
		});

		// Recent sessions are copied once here, so the main list does not follow later session
		// changes.
		recentListInfo.addAll(IMSessionManager.getInstance().getRecentListInfo());
		transpondAdapter = new TranspondAdapter(this, recentListInfo, true);
		mlistView.setAdapter(transpondAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TranspondAdapter.ViewHolder holder = (TranspondAdapter.ViewHolder) view.getTag();
				RecentInfo selectRecentInfo = recentListInfo.get(position);
				if (selectedListInfo.contains(selectRecentInfo)) {
					selectedListInfo.remove(selectRecentInfo);
				} else {
					// The cap only blocks additions: with 9 ticked, tapping a 10th shows the
					// toast, but tapping a ticked row still removes it.
					if (selectedListInfo.size()<9) {	
						selectedListInfo.add(selectRecentInfo);
					} else {
						showToast("最多只能选择9个");
						// Returning before the toggle keeps the checkbox unchanged when the add is
						// refused.
						return;
					}
				}
				// The checkbox is toggled only after the list changed, so its state matches
				// membership in selectedListInfo.
				holder.checkBox.toggle(); 
				// Check state is stored by row position in the adapter's shared map so recycled
				// rows redraw correctly.
				TranspondAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
				mSelectNumText.setText(String.format(getString(R.string.select_count), selectedListInfo.size()+""));
			}
		});

		newchatText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
				// Opens the member picker allowing up to 9 members; its result comes back through
				// onActivityResult under requestCodeInt.
				UIHelper.startSelectedMemberActivity(TranspondActivity.this, "p_member", "", 9, "",
						true, 0, 0, 0, 0, false, "", requestCodeInt);
			}
		});
		
		mSelectGroupText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The group screen returns its picks under "im_select_group", which the 114 branch
				// of onActivityResult reads.
				cn.oa.android.app.im.utils.UIHelper.pushTranspondGroupActivity(TranspondActivity.this);
			}
		});
		
		mEdSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			
				// Clearing the search text hides the popup instead of searching.
				if (StringUtil.isEmpty(arg0.toString())) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					return;
				}

				// The popup is created on the first non-empty text and then only shown again if it
				// was dismissed.
				if (popupWindow == null) {
					showPopupWindow();
				} else {
					if (!popupWindow.isShowing()) {
						popupWindow.showAsDropDown(mEdSearch, 0, 10);
					}
				}
				
				
				ArrayList<RecentInfo> popRecentList = new ArrayList<RecentInfo>();
				// Each keystroke runs a fresh query with the whole current text and rebuilds the
				// popup's list.
				popRecentList.addAll(IMSessionManager.getInstance().getRecentListInfo(arg0.toString()));
				
				
				if (popRecentList.size() > 0 ) {
					setPopList(popRecentList);		
				} else {				
					// With no match the title text is shown instead of the list, and tapping it
					// closes the popup.
					popTitleText.setVisibility(View.VISIBLE);
					LvPoplistView.setVisibility(View.GONE);
					popTitleText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * Builds a full-size popup anchored 10 px below the search field; INPUT_METHOD_NEEDED keeps
	 * the keyboard usable while it is open. popTitleText and LvPoplistView are only assigned here,
	 * so this must run before setPopList.
	 */
	private void showPopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.im_dialog_transpond, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(mEdSearch, 0, 10);
		popTitleText = (TextView) contentView.findViewById(R.id.tvPopTitle);
		LvPoplistView = (ListView) contentView
				.findViewById(R.id.lvPopListview);
	}
	
	/**
	 * Each call installs a new adapter over the latest results, so a row position always indexes
	 * into the popRecentList passed in.
	 */
	private void setPopList(final ArrayList<RecentInfo> popRecentList){
		popTitleText.setVisibility(View.GONE);
		LvPoplistView.setVisibility(View.VISIBLE);
		TranspondAdapter transpondAdapter = new TranspondAdapter(TranspondActivity.this, popRecentList, false);
		LvPoplistView.setAdapter(transpondAdapter);
		LvPoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One tap forwards every message to that single session and closes the screen,
				// ignoring any ticks in the main list.
				RecentInfo selectRecentInfo = popRecentList.get(position);
				for(MessageBase message : list){
					Tools.sendMessage(selectRecentInfo.getSessionKey(), message, message.getDisplaytype());
				}
				popupWindow.dismiss();
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==  requestCodeInt) {
			// Members are reloaded through ChooseMemberModel using "database_key"
			// (a missing key becomes ""), and each one is sent to as a single-chat session.
			if (resultCode == RESULT_OK) {
				ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
				String searchKey = (data.getStringExtra("database_key") == null ? ""
						: data.getStringExtra("database_key"));
				memberList.addAll(ChooseMemberModel
						.getInstance()
						.loadMemberListByCondition(0, 0,
								Integer.MAX_VALUE, 5, false, true, searchKey));
				for (MemberInfo memberInfo : memberList) {
					for(MessageBase message : list){
						Tools.sendMessage(EntityChangeEngine.getSessionKey(memberInfo.getUserid(),
								SysConstant.SessionType.SINGLE.value()), message, message.getDisplaytype());
					}
				}
				finish();
			}
		} else if (requestCode == 114){
			if (data!=null) {
				ArrayList<IMGroupInfo> imGroupList = (ArrayList<IMGroupInfo>) data.getSerializableExtra("im_select_group");
				// An empty or missing group list sends nothing but still closes the screen.
				if (imGroupList!=null && imGroupList.size()>0) {
					for (IMGroupInfo imGroupInfo : imGroupList) {
						for(MessageBase message : this.list){
							Tools.sendMessage(EntityChangeEngine.getSessionKey(imGroupInfo.getPeerid(),
									SysConstant.SessionType.GROUP.value()), message, message.getDisplaytype());
						}
					}
				}
				finish();
			}
		}
	}
}
