/*
 * Turns one JSON object into an EmployeeInfo by passing it unchanged to the inherited fromJson of
 * BaseParser, with no field handling of its own.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.api.types.abk.EmployeeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EmployeeInfoParser
 * @Description:获取员工信息Parser
 */
public class EmployeeInfoParser extends BaseParser<EmployeeInfo> {

    @Override
    public EmployeeInfo parse(JSONObject json) throws JSONException {
        return fromJson(json);
    }

}
