/*
 * Maps one today entry object to a TodayInfo through the inherited fromJson; TodayListParser uses
 * it for each list item.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayParser extends AbstractParser<TodayInfo> {

	@Override
	public TodayInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
