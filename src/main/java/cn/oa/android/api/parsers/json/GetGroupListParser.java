/*
 * Parses a group list response. parseResult splits the status from res_data, and the list array
 * runs through a GroupParser of GetGroupListItemParser. The total is read from res_data. The whole
 * ResultInfo is then attached to the returned GetGroupListInfo.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组列表解析器
 * 
 */
public class GetGroupListParser extends AbstractParser<BaseInfo> {

	/**
	 * The declared return type is BaseInfo, so callers must cast to GetGroupListInfo to reach the
	 * list and total.
	 */
	@Override
	public BaseInfo parse(JSONObject json) throws JSONException {

		ResultInfo resultInfo = parseResult(json);
		GetGroupListInfo getGroupListInfo = new GetGroupListInfo();

		// A missing list gives an empty JSONArray, so GroupParser is never handed null here.
		JSONArray listArray = JSONUtils.getJSONArray(resultInfo.getResData(),
				AppData.RET.LIST, new JSONArray());
		GroupParser<GetGroupListItemInfo> parser = new GroupParser<GetGroupListItemInfo>(
				new GetGroupListItemParser());

		getGroupListInfo.setList(parser.parse(listArray));

		// total
		getGroupListInfo.setTotal(JSONUtils.getInt(resultInfo.getResData(),
				"total", 0));

		// resultinfo
		getGroupListInfo.setResultInfo(resultInfo);

		return getGroupListInfo;

	}
}
