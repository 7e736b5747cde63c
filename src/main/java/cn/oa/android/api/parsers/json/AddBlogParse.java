/*
 * Builds an AddBlogResultInfo from a reply to adding a blog entry. parseResult first splits the
 * status from the res_data string. Each blog field is then read from res_data by key with a
 * fallback value. The status, message and ret values from the same ResultInfo are copied in last.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AddBlogResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBlogParse extends AbstractParser<AddBlogResultInfo> {
	@Override
	public AddBlogResultInfo parse(JSONObject json) throws JSONException {

		ResultInfo resultInfo = parseResult(json);
		AddBlogResultInfo res = new AddBlogResultInfo();
		String res_data = resultInfo.getResData();
		// Ids are read as strings and converted with Long.valueOf, with "0" as the fallback passed
		// to JSONUtils. A value such as "17" becomes 17L, but a non-numeric string makes
		// Long.valueOf throw NumberFormatException, and parse does not catch it.
		res.setUserid(Long.valueOf(JSONUtils.getString(res_data, "userid", "0")));
		res.setBlogid(Long.valueOf(JSONUtils.getString(res_data, "blogid", "0")));
		res.setObjid(Long.valueOf(JSONUtils.getString(res_data, "objid", "0")));
		res.setModuleid(Long.valueOf(JSONUtils.getString(res_data, "moduleid", "0")));
		res.setParentid(Long.valueOf(JSONUtils.getString(res_data, "parentid", "0")));
		res.setAttcount(JSONUtils.getInt(res_data, "attcount", 0));
		res.setChildcount(JSONUtils.getInt(res_data, "childcount", 0));
		res.setLevel(JSONUtils.getInt(res_data, "level", 0));
		res.setPraisecount(JSONUtils.getInt(res_data, "praisecount", 0));
		// Unlike the ids above, lastblogid stays a string. The text fields userlogo and username
		// fall back to "0", while attvalue and attid fall back to an empty string.
		res.setLastblogid(JSONUtils.getString(res_data, "lastblogid", "0"));
		res.setAttvalue(JSONUtils.getString(res_data, "attvalue", ""));
		res.setPraise(JSONUtils.getString(res_data, "praise", "0"));
		res.setAttid(JSONUtils.getString(res_data, "attid", ""));
		res.setUserlogo(JSONUtils.getString(res_data, "userlogo", "0"));
		res.setUsername(JSONUtils.getString(res_data, "username", "0"));

		// resultinfo
		res.setSuccess(resultInfo.isSuccess());
		res.setMessage(resultInfo.getMessage());
		res.setRet(resultInfo.getRet());

		return res;
	}

}
