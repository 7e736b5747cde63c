/*
 * Parses an approval opinion JSON object into an ApprovalInfo by delegating entirely to the
 * inherited fromJson.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理意见解析
 *
 */
public class ApprovalParser extends AbstractParser<ApprovalInfo> {
	
	@Override
	public ApprovalInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
