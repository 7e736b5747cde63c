/*
 * Turns one notice detail JSON object into a PushMsgNoticeDetailInfo by delegating to the
 * inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushMsgNoticeDetailInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgNotifyDetailParser extends AbstractParser<PushMsgNoticeDetailInfo> {

	@Override
	public PushMsgNoticeDetailInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
