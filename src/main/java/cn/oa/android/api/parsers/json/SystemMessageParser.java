/*
 * Ignores the contents of the given JSON and returns a fresh SystemMessageInfo, so no field is
 * read from the input.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.SystemMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParser extends AbstractParser<SystemMessageInfo> {

	@Override
	public SystemMessageInfo parse(JSONObject json) throws JSONException {
		return new SystemMessageInfo();
	}

}
