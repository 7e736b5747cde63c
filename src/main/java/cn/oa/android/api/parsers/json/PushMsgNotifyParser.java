/*
 * Maps a push notice to a PushMsgNoticeInfo, either from a JSONObject that is already built or
 * from raw JSON text.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushMsgNoticeInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgNotifyParser extends AbstractParser<PushMsgNoticeInfo> {
    public PushMsgNoticeInfo parseJson(String cntJson) throws JSONException {
        // Malformed text makes the JSONObject constructor throw JSONException before fromJson is
        // reached.
        JSONObject jsonObject = new JSONObject(cntJson);
        return fromJson(jsonObject);
    }

    @Override
    public PushMsgNoticeInfo parse(JSONObject json) throws JSONException {
        return fromJson(json);
    }

}
