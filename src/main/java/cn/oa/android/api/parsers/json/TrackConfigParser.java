/*
 * Logs the full track config JSON at debug level, then maps it to a TrackConfigInfo through the
 * inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TrackConfigInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackConfigParser extends AbstractParser<TrackConfigInfo> {

	@Override
	public TrackConfigInfo parse(JSONObject json) throws JSONException {
		Logger.getLogger().d("TrackConfigParser#"+json.toString());
		return fromJson(json);
	}
	
}
