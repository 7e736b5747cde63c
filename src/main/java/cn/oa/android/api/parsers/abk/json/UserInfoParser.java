/*
 * Maps a JSON object to a UserInfo through fromJson after writing the raw JSON to the debug log.
 * It also overrides needDecrypt to report that this response needs no decryption.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends BaseParser<UserInfo> {
	@Override
	public UserInfo parse(JSONObject json) throws JSONException {

		Log.d("UserInfoParser.parse:" + json.toString());
		return fromJson(json);
	}

	@Override
	public boolean needDecrypt() {
		return false;
	}
}
