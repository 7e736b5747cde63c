/*
 * Maps one JSON object to an InviteCheckInfo by handing it unchanged to the inherited fromJson,
 * with no checks of its own.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCheckParser extends AbstractParser<InviteCheckInfo>
{
    @Override
    public InviteCheckInfo parse(JSONObject json) throws JSONException {
        return fromJson(json);
    }
}
