/*
 * Logs the update response at info level, then maps it through the inherited fromJson to the
 * UpdateResultInfo from the app component types package.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResultInfoParser extends AbstractParser<UpdateResultInfo> {

	@Override
	public UpdateResultInfo parse(JSONObject json) throws JSONException {
		Log.i("chx", "更新信息"+json.toString());
		return fromJson(json);
	}

}
