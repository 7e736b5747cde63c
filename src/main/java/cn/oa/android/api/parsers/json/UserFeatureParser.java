/*
 * Logs the user feature JSON at debug level, then maps it to a UserFeatureInfo with the inherited
 * fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户功能模块对象解析类
 */
public class UserFeatureParser extends AbstractParser<UserFeatureInfo>{
    @Override
    public UserFeatureInfo parse(JSONObject json) throws JSONException {
        Log.d("UserFeatureInfo:"+json.toString());
        return fromJson(json);
    }
}
