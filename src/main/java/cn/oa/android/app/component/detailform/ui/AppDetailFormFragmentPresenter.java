/*
 * Routes taps on detail-form widgets to follow-up screens, after the inherited
 * JsonFormFragmentPresenter has handled the click. Each tapped view carries a key tag and a type
 * tag. The key names its field in the current step (stepName), and the type is matched against
 * CmpDetail constants. An attachment bar turns the field's JSON array into an attachment list for
 * the more-attachments screen. A person panel turns the field's JSON into a PersonPanelInfo and,
 * by the tapped child's key, opens a teleconference or a leave screen.
 */
package cn.oa.android.app.component.detailform.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.widgets.MeetingPersonView;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppDetailFormFragmentPresenter extends
		JsonFormFragmentPresenter {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		String key = (String) v.getTag(R.id.key);
		String type = (String) v.getTag(R.id.type);
		Logger.getLogger().d("detail onClick#key#type#",key,type);

		if (type.equals(CmpDetail.ATTACHMENT_MORE_BAR_VIEW)) {
			FieldInfo field = getView().getField(stepName, key);
			StepInfo step = getView().getStep(stepName);
			// An empty field value opens nothing.
			if(!StringUtil.isEmpty(field.getValue())){
				List attachments = new ArrayList<>();
				try {
					// A JSONException only prints a stack trace, so the screen still opens, with
					// an empty list.
					JSONArray jsonArray = new JSONArray(field.getValue());
					ArrayList list = new GroupParser(
							new AttachmentParser()).parse(jsonArray);
					if (list != null && list.size() > 0) {
						attachments.addAll(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The view's context is cast to AppDetailFormActivity for the object id, so that
				// context has to be an AppDetailFormActivity here.
				UIHelper.goMoreAttachmentActivity(
						(Activity) getView().getContext(), attachments, false,
						step.getModuleid(), ((AppDetailFormActivity) getView().getContext()).getObjId(), "", 0);
			}
		} else if (type.equals(CmpDetail.ATTACHMENT_MORE_BAR_VIEW)) {
			Log.i("chx", "attachment_more_bar_viewOnClick()");
		} else if (type.equals(CmpDetail.PERSONPANEL_VIEW)) {
			// The childKey tag has to hold an Integer; 6 and 5 are the only values acted on.
			int childKey = (Integer) v.getTag(R.id.childKey);
			Logger.getLogger().d("childKey"+String.valueOf(childKey));
			MeetingPersonView meetingPersonPanel = ((MeetingPersonView) getView()
					.findViewByKey(PersonPanelInfo.PERSON_PANEL_INFO_KEY));
			
			FieldInfo field = getView().getField(stepName, key);
			PersonPanelInfo personPanelInfo;
			try {
				personPanelInfo = JSONUtils.fromJson(field.getValue(),PersonPanelInfo.class);
				
				// 6: call button, 5: leave button
				if (6 == childKey) {
					UIHelper.pushTeleconFerenceActivity(
							(Activity) getView().getContext(), null,"",personPanelInfo.getPhoneuser() );
				} else if (5 == childKey) {
					// The absence held by the panel view wins; when it is empty, the value parsed
					// from the field is used.
					String clickTag = meetingPersonPanel.getAbsence();
					if(StringUtil.isEmpty(clickTag)){
						clickTag = personPanelInfo.getAbsence();
					}
					
					UIHelper.goLeaveActivity(
							(Activity) getView().getContext(), clickTag, personPanelInfo.getMeetingId(),
							personPanelInfo.getUserid(), personPanelInfo.getChairuser());
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
