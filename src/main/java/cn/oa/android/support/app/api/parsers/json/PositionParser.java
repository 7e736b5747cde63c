/*
 * Maps position JSON to a PositionInfo and never returns null: a missing result becomes a new
 * instance, and an empty name or remark becomes an empty string. A cid of zero or less is replaced
 * by a generated one, and the current enterprise and user numbers and a creation time of now are
 * then stamped.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PositionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PositionInfo json解析
 * 
 */
public class PositionParser extends AbstractParser<PositionInfo> {

	@Override
	public PositionInfo parse(JSONObject jsonValue) throws JSONException {
		Logger.getLogger().i("PositionParser#", jsonValue.toString());
		PositionInfo data = fromJson(jsonValue);
		if(data == null) {
			data = new PositionInfo();
		}
		if(StringUtil.isEmpty(data.getPosnname())) {
			data.setPosnname("");
		}
		if(StringUtil.isEmpty(data.getRemark())) {
			data.setRemark("");
		}
		if(data.getCid() <= 0){
			data.setCid(cn.oa.android.support.app.util.StringUtil.getLongUUID());
		}
		data.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		data.setUserid(AppContextBase.getInstance().getUserNo());
		data.setCrtime(System.currentTimeMillis());
		return data;
	}
}
