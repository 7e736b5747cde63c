package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.util.LogWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends AbstractParser<UserInfo> {

	@Override
	public UserInfo parse(JSONObject json) throws JSONException {
		// The raw response is appended to the text log before mapping.
		LogWriter.writeTxtToFile("UserParser:" + json);
		UserInfo userInfo = fromJson(json);
		// Side effect: every parse overwrites the app-wide verify-pattern setting with this user's
		// value.
		AppContextBase.getInstance().setVerifyPattern(userInfo.getPattern_switch());

		return userInfo;
	}

}
