/*
 * Maps one JSON object to a PushMsgInfo through the inherited fromJson, with nothing added.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.PushMsgInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgInfoParser extends AbstractParser<PushMsgInfo> {

	@Override
	public PushMsgInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
