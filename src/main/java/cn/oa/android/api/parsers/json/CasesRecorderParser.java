/*
 * Maps a JSON object to a CaseRecorderInfo through the inherited fromJson and returns its result
 * directly, without a null check.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CasesRecorderParser extends AbstractParser<CaseRecorderInfo> {

    @Override
    public CaseRecorderInfo parse(JSONObject json) throws JSONException {
        return fromJson(json);
    }


}
