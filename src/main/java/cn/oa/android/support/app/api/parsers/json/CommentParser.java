/*
 * Maps comment JSON to a CommentInfo through fromJson with no defaults or added fields, returning
 * its result unchanged.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.CommentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommentInfo json解析
 * 
 */
public class CommentParser extends AbstractParser<CommentInfo> {

	@Override
	public CommentInfo parse(JSONObject jsonValue) throws JSONException {
		return fromJson(jsonValue);
	}
}
