/*
 * Parses a JSON response into a NodeMain by handing the whole object to the inherited fromJson,
 * with no parsing of its own.
 */
package cn.oa.android.app.component.process.api.parser;

import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起流程是否需要额外参数解析
 *
 */
public class CaseNeedParamsParser extends AbstractParser<NodeMain> {

	@Override
	public NodeMain parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
