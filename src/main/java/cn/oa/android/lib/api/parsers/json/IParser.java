/*
 * Contract for parsers that turn a JSONObject into an API type or a JSONArray into a Group of
 * them, and say whether and with which key the payload is decrypted.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface IParser<T extends ApiDataType> {



    T parse(JSONObject json) throws JSONException;
    Group<T> parse(JSONArray json)throws JSONException;
    boolean needDecrypt();
    String getDecryptKey();
}
