package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.widgets.adapter.ReadPeopleAdapter;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadPersonView extends LinearLayout{
	
	private Context context;
	private ArrayList<MemberInfo> memberList;
	private ReadPeopleAdapter adapter;
	private LinearLayout parentLayout;
	private ImageView detailButton;
	private TextView titleView;
	private View bottomLine;

	private List<Long> allUserIds;
	private List<Long> readUserIds;
	private List<Long> unReadUserIds;
	private ArrayList<ReaderUserInfo> readerUsers;
	
	private boolean expanded = true;
	private String titleLabel = "";
	private boolean readerUser = true;
	private String userType;
	private boolean needCount = true;

	public ReadPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ReadPersonView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		memberList = new ArrayList<MemberInfo>();
		allUserIds = new ArrayList<Long>();
		readUserIds = new ArrayList<Long>();
		unReadUserIds = new ArrayList<Long>();
		readerUsers = new ArrayList<ReaderUserInfo>();
		View v = LayoutInflater.from(context).inflate(R.layout.view_read_people,this,true);
		parentLayout = (LinearLayout) v.findViewById(R.id.layReadParent);
		titleView = (TextView) v.findViewById(R.id.tvTitle);
		detailButton = (ImageView) v.findViewById(R.id.ivDetailBtn);
		MyGridView gv = (MyGridView) v.findViewById(R.id.gridview);
		gv.setHorizontalSpacing((ViewUtils.getScreenWith(context) - ViewUtil.dip2px(context, 30) - 
				ViewUtil.dip2px(context, 51)*5)/4);
		adapter = new ReadPeopleAdapter(context, memberList);
		gv.setAdapter(adapter);
		bottomLine = v.findViewById(R.id.viewLine);
		setOnclick();
		AppContextBase.getInstance().getEventBus().register(this);
	}
	
	public View getBottomLine() {
		return bottomLine;
	}

	public LinearLayout getLayReadParent(){
		return parentLayout;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppContextBase.getInstance().getEventBus().unregister(this);
	}
	
	public void onEventMainThread(EventSupporter event) {
		try{
			if (!"sign".equals(event.getType()) || !"meeting_users".equals(userType)) {
				return;
			}
			long userNo = AppContextBase.getInstance().getUserNo();
			for(ReaderUserInfo info : readerUsers){
				List<Long> toUsers = info.getToUsers();
				if(event.isSign()){ //签到
					if(info.getTitle().equals(context.getString(R.string.un_sign))){
						if(toUsers.contains(userNo)){
							toUsers.remove(userNo);
							info.setToUsers(toUsers);
						}
					}else{
						if(!toUsers.contains(userNo)){
							toUsers.add(userNo);
						}
						info.setToUsers(toUsers);
					}
				}else{
					if(info.getTitle().equals(context.getString(R.string.un_sign))){
						if(!toUsers.contains(userNo)){
							toUsers.add(userNo);
						}
						info.setToUsers(toUsers);
					}else{
						if(toUsers.contains(userNo)){
							toUsers.remove(userNo);
							info.setToUsers(toUsers);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void setOnclick() {
		if (this.readerUser) {
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("tele_users".equals(userType)){
						ArrayList<PeopleStateInfo> teleUsers = new ArrayList<PeopleStateInfo>();
						for(MemberInfo info:memberList){
							PeopleStateInfo psi = new PeopleStateInfo();
							psi.setParticipant(info.getPhone());
							psi.setUserName(info.getProfname());
							psi.setUserid(info.getUserid()+"");
							teleUsers.add(psi);
						}
						UIHelper.pushTeleconFerenceActivity((Activity) context, teleUsers,
								"", "");
					}else{
						cn.oa.android.support.app.util.UIHelper.goReaderUserActivity((Activity) context, titleLabel, "", readerUsers);
					}
				}
			});
		}
	}

	/**
	 * 初始化已读未读列表
	 */
	private void setReadUser(String readUsersStr, String unReadUsersStr) {
		try {
			if(!TextUtils.isEmpty(readUsersStr) && !TextUtils.isEmpty(unReadUsersStr)){
				addReadOrUnread(readUserIds, readUsersStr, true);
				addReadOrUnread(unReadUserIds, unReadUsersStr, false);
			}else if(!TextUtils.isEmpty(readUsersStr)){
				addReadOrUnread(readUserIds, readUsersStr, true);
				if(readUserIds.size() < allUserIds.size()){
					unReadUserIds.addAll(allUserIds);
					unReadUserIds.removeAll(readUserIds);
				}
				addReadOrUnread(unReadUserIds, unReadUsersStr, false);
			}else if(!TextUtils.isEmpty(unReadUsersStr)){
				addReadOrUnread(unReadUserIds, unReadUsersStr, false);
				if(unReadUserIds.size() < allUserIds.size()){
					readUserIds.addAll(allUserIds);
					readUserIds.removeAll(unReadUserIds);
				}
				addReadOrUnread(readUserIds, readUsersStr, true);
			}else{
				addReadOrUnread(allUserIds, "", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void addReadOrUnread(List<Long> readList,String str, boolean isread) throws JSONException {
		ReaderUserInfo ru = new ReaderUserInfo();
		if (!str.equals("0")) {
			if (str.indexOf("u") == -1) {
				if (!TextUtils.isEmpty(str)) {
					if (str.contains(",")) {
						List<Long> users = StringUtil.splitIds(str);
						readList.addAll(users);
					} else if (str.contains("user")) {
						List<Long> users = JSONUtils.parserUsers(str);
						readList.addAll(users);
					} else {
						long userId = StringUtil.getLong(str, 0);
						if(userId > 0){
							readList.add(userId);
						}
					}
				}
			} else {
				if (!TextUtils.isEmpty(str)) {
					if (str.contains(",")) {
						List<Long> users = StringUtil.splitIds(str);
						readList.addAll(users);
					} else if (str.contains("user")) {
						List<Long> users = JSONUtils.parserUsers(str);
						readList.addAll(users);
					} else {
						long userId = StringUtil.getLong(str, 0);
						if(userId > 0){
							readList.add(userId);
						}
					}
				}
			}
		}
		if("meeting_users".equals(userType)){
			if(isread){
				ru.setTitle(context.getString(R.string.sign_in));
			}else
				ru.setTitle(context.getString(R.string.un_sign));
		}else{
			if(isread){
				ru.setTitle(context.getString(R.string.read));
			}else
				ru.setTitle(context.getString(R.string.notread));
		}
		
		ru.setToUsers(readList);
		readerUsers.add(ru);
	}

	public void setTitle(String title){
		this.titleView.setText(title);
	}
	public void refreshTitle(String key) {
		if(!needCount){
			return;
		}
		if (key.equals("main_to")) {
			this.titleLabel = context.getString(R.string.read_view_main);
		} else if (key.equals("copy_to")) {
			this.titleLabel = context.getString(R.string.read_view_copy);
		} else if (key.equals("secret_to")) {
			this.titleLabel = context.getString(R.string.read_view_secret);
		} else if (key.equals("join_user")) {
			this.titleLabel = context.getString(R.string.read_view_join);
		} else if (key.equals("accept_user")) {
			this.titleLabel = context.getString(R.string.read_view_accept);
		}else if (key.equals("principal_user")) {
			this.titleLabel = context.getString(R.string.read_view_principal);
		} else if (key.equals("share_to")) {
			this.titleLabel = context.getString(R.string.read_view_share);
		}else{
			this.titleLabel = context.getString(R.string.read_view_all);
		}
		String title = String.format(context.getString(R.string.read_people_num), this.titleLabel,allUserIds.size());
		titleView.setText(title);
	}

	public void setNeedCount(boolean needCount){
		this.needCount = needCount;
	}
	
	public void setReaderUser(boolean defaultValue) {
		this.readerUser = defaultValue;
	}
	
	public void setUserDataById(String userIds,String titleString,String readusers,String unreadusers){
		if (cn.oa.android.lib.util.StringUtil.isEmpty(userIds) || userIds.equals("0")) {
			setVisibility(View.GONE);
			return;
		}
		
		userType = titleString;
		if (userIds.contains(",")) {
			List<Long> ids = StringUtil.splitIds(userIds);
			setUserDataById(ids,titleString,readusers,unreadusers);
		} else {
			long userId = StringUtil.getLong(userIds, 0);
			List<Long> ids = new ArrayList<Long>();
			ids.add(userId);
			setUserDataById(ids,titleString,readusers,unreadusers);
		}
	}
	
	public void setUserDataById(final List<Long> userIds,final String titleString,final String readusers,final String unreadusers) {

		if (userIds.size() == 0) {
			setVisibility(View.GONE);
			return;
		}

		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			@Override
			public void get() {
				List<Long> subList = new ArrayList<Long>();
				if(userIds.size() > 10){
					subList = userIds.subList(0, 10);
				}else{
					subList.addAll(userIds);
				}
				// 加载成员信息
				List<MemberInfo> memList = ColleagueModel.getInstance().loadMemberListByUsers(subList, true);
				memberList.clear();
				if(memList != null && memList.size() > 0){
					memberList.addAll(memList);
				}
			}

			@Override
			public void update() {
				adapter.notifyDataSetChanged();
				if(memberList.size() == 0){
					setVisibility(View.GONE);
				}
				Logger.getLogger().d("readpeopleview_memList#"+userIds.size());
				String title = null;
				if(titleString.equals("meeting_users")){
					title = String.format(context.getString(R.string.meeting_users), userIds.size());
					titleLabel = "签到情况";
					allUserIds.clear();
					allUserIds.addAll(userIds);
					setReadUser(readusers, unreadusers);
				}else if(titleString.equals("tele_users")){
					title = String.format(context.getString(R.string.call_user), userIds.size());
				}else{
					title = "";
				}
				titleView.setText(title);
			}
		};
		new MyTask()
		.execute(new MyTaskItem[] { taskItem });
	}
	
	public void setData(String allUsers,String readUsersStr, String unReadUsersStr,final String key) {
		try {
			if (allUsers.indexOf("u") == -1 && allUsers.indexOf("d") == -1  && allUsers.indexOf("p") == -1) {
				if("20381007".equals(allUsers)){ //所有人应用分享
					setAllUserData(key);
				}else{
					List<Long> users = StringUtil.splitIds(allUsers);
					allUserIds.addAll(users);
				}
			} else {
				List<Long> users = JSONUtils.parserUsers(allUsers);
				allUserIds.addAll(users);
			}
		} catch (JSONException e) {
			Log.e("ReadStatesItemView-----allUsers setData()----",e.toString());
		}

		if(allUserIds.size() > 0){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
		
		//已读未读
		setReadUser(readUsersStr, unReadUsersStr);
		
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			@Override
			public void get() {
				List<Long> subList = new ArrayList<Long>();
				if(expanded){
					if(allUserIds.size() > 10){
						subList = allUserIds.subList(0, 10);
					}else{
						subList.addAll(allUserIds);
					}
				}else{
					if(allUserIds.size() > 5){
						subList = allUserIds.subList(0, 5);
					}else{
						subList.addAll(allUserIds);
					}
				}
				// 加载成员信息
				List<MemberInfo> memList = ColleagueModel.getInstance().loadMemberListByUsers(subList, true);
				memberList.clear();
				if(memList != null && memList.size() > 0){
					memberList.addAll(memList);
				}
			}
			@Override
			public void update() {
				Logger.getLogger().d("readpeopleview_memList#"+memberList.size());
				adapter.notifyDataSetChanged();
				refreshTitle(key);
			}
		};
		new MyTask()
		.execute(new MyTaskItem[] { taskItem });
	}

	/**
	 * 应用分享所有人处理
	 */
	private void setAllUserData(final String key) {
		allUserIds.clear();
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			@Override
			public void get() {
				List<MemberInfo> memList = ColleagueModel.getInstance().loadMemberList("",0, Integer.MAX_VALUE, true);
				if(memList != null && memList.size() > 0){
					for(MemberInfo info:memList){
						allUserIds.add(info.getUserid());
					}
				}
			}
			@Override
			public void update() {
				if(allUserIds.size() > 0){
					setVisibility(View.VISIBLE);
				}
				refreshTitle(key);
			}
		};
		new MyTask().execute(new MyTaskItem[] { taskItem });
	}
}
