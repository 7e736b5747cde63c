/*
 * Maps one JSON object to a PmsInfo through the inherited fromJson, with no extra reading or
 * checks.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PmsInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PmsParser extends AbstractParser<PmsInfo> {

	@Override
	public PmsInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
