/*
 * Reads the response envelope into a ResultInfo. The code key is required. Data and attribute
 * fields are kept as raw strings, and success means the code equals AppData.RET.SUCCESS. Message
 * and title default to empty strings.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.api.AppData;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换json到ResultInfo
 */
public class ResultInfoParser extends BaseParser<ResultInfo>
{
    @Override
    public ResultInfo parse(JSONObject json) throws JSONException
    {
        int code = JSONUtils.getInt(json, AppData.RET.CODE, -1);
        if (code == -1) {
            throw new JSONException("数据解析失败(402)");
        }

        // parseData fills the base fields from the whole reply; the lines below then set the
        // envelope fields explicitly.
        ResultInfo resultInfo = parseData(json.toString());
        resultInfo.setResData(JSONUtils.getString(json, AppData.RET.DATA, ""));
        resultInfo.setArgs(JSONUtils.getString(json, AppData.RET.ATTR, ""));
        // Success is judged by the code that parseData read, not by the local code variable.
        resultInfo.setSuccess(resultInfo.getCode() == AppData.RET.SUCCESS);
        resultInfo.setMessage(JSONUtils.getString(json, AppData.RET.MSG, ""));
        resultInfo.setTitle(JSONUtils.getString(json, AppData.RET.TITLE, ""));
        return resultInfo;
    }
}
