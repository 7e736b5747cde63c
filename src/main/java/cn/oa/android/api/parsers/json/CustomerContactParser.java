/*
 * Maps a JSON object to a CustomerContactInfo with the inherited fromJson and returns it without a
 * null check.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactParser extends AbstractParser<CustomerContactInfo>{

	@Override
	public CustomerContactInfo parse(JSONObject json) throws JSONException {
 		return fromJson(json);
	}
 
}
