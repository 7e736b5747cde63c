/*
 * Maps one JSON object straight to an ActionListItemInfo through the base class's fromJson, with
 * no extra steps.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionListItemParser extends AbstractParser<ActionListItemInfo> {

	@Override
	public ActionListItemInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
