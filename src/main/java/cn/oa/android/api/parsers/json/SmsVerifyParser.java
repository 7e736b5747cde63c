/*
 * Maps the SMS verification response object to an SmsVerifyInfo through the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码
 */
public class SmsVerifyParser extends AbstractParser<SmsVerifyInfo> {

	@Override
	public SmsVerifyInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
