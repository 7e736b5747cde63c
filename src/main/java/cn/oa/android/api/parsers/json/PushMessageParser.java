/*
 * Parses one push message JSON object into a PushMessageInfo through the inherited fromJson; it
 * adds no field handling of its own.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.PushMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送消息json集对象
 * @ClassName PushMessageParser
 *
 */
public class PushMessageParser extends AbstractParser<PushMessageInfo>{

	@Override
	public PushMessageInfo parse(JSONObject json) throws JSONException {
		
		return fromJson(json);
	}

}
