/*
 * Reads the "data" object of a response into a TodayListInfo, with its "list" array parsed item by
 * item by TodayParser and its "total" count.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayListParser extends AbstractParser<TodayListInfo> {

	@Override
	public TodayListInfo parse(JSONObject json) throws JSONException {
		TodayListInfo info = new TodayListInfo();
		// getJSONObject throws JSONException when "data" is missing or is not an object, which
		// fails the whole parse; a missing "list" or "total" only leaves that field unset.
		JSONObject data = json.getJSONObject("data");
		if(data.has("list")){
			JSONArray jisonArray=data.getJSONArray("list");
			info.setList(new GroupParser<TodayInfo>(new TodayParser()).parse(jisonArray));
		}
		if(data.has("total")){
			info.setTotal(data.getInt("total"));
		}
		return info;
	}

	
	
}
