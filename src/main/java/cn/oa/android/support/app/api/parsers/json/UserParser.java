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
		// Only the parser's name goes to the text log; the response carries the session authcode.
		LogWriter.writeTxtToFile("UserParser:");
		UserInfo userInfo = fromJson(json);
		// Side effect: every parse overwrites the app-wide verify-pattern setting with this user's
		// value.
		AppContextBase.getInstance().setVerifyPattern(userInfo.getPattern_switch());

		return userInfo;
	}

}
