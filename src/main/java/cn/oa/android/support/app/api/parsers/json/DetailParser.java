/*
 * Builds a DetailInfo from a wrapped response. parseResult separates the status from the data
 * string, and from that string the item list, action list, unread list, comment count and object
 * id are read. Items are parsed with DetailItemParser and actions with ActionListItemParser. The
 * result's success flag, message and ret code are then copied onto the DetailInfo.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.types.ActionListItemParser;
import cn.oa.android.support.app.api.types.DetailInfo;
import cn.oa.android.support.app.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser extends AbstractParser<DetailInfo> {

	@Override
	public DetailInfo parse(JSONObject jsonValue) throws JSONException {
		Log.i("DetailParser json-------" +jsonValue.toString());
		
		ResultInfo resultInfo = parseResult(jsonValue);

		DetailInfo data = new DetailInfo();

		String respJson = resultInfo.getResData();
		JSONArray jSONDetailarry = JSONUtils.getJSONArray(respJson,AppData.RET.LIST,null);
		JSONArray actionArry =JSONUtils.getJSONArray(respJson,"actionlist",null);
		JSONArray unreadArry =JSONUtils.getJSONArray(respJson,"unreadlist",null);
		
		data.setDetailItemInfos(new GroupParser(new DetailItemParser()).parse(jSONDetailarry));
		// The action list is set only when the array exists and has at least one element;
		// otherwise DetailInfo keeps whatever it held on construction.
		if(actionArry!=null&&actionArry.length()>0)
			data.setActionList(new GroupParser(new ActionListItemParser()).parse(actionArry));
		// The unread list is stored as the raw JSON array text, even when empty, and is left unset
		// when the key is missing.
		if(unreadArry!=null)// 未读人员
			data.setUnReadlist(unreadArry.toString());
		// The comment count and object id fall back to 0 when their keys are absent.
		data.setCommentCount(JSONUtils.getInt(respJson, "commentcount", 0));
		data.setObjid(JSONUtils.getInt(respJson,"objid", 0));
		data.setSuccess(resultInfo.isSuccess());
		data.setMessage(resultInfo.getMessage());
		data.setRet(resultInfo.getRet());
		return data;
	}

}
