/*
 * Copies three optional string keys of an update log into an UpdateLogInfo, storing "size" as the
 * package size and "version" as the version number.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.UpdateLogInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogParser extends AbstractParser<UpdateLogInfo> {

	@Override
	public UpdateLogInfo parse(JSONObject json) throws JSONException {
		UpdateLogInfo info = new UpdateLogInfo();
		// A has check guards each read, so an absent key leaves its field unset.
		if(json.has("message")){
			info.setMessage(json.getString("message"));
		}
		if(json.has("size")){
			info.setPackageSize(json.getString("size"));
		}
		if(json.has("version")){
			info.setVersionNo(json.getString("version"));
		}
		return info;
	}

}
