/*
 * Logs the raw JSON, maps it to a ListInfo and treats an object with no isread key as already read
 * by setting isread to 1. When the key is present, the value from fromJson is kept.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.ListInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListInfo json解析
 * 
 */
public class AppDataParser extends AbstractParser<ListInfo> {
	@Override
	public ListInfo parse(JSONObject jsonValue) throws JSONException {
		Logger.getLogger().d("AppDataParser#", jsonValue.toString());
		ListInfo list = fromJson(jsonValue);
		if (!jsonValue.has("isread")) {
			list.setIsread(1);
		}
		return list;
	}
}
