/*
 * Writes the raw JSON to the log under the tag "dev", then maps it to a CaseFlowInfo with the
 * inherited fromJson, returned without a null check.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程信息
 */
public class FlowParser extends AbstractParser<CaseFlowInfo> {
	@Override
	public CaseFlowInfo parse(JSONObject json) throws JSONException {
		Log.i("dev","流程信息"+json.toString());
		return fromJson(json);
	}
}
