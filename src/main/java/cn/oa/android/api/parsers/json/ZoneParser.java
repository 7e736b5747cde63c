/*
 * Reads a zone response envelope into a ZoneInfo: the items under AppData.RET.LIST go through
 * ZoneItemParser, which also stores their attachments, and the blog id list, the last blog id and
 * the result status fields are copied.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneParser extends AbstractParser<ZoneInfo>
{

	@Override
	public ZoneInfo parse(JSONObject json) throws JSONException {
		ResultInfo resInfo = parseResult(json);
		ZoneInfo info = new ZoneInfo();
		String resData = resInfo.getResData();
		JSONArray listJson = JSONUtils.getJSONArray(resData, AppData.RET.LIST, null);
		JSONArray blogidlist = JSONUtils.getJSONArray(resData, "blogidlist", null);
		// A missing list array leaves the list unset, and a "blogidlist" that is present is kept
		// as its JSON text rather than parsed.
		if(listJson!=null){	
		GroupParser<ZoneItemInfo> gp = new GroupParser<ZoneItemInfo>(
				new ZoneItemParser());
		info.setList(gp.parse(listJson));
		}
		if(blogidlist!=null){
		info.setBlogidlist(blogidlist.toString());
		}
		// lastblogid becomes "0" when the key is absent.
		info.setLastblogid(JSONUtils.getString(resData, "lastblogid", "0"));
		info.setSuccess(resInfo.isSuccess());
		info.setMessage(resInfo.getMessage());
		info.setRet(resInfo.getRet());
		return info;
	}

}
