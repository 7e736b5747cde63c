/*
 * Maps web request parameter JSON to a ParamInfo through fromJson, with no defaults, and returns
 * its result unchanged.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.ParamInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web数据请求参数
 * 
 */
public class ParamParser extends AbstractParser<ParamInfo> {
	@Override
	public ParamInfo parse(JSONObject jsonValue) throws JSONException {
		return fromJson(jsonValue);
	}
}
