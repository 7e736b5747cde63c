/*
 * Parses the tab-screen response from the data string returned by parseResult. menulist elements
 * become tabs through TabParser, and actionlist elements become actions through ActionParser.
 * menuamount is read with 0 as its default, and the whole ResultInfo is attached to the result.
 * Tabs and actions stay unset when their arrays are absent.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.types.TabDataInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TabDataInfo json解析
 * 
 */
public class TabDataParser extends AbstractParser<TabDataInfo> {
	@Override
	public TabDataInfo parse(JSONObject jsonValue) throws JSONException {
		ResultInfo resultInfo = parseResult(jsonValue);
		String respJson = resultInfo.getResData();
		TabDataInfo data = new TabDataInfo();
		JSONArray jSONarry = JSONUtils.getJSONArray(respJson, "menulist", null);
		if (jSONarry != null) {
			data.setTabs(new GroupParser(new TabParser()).parse(jSONarry));
		}

		jSONarry = JSONUtils.getJSONArray(respJson, "actionlist", null);
		if (jSONarry != null) {
			data.setActions(new GroupParser(new ActionParser()).parse(jSONarry));
		}
		data.setMenuamount(JSONUtils.getInt(respJson, "menuamount", 0));
		data.setResultInfo(resultInfo);
		return data;
	}
}
