/*
 * Maps update-check JSON to a CheckUpdateInfo and returns an empty instance rather than null when
 * fromJson produces nothing.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.api.types.CheckUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateParser extends AbstractParser<CheckUpdateInfo> {
	@Override
	public CheckUpdateInfo parse(JSONObject jsonValue) throws JSONException {
		CheckUpdateInfo data = fromJson(jsonValue);
		if(data == null) {
			data = new CheckUpdateInfo();
		}
		return data;
	}

}
