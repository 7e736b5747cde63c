/*
 * Maps a tab JSON object to a TabInfo and, when one is produced, stamps the same local fields as
 * ActionParser. These are a generated cid when the cid is zero or less, the current enterprise and
 * user numbers, the NORMAL state, and creation and update times of now.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.TabInfo;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TabInfo json解析
 * 
 */
public class TabParser extends AbstractParser<TabInfo> {

	@Override
	public TabInfo parse(JSONObject jsonValue) throws JSONException {
		TabInfo info = fromJson(jsonValue);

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
