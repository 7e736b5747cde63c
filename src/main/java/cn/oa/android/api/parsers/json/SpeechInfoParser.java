/*
 * Logs the full speech input JSON at debug level, then maps it to a SpeechInfo with the inherited
 * fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.SpeechInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音输入的解析对象
 */
public class SpeechInfoParser extends AbstractParser<SpeechInfo>{

    @Override
    public SpeechInfo parse(JSONObject json) throws JSONException {
        Logger.getLogger().d("SpeechInfoParser#"+json.toString());
        return fromJson(json);
    }
}
