/*
 * Maps one row object to DataSourceListDataInfo, then stores the whole object as JSON text in data
 * so that every field of the row stays available.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceListDataParser extends AbstractParser<DataSourceListDataInfo>  {

	@Override
	public DataSourceListDataInfo parse(JSONObject json) throws JSONException {
		DataSourceListDataInfo info = fromJson(json);
		info.setData( json.toString());
		return info;
	}
}
