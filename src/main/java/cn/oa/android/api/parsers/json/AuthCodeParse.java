/*
 * Maps a JSON object to an AuthCodeInfo with the inherited fromJson and returns the result as is,
 * without a null check.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AuthCodeInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeParse extends AbstractParser<AuthCodeInfo> {
	@Override
	public AuthCodeInfo parse(JSONObject json) throws JSONException {

		return fromJson(json);

	}
}
