/*
 * Reads a module list response. parseResult splits off the common result, the modulelist array in
 * its data is mapped element by element through GroupParser with DataSourceFormTypeListParser, and
 * ret and message are copied onto DataSourceInfo.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceParser extends AbstractParser<DataSourceInfo>  {

	@Override
	public DataSourceInfo parse(JSONObject json) throws JSONException {
		Log.i("DataSourceParser json-------" + json.toString());
		ResultInfo resultInfo = parseResult(json);
		DataSourceInfo dsInfo = new DataSourceInfo();
		
		JSONArray jsonArray = JSONUtils.getJSONArray(resultInfo.getResData(), "modulelist", null);
		// When modulelist is absent or empty, the list stays as DataSourceInfo's empty default
		// instead of becoming null.
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<DataSourceFormTypeListInfo> list = new GroupParser<DataSourceFormTypeListInfo>(new DataSourceFormTypeListParser()).parse(jsonArray);
			dsInfo.setList(list);
		}

		dsInfo.setRetMsg(resultInfo.getMessage());
		dsInfo.setRet(resultInfo.getRet());
		return dsInfo;
	}
}
