/*
 * Builds a MeetingPersonView that lists meeting participants by status from a field value holding
 * PersonPanelInfo JSON. Leave, unread, unsigned and unconfirmed users are added through
 * addMenuItem, while all, called, read, signed and confirmed users are set directly. Exactly one
 * view is returned whether or not it was populated, with the caller's listener attached.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.detailform.ui.PersonPanelInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:Panelbuilder
 *
 */
public class PersonPanelViewFactory extends FormDetailWidgetFactoryBase{

	public PersonPanelViewFactory(){
	}
	
	/**
	 * panelView 赋值
	 */
	@Override
	public List<View> getViewsFromJson(String tabName, Context context, FieldInfo fieldInfo,CommonListener listener) throws Exception
	{
		List<View> viewList = new ArrayList<View>();
		MeetingPersonView meetingPersonView  = new MeetingPersonView(context);
		// The field key and type are stored as view tags so that code receiving this view can tell
		// which field it belongs to.
		meetingPersonView.setTag(R.id.key, fieldInfo.getKey());
		meetingPersonView.setTag(R.id.type, fieldInfo.getType());

		String value = fieldInfo.getValue();
		if (!TextUtils.isEmpty(value)) {
			// An empty value, or JSON that parses to null, leaves the view unpopulated, but it is
			// still returned.
			PersonPanelInfo info= JSONUtils.fromJson(value, PersonPanelInfo.class);
			if (info != null) {
				meetingPersonView.setModuleid(info.getModuleid());
				meetingPersonView.setObjid(info.getObjid());
				meetingPersonView.setMeetingUser(info.getAllUsers());
				meetingPersonView.setCallUser(info.getCallUsers());
				meetingPersonView.addMenuItem(MeetingPersonView.leaveType,
						info.getDayOffUsers());//请假
				meetingPersonView.addMenuItem(MeetingPersonView.unreadType, info.getUnReadUsers());//未阅
				meetingPersonView.addMenuItem(MeetingPersonView.unsignType, info.getUnSignUsers());//未签
				meetingPersonView.addMenuItem(MeetingPersonView.unconfirmType, info.getUnConfirmUsers());//未确认
				meetingPersonView.setReadUser(info.getReadUsers());//已阅
				meetingPersonView.setSign(info.getSignUsers());//已签
				meetingPersonView.setConfirm(info.getConfirmUsers());//已确认
			}

		}
		// The listener is attached even when no user data was set.
		meetingPersonView.setOnClickListener(listener);
		viewList.add(meetingPersonView);
		return viewList;
	}
}
