/*
 * Reads a response envelope and splits its result data into a location list and an attachment
 * list, parsing each item through GroupParser with LocationParser or AttachmentParser.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationAttachmentParser extends AbstractParser<LocationAttachmentInfo>
{
    @Override
    public LocationAttachmentInfo parse(JSONObject json) throws JSONException {
        ResultInfo resultInfo = parseResult(json);
        // Locations sit under the AppData.RET.LIST key and attachments under "attlist"; the null
        // default lets the checks below detect a missing array.
        JSONArray locationjson = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
        JSONArray attachmentjson = JSONUtils.getJSONArray(resultInfo.getResData(), "attlist", null);
        LocationAttachmentInfo info = new LocationAttachmentInfo();
        // A list is replaced only when its array is present and non-empty; for example an empty
        // "attlist" keeps the empty attachment list that LocationAttachmentInfo creates.
        if(locationjson != null && locationjson.length() > 0){
            GroupParser<LocationInfo> groupParser = new GroupParser<>(new LocationParser());
            info.setLocationInfos(groupParser.parse(locationjson));
        }
        if(attachmentjson != null && attachmentjson.length() > 0){
            GroupParser<AttachmentInfo> groupParser = new GroupParser<>(new AttachmentParser());
            info.setAttachmentInfos(groupParser.parse(attachmentjson));
        }
        return info;
    }
}
