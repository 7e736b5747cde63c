/*
 * Turns a list response into DataSourceListResultInfo. parseResult splits off the common result
 * part, the rows come from the LIST key of its data, and each row goes through its own
 * DataSourceListDataParser. The ResultInfo is attached to the result as well.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceListResultParser extends AbstractParser<DataSourceListResultInfo>  {

	@Override
	public DataSourceListResultInfo parse(JSONObject json) throws JSONException {
		Log.i("DataSourceListResultParser json-------" + json.toString());
		ResultInfo resultInfo = parseResult(json);
		DataSourceListResultInfo dlrInfo = new DataSourceListResultInfo();
		// A missing LIST key falls back to "[]" and gives an empty list. Text that is not a JSON
		// array throws JSONException to the caller.
		JSONArray jsonArray = new JSONArray(JSONUtils.getString(resultInfo.getResData(), AppData.RET.LIST, "[]"));
		List<DataSourceListDataInfo> list = new ArrayList<DataSourceListDataInfo>();
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Any element that is not an object makes getJSONObject throw, and that aborts the
				// whole parse.
				DataSourceListDataParser parser = new DataSourceListDataParser();
				DataSourceListDataInfo dsinfo = parser.parse(jsonArray.getJSONObject(i));
				list.add(dsinfo);
			}
		}
		dlrInfo.setList(list);		
		dlrInfo.setResultInfo(resultInfo);
		return dlrInfo;
	}
}
