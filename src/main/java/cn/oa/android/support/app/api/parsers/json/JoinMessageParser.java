/*
 * Maps join-message JSON to a JoinMessageInfo through fromJson, adding nothing and returning its
 * result unchanged.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.api.types.JoinMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JoinMessageInfo json解析
 */
public class JoinMessageParser extends AbstractParser<JoinMessageInfo> {

	@Override
	public JoinMessageInfo parse(JSONObject jsonValue) throws JSONException {
		return fromJson(jsonValue);
	}

}
