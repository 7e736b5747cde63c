/*
 * Parses list replies into a Group and hands each element to the sub-parser given at construction.
 * An object reply must carry a code, a result with data, and a list array inside that data. Errors
 * 402, 404 and 403 mark each missing part. total and sync time are read from the same data,
 * defaulting to 0. An array reply is parsed straight into a new Group with no result info.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转分组实体 
 */
public class GroupParser extends BaseParser<Group>{
    /**
     * 组中保存的类型
     */
    private IParser<? extends ApiDataType> mSubParser;
    
    /**
     * The sub-parser decides the element type; a nested array goes to its array overload and
     * anything else to its object overload.
     */
    public GroupParser(IParser<? extends ApiDataType> subParser){
        mSubParser = subParser;
    }
    
    private JSONArray toJson(Object obj) throws JSONException{
        StringBuilder builer = new StringBuilder();
        builer.append('[').append(obj.toString()).append(']');
        return new JSONArray(builer.toString());
    }
    
    @Override
    public Group<ApiDataType> parse(JSONObject json) throws JSONException
    {
        Logger.getLogger().i("GroupParser#parse(%s)", json.toString());
        Group<ApiDataType> group = new Group<ApiDataType>();
        // -1 is the default when the key is missing, so a reply whose real code is -1 is rejected
        // the same way.
        int code = JSONUtils.getInt(json, AppData.RET.CODE, -1);
        if (code == -1) {
            throw new JSONException("数据解析失败(402)");
        }

        ResultInfo resultInfo = parseResult(json);
        if (resultInfo == null || resultInfo.getResData() == null) {
            throw new JSONException("数据解析失败(404)");
        }

        group.setResultInfo(resultInfo);
        group.setTotal(JSONUtils.getInt(resultInfo.getResData(), AppData.RET.TOTAL, 0));
        group.setUpdateTime(JSONUtils.getLong(resultInfo.getResData(), AppData.RET.SYNC_TIME, 0L));
        JSONArray jsonList = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
        // A missing list comes back as null, and instanceof is false for null, so that case also
        // throws 403.
        if (!(jsonList instanceof JSONArray)) {
            throw new JSONException("数据解析失败(403)");
        }
        parse(group, jsonList);
        return group;
    }
    
    @Override
    public Group parse(JSONArray json) throws JSONException
    {
        Logger.getLogger().i("GroupParser#parse array");
        Group group = new Group();
        parse(group, json);
        return group;
    }
    
    /**
     * Fills the given group, or a new one when parent is null, keeping the array order.
     */
    private Group parse(Group parent, JSONArray json) throws JSONException{
        Logger.getLogger().i("GroupParser#parse sub");
        Group group = parent == null ? new Group() : parent;
        for (int i = 0; i < json.length(); ++i)
        {
            Object listj = json.get(i);
            ApiDataType dataType;
            if (listj instanceof JSONArray) {
                dataType = (ApiDataType)mSubParser.parse((JSONArray) listj);
            }else{
                // Any element that is not an array is cast to JSONObject, so a string or number
                // element throws ClassCastException.
                dataType = (ApiDataType)mSubParser.parse((JSONObject) listj);
            }
            group.add(dataType);
        }
        return group;
    }
}
