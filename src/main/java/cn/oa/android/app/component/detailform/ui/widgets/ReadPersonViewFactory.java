package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadPersonViewFactory extends FormDetailWidgetFactoryBase {

	private Context context;
	private List<View> views;

	private void addChildView(Context context, JSONObject detail, String key, FieldInfo fieldInfo) {
		if (TextUtils.isEmpty(key)) {
			return;
		}

		String json = JSONUtils.getString(detail, key, null);
		if (TextUtils.isEmpty(json)) {
			return;
		}

		String allUsers = JSONUtils.getString(json, "all_users", "");
		if(!TextUtils.isEmpty(allUsers)){
			String readUsersStr = JSONUtils.getString(json, "read_users", "");
			String unReadUsersStr = JSONUtils.getString(json, "unread_users", "");
			boolean allMode = JSONUtils.getBoolean(json, "all_mode", false);
			
			ReadPersonView readView = new ReadPersonView(context);
			readView.setData(allUsers,readUsersStr,unReadUsersStr,key);
			views.add(readView);
		}
	}

	@Override
	public List<View> getViewsFromJson(final String tabName, final Context context,
			final FieldInfo info, CommonListener mListener) throws Exception {

		this.context = context;
		views = new ArrayList<View>();

		JSONObject detail = new JSONObject(info.getValue());
		if (detail.has("read_type")) { // 会议
			
			String type = detail.getString("read_type");
			Logger.getLogger().d("readpeopleview#"+type);
			//签到情况显示
			String readusers = "";
			String unreadusers = "";
			if(detail.has("meeting_users_sign"))
				readusers = detail.getString("meeting_users_sign");
			if(detail.has("meeting_users_un_sign"))
				unreadusers = detail.getString("meeting_users_un_sign");
			
	        //参与人
	        if (detail.has("meeting_users")) {
	            String meetingUsers = detail.getString("meeting_users");
	            ReadPersonView view1 = new ReadPersonView(context);
			    view1.setUserDataById(meetingUsers,"meeting_users",readusers,unreadusers);
			    views.add(view1);
	        }
	
	        //电话会议人员
	        if (detail.has("tele_users")) {
	            String teleUsers = detail.getString("tele_users");
	            ReadPersonView view1 = new ReadPersonView(context);
			    view1.setUserDataById(teleUsers, "tele_users","","");
				views.add(view1);
	        }
		}else{ //非会议应用处理
			if (detail.has("principal_user")) {
				addChildView(context, detail, "principal_user", info);
	        }
			
			if (detail.has("join_user")) { //执行人
	            addChildView(context, detail, "join_user", info);
	        }
	
	        if (detail.has("accept_user")) { //验收人
	        	addChildView(context, detail, "accept_user", info);
	        }
	
	        if (detail.has("main_to")) {
	        	addChildView(context, detail, "main_to", info);
	        }
	
	        if (detail.has("copy_to")) {
	        	addChildView(context, detail, "copy_to", info);
	        }
	
	        if (detail.has("secret_to")) {
	        	addChildView(context, detail, "secret_to", info);
	        }
	        
	        if(detail.has("all_users")){ //所有人
	        	addChildView(context, detail, "all_users", info);
	        }
	
	        if(detail.has("share_to")){ //应用共享
	        	addChildView(context, detail, "share_to", info);
	        }
		}
		
		return views;
	}
}
