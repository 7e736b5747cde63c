/*
 * Parses a response that carries a location with attachments. parseResult separates the status
 * from res_data. LocationParser then reads the location from that same data. A GroupParser
 * wrapping AttachmentParser turns the att array into the attachment list, and all of this is
 * stored in a new CheckAttachmentInfo.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAttachmentParser extends AbstractParser<CheckAttachmentInfo> {

	@SuppressWarnings("unchecked")
	@Override
	public CheckAttachmentInfo parse(JSONObject json) throws JSONException {

		Logger.getLogger().d(
				"CheckInParser json-------" + json.toString());

		ResultInfo result = parseResult(json);

		// null is the fallback when att is absent. What GroupParser does with that null decides
		// what setAttachmentInfos receives.
		JSONArray attJsonArray = JSONUtils.getJSONArray(result.getResData(),
				"att", null);

		CheckAttachmentInfo checkOutInfo = new CheckAttachmentInfo();
		// LocationParser works on the same res_data string as the att lookup, so the location and
		// the attachments come from one payload.
		LocationInfo locationInfo = new LocationParser()
				.parseData(result.getResData());
		checkOutInfo.setLocationInfo(locationInfo);

		// GroupParser applies AttachmentParser to each array element and collects the results into
		// the list stored on checkOutInfo.
		GroupParser<AttachmentInfo> groupParser = new GroupParser<AttachmentInfo>(
				new AttachmentParser());

		checkOutInfo.setAttachmentInfos(groupParser.parse(attJsonArray));

		return checkOutInfo;
	}
}
