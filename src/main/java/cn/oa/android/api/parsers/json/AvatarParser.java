/*
 * Maps a JSON object to an AvatarInfo with fromJson and substitutes a new instance when that
 * yields null. It then sets smallurl and bigurl straight from the JSON whenever those keys exist.
 * Those values override whatever fromJson produced for the two fields.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AvatarInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取头像
 * 
 */
public class AvatarParser extends AbstractParser<AvatarInfo> {
	@Override
	public AvatarInfo parse(JSONObject json) throws JSONException {
		AvatarInfo avatarInfo = fromJson(json);
		if (avatarInfo == null) {
			avatarInfo = new AvatarInfo();
		}
		if (json.has("smallurl")) {
			avatarInfo.setSmallurl(json.getString("smallurl"));

		}
		if (json.has("bigurl")) {
			avatarInfo.setBigurl(json.getString("bigurl"));
		}

		return avatarInfo;
	}
}
