/*
 * Builds a MessageNumInfo from a flat JSON object of message counts, copying nine keys as strings
 * into matching setters.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.MessageNumInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNumParser extends AbstractParser<MessageNumInfo> {

	@Override
	public MessageNumInfo parse(JSONObject json) throws JSONException {
		MessageNumInfo mni = new MessageNumInfo();

		// Each key is checked with has first, so a missing key leaves its field unset instead of
		// making getString throw JSONException; the keys are independent, so any subset may be
		// present.
		if (json.has("sys")) {
			mni.setSys(json.getString("sys"));
		}
		if (json.has("pms")) {
			mni.setPms(json.getString("pms"));
		}
		if (json.has("report")) {
			mni.setReport(json.getString("report"));
		}
		if (json.has("plan")) {
			mni.setPlan(json.getString("plan"));
		}
		if (json.has("task_unstart")) {
			mni.setTask_unstart(json.getString("task_unstart"));
		}
		if (json.has("task_unaccept")) {
			mni.setTask_unaccept(json.getString("task_unaccept"));
		}
		if (json.has("news")) {
			mni.setNews(json.getString("news"));
		}
		if (json.has("acitvity")) {
			mni.setAcitvity(json.getString("acitvity"));
		}
		if (json.has("meeting")) {
			mni.setMeeting(json.getString("meeting"));
		}
		return mni;
	}

}
