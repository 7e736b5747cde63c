/*
 * Turns one JSON object into a PushListInfo by passing it straight to the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushListInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListParse extends AbstractParser<PushListInfo> {

	@Override
	public PushListInfo parse(JSONObject jsonObject) throws JSONException {
		return fromJson(jsonObject);
	}
	
}
