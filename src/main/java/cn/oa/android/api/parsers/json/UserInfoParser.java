/*
 * Maps a user JSON object to UserInfo, then reads its extdata text as a nested JSON object to fill
 * in the cornet from "contact".
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends AbstractParser<UserInfo> {

	@Override
	public UserInfo parse(JSONObject json) throws JSONException {
		UserInfo info = fromJson(json);
		// A non-empty extdata must hold JSON object text, or the JSONObject constructor throws; a
		// contact without "cornet" leaves the cornet unset.
		if (!StringUtil.isEmpty(info.getExtdata())) {
			JSONObject jObject = new JSONObject(info.getExtdata());
			if(jObject.has("contact")){
				JSONObject cobj = JSONUtils.getJSONObject(jObject, "contact", null);
				if(cobj.has("cornet")){
					info.setCornet(JSONUtils.getString(cobj, "cornet", ""));
				}
			}
		}
		return info;
	}

	
	
}
