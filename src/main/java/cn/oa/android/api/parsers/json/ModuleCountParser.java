/*
 * Turns a JSON object into a ModuleCountInfo by passing it straight to the inherited fromJson,
 * with no field-by-field parsing of its own.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ModuleCountInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各模块消息数量
 */
public class ModuleCountParser extends AbstractParser<ModuleCountInfo> {

	@Override
	public ModuleCountInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
