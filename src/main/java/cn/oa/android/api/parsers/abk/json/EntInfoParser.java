/*
 * Maps a JSON object to an EntInfo through BaseParser's fromJson, adding no extra field handling.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.api.types.abk.EntInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EntInfoParser extends BaseParser<EntInfo> {
	@Override
	public EntInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
