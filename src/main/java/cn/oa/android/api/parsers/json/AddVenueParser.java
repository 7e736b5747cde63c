/*
 * Maps a JSON object to an AddVenueInfo through fromJson. When fromJson yields null it returns a
 * new empty AddVenueInfo instead, so this parse never returns null.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AddVenueInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到parser
 * 
 */
public class AddVenueParser extends AbstractParser<AddVenueInfo> {
	@Override
	public AddVenueInfo parse(JSONObject json) throws JSONException {
		AddVenueInfo addVenueInfo = fromJson(json);
		return addVenueInfo == null ? new AddVenueInfo() : addVenueInfo;
	}
}
