/*
 * Parses a comment listing. parseResult splits off the status, then the comment array and the
 * attlist array each run through their own GroupParser. Sync time and total are read from the same
 * res_data. The module and object ids given to the constructor go to the CommentParser, which tags
 * each comment with them.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAttachmentParser extends
		AbstractParser<CommentAttachmentInfo> {
	/**
	 * Both ids are set only by the one constructor and forwarded to CommentParser, so the initial
	 * 0 values are overwritten before parse runs.
	 */
	long moduleid = 0;
	long objid = 0;

	public CommentAttachmentParser(long modulid, long objid) {
		this.moduleid = modulid;
		this.objid = objid;
	}

	@Override
	public CommentAttachmentInfo parse(JSONObject json) throws JSONException {
		ResultInfo resultInfo = parseResult(json);

		// Empty JSONArray fallbacks mean a missing list or attlist yields an empty array for
		// GroupParser rather than null.
		JSONArray commentArray = JSONUtils.getJSONArray(
				resultInfo.getResData(), AppData.RET.LIST, new JSONArray());
		JSONArray attArray = JSONUtils.getJSONArray(resultInfo.getResData(),
				"attlist", new JSONArray());

		CommentAttachmentInfo info = new CommentAttachmentInfo();

		GroupParser<CommentInfo> groupParser = new GroupParser<CommentInfo>(
				new CommentParser(moduleid, objid));

		info.setCommentInfos(groupParser.parse(commentArray));

		GroupParser<AttachmentInfo> groupParser2 = new GroupParser<AttachmentInfo>(
				new AttachmentParser());

		info.setAttachmentInfos(groupParser2.parse(attArray));

		info.setSynctime(JSONUtils.getLong(resultInfo.getResData(),
				AppData.RET.SYNC_TIME, 0));
		info.setTotal(JSONUtils.getLong(resultInfo.getResData(), AppData.RET.TOTAL, 0));

		return info;
	}

}
