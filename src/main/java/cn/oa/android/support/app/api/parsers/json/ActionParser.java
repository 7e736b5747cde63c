/*
 * Maps an action JSON object to an ActionInfo through fromJson, then stamps local fields: a
 * generated cid when none above zero came in, the current enterprise and user numbers, the NORMAL
 * state, and creation and update times of now. A null result from fromJson is returned unchanged.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ActionInfo;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionInfo json解析
 * 
 */
public class ActionParser extends AbstractParser<ActionInfo> {

	@Override
	public ActionInfo parse(JSONObject jsonValue) throws JSONException {
		ActionInfo info = fromJson(jsonValue);

		if (info != null) {
			if (info.getCid() <= 0) {
				info.setCid(StringUtil.getLongUUID());
			}
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
			info.setUserid(AppContextBase.getInstance().getUserNo());
			info.setState(AppData.Status.NORMAL.value());
			info.setCrtime(System.currentTimeMillis());
		    info.setUptime(System.currentTimeMillis());
		}

		return info;
	}

}
