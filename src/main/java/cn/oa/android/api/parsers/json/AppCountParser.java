/*
 * Maps a JSON object to an AppCountInfo with the inherited fromJson and returns that result
 * without checking it.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AppCountInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页应用数目信息
 * 
 */
public class AppCountParser extends AbstractParser<AppCountInfo> {

	@Override
	public AppCountInfo parse(JSONObject json) throws JSONException {

		return fromJson(json);
	}

}
