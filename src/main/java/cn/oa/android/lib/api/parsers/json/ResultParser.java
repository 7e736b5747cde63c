/*
 * Parses the response envelope into a ResultInfo. It requires a ret key, maps the object onto
 * ResultInfo, then copies the data and attribute strings. It sets success from ret and takes the
 * message and title from the attribute string.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends AbstractParser<ResultInfo> {

    @Override
    public ResultInfo parse(JSONObject json) throws JSONException {
        ResultInfo resultInfo = new ResultInfo();

        if(JSONUtils.getInt(json, AppData.RET.RET,-1) == -1) {
            throw new JSONException("数据解析失败(402)");
        } else {
            // parseData maps the whole object onto ResultInfo, replacing the empty instance above;
            // the setters below then overwrite those fields explicitly.
            resultInfo = parseData(json.toString());
            resultInfo.setResData(JSONUtils.getString(json, AppData.RET.DATA, ""));
            resultInfo.setArgs(JSONUtils.getString(json, AppData.RET.ATTR, ""));
            // Success only when ret equals AppData.RET.SUCCESS; any other value leaves the data
            // unparsed in fromJson.
            resultInfo.setSuccess(resultInfo.getRet() == AppData.RET.SUCCESS);

            // Message and title come from the attribute string and are empty when absent.
            resultInfo.setMessage(JSONUtils.getString(resultInfo.getArgs(), AppData.RET.CONTENT, ""));
            resultInfo.setTitle(JSONUtils.getString(resultInfo.getArgs(), AppData.RET.TITLE, ""));
        }
        return resultInfo;
    }
}
