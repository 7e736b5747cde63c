/*
 * Maps one module object to DataSourceFormTypeListInfo through the inherited fromJson;
 * DataSourceParser applies it to each element of modulelist.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceFormTypeListParser extends AbstractParser<DataSourceFormTypeListInfo>  {

	@Override
	public DataSourceFormTypeListInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
