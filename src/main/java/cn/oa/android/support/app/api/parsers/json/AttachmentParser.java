/*
 * Maps JSON to an AttachmentInfo and substitutes an empty instance when fromJson yields null, so
 * parse never returns null. It assigns a generated cid only when the cid is exactly 0.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AttachmentInfo json解析
 * 
 */
public class AttachmentParser extends AbstractParser<AttachmentInfo> {

	@Override
	public AttachmentInfo parse(JSONObject jsonValue) throws JSONException {
		AttachmentInfo info = fromJson(jsonValue);
		if (info == null) {
			info = new AttachmentInfo();
		}
		if (info.getCid() == 0) {
			info.setCid(StringUtil.getLongUUID());
		}
		return info;
	}
}
