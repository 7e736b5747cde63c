/*
 * Maps a detail item to a DetailItemInfo and stores its itemdetail object as a JSON string,
 * passing an empty JSONObject as the fallback for the lookup.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.dao.DetailItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailItemParser extends AbstractParser<DetailItemInfo> {

	@Override
	public DetailItemInfo parse(JSONObject jsonValue) throws JSONException {
		DetailItemInfo data = fromJson(jsonValue);
		data.setItemdetail_data(JSONUtils.getJSONObject(jsonValue, "itemdetail", new JSONObject()).toString());

		return data;
	}
}
