/*
 * Builds a CommentInfo from one comment object. fromJson maps the fields and a null result is
 * replaced by a new instance. Null attid and avatar become empty strings. The parser then stamps
 * the constructor's module and object ids, a generated local id, a type derived from parentid and
 * the current user as owner, and finally HTML-decodes the content.
 */
package cn.oa.android.api.parsers.json;

import android.text.Html;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析评论
 * 
 */
public class CommentParser extends AbstractParser<CommentInfo> {
	long moduleid = 0;
	long objid = 0;

	public CommentParser(long modulid, long objid) {
		this.moduleid = modulid;
		this.objid = objid;
	}

	@Override
	public CommentInfo parse(JSONObject json) throws JSONException {

		Log.d("json-------" + json.toString());

		CommentInfo commentInfo = fromJson(json);
		if (commentInfo == null) {
			commentInfo = new CommentInfo();
		}
		if (commentInfo.getAttid() == null) {
			commentInfo.setAttid("");
		}

		if (commentInfo.getAvatar() == null) {
			commentInfo.setAvatar("");
		}
		commentInfo.setModuleid(this.moduleid);
		commentInfo.setObjid(this.objid);
		// cid mirrors the server's commentid, so both fields hold the same value after parsing.
		commentInfo.setCid(commentInfo.getCommentid());
		commentInfo.setLocalid(StringUtil.getLongUUID());
		// A parentid of 0 gives type 1, and any other value, such as 42, gives type 0.
		commentInfo.setType(commentInfo.getParentid() == 0 ? 1 : 0);
		// The owner is the user number held by the AppContextBase singleton at parse time, not a
		// value from the JSON.
		commentInfo.setOwnerid(AppContextBase.getInstance().getUserNo());
		// 解码
		String _content = Html.fromHtml(commentInfo.getContent()).toString();
		commentInfo.setContent(_content);
		return commentInfo;
	}

}
