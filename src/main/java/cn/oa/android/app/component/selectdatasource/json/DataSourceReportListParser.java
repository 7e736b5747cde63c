/*
 * Parses one report entry with the inherited fromJson; DataSourceReportParser applies it to each
 * element of the LIST array.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceReportListParser extends AbstractParser<DataSourceReportListInfo>  {

	@Override
	public DataSourceReportListInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
