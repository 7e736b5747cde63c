/*
 * Reads a password-change reply by hand rather than through fromJson. It copies returncode,
 * verificationcode and verifytime into a new ChangePasswordInfo, each only when its key is
 * present.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ChangePasswordInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 修改用户密码
 * 
 */
public class ChangePasswordParser extends
		AbstractParser<ChangePasswordInfo> {
	@Override
	public ChangePasswordInfo parse(JSONObject json) throws JSONException {

		// A key absent from the reply leaves its field at whatever ChangePasswordInfo initialises
		// it to. A present returncode that is not numeric makes getInt throw JSONException.
		ChangePasswordInfo result = new ChangePasswordInfo();

		if (json.has("returncode")) {
			result.returnCode = json.getInt("returncode");
		}

		if (json.has("verificationcode")) {
			result.verifyCode = json.getString("verificationcode");
		}

		if (json.has("verifytime")) {
			result.timestamp = json.getString("verifytime");
		}

		return result;
	}
}
