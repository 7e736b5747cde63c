/*
 * Logs and maps the same way as UpdateResultInfoParser, but it yields the UpdateResultInfo from
 * the api types package, which is a separate class with the same name.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResultParser extends AbstractParser<UpdateResultInfo> {

	@Override
	public UpdateResultInfo parse(JSONObject json) throws JSONException {
		Log.i("chx", "更新信息"+json.toString());
		return fromJson(json);
	}

}
