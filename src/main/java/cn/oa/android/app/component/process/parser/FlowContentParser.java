/*
 * Maps the data object of a response to a FlowContent by re-serializing it and passing the text to
 * JSONUtils.fromJson; the whole input is logged first.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowContentParser extends AbstractParser<FlowContent> {
	@Override
	public FlowContent parse(JSONObject json) throws JSONException {
		Log.i("dev", "json : " + json.toString());
		String content = json.getJSONObject("data").toString();
		return JSONUtils.fromJson(content, FlowContent.class);
	}
}
