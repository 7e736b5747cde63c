/*
 * Works like DataSourceParser but for reports. parseResult gives the common result, the LIST array
 * in its data is mapped through GroupParser with DataSourceReportListParser, and ret and message
 * are copied across.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceReportParser extends AbstractParser<DataSourceReportInfo>  {

	@Override
	public DataSourceReportInfo parse(JSONObject json) throws JSONException {
		Log.i("DataSourceReportParser json-------" + json.toString());
		ResultInfo resultInfo = parseResult(json);
		DataSourceReportInfo dsinfo = new DataSourceReportInfo();
		
		// Here a missing LIST gives null, unlike the "[]" fallback in DataSourceListResultParser,
		// so the default empty list is kept.
		JSONArray jsonArray = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<DataSourceReportListInfo> list = new GroupParser<DataSourceReportListInfo>(new DataSourceReportListParser()).parse(jsonArray);
			dsinfo.setList(list);
		}

		dsinfo.setRetMsg(resultInfo.getMessage());
		dsinfo.setRet(resultInfo.getRet());
		return dsinfo;
	}
}
