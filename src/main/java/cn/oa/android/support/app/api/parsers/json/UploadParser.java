/*
 * Turns an upload response into an UploadInfo through the base class's fromJson mapping, after
 * writing the whole response JSON to the debug log.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser extends AbstractParser<UploadInfo> {

	@Override
	public UploadInfo parse(JSONObject json) throws JSONException {
		Log.d("UploadParser#" + json.toString());
		return fromJson(json);
	}

}
