/*
 * Parses list responses into a Group. An object must carry a ret key; its envelope is read by
 * ResultParser, and total, sync time and the list array come from the data payload. Each list
 * element goes to the sub-parser. A bare JSONArray skips the envelope and is parsed element by
 * element.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser<T extends ApiDataType> extends AbstractParser<Group> {


    /**
     * Parses each element of the list.
     */
    private IParser<? extends ApiDataType> mSubParser;

    public GroupParser(IParser<? extends ApiDataType> subParser) {
        this.mSubParser = subParser;
    }
    private JSONArray toJson(Object obj ) throws JSONException{
        // Wraps the object's text in brackets, e.g. {"a":1} becomes the one-element array
        // [{"a":1}].
        String str = "["+obj.toString()+"]";
        return new JSONArray(str);
    }

    @Override
    public Group<ApiDataType> parse(JSONObject json) throws JSONException {
        Logger.getLogger().i("GroupParser#parse(%s)", json.toString());
        Group<ApiDataType> group = new Group<ApiDataType>();
        // A missing ret key and a ret of -1 both end in the 402 error.
        if(JSONUtils.getInt(json, AppData.RET.RET,-1) == -1) {
            throw new JSONException("数据解析失败(402)");
        } else {
            ResultInfo resultInfo = parseResult(json);
            if(resultInfo == null || resultInfo.getResData() == null)
                throw new JSONException("数据解析失败(404)");

            group.setResultInfo(resultInfo);
            // total and sync time default to 0 when absent from the payload.
            group.setTotal(JSONUtils.getInt(resultInfo.getResData(), AppData.RET.TOTAL, 0));
            group.setUpdateTime(JSONUtils.getLong(resultInfo.getResData(), AppData.RET.SYNC_TIME, 0));

            // A missing list or a non-array value raises the 403 error.
            Object obj = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
            if(obj instanceof JSONArray) {
                parse(group, (JSONArray) obj);
            } else {
                throw new JSONException("数据解析失败(403)");
            }
        }
        return group;
    }

    @Override
    public Group parse(JSONArray json) throws JSONException {
        Logger.getLogger().i("GroupParser#parse array");

        Group group = new Group();

        parse(group, json);

        return group;
    }

    private void parse(Group group,JSONArray json) throws JSONException {
        Logger.getLogger().i("GroupParser#parse sub");

        for (int i = 0; i < json.length(); i++) {
            Object obj = json.get(i);

            // Nested arrays go to the sub-parser's array form; any other element is cast to
            // JSONObject, so strings or numbers in the list throw ClassCastException.
            if(obj instanceof JSONArray) {
                group.add(mSubParser.parse((JSONArray) obj));
            } else {
                group.add(mSubParser.parse((JSONObject) obj));
            }
        }
    }
}
