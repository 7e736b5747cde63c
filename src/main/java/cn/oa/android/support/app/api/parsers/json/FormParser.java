/*
 * Maps one form JSON object to a FormInfo and, when fromJson yields one, fills local fields. These
 * are a generated cid when the cid is zero or less, the raw itemdetail string, the current
 * enterprise and user numbers, the NORMAL state, creation and update times of now, and edittable.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.FormInfo;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FormInfo json解析
 * 
 */
public class FormParser extends AbstractParser<FormInfo> {

	@Override
	public FormInfo parse(JSONObject jsonValue) throws JSONException {
	    FormInfo info = fromJson(jsonValue);

		if (info != null) {
			if (info.getCid() <= 0) {
				info.setCid(StringUtil.getLongUUID());
			}
			info.setItemdetail_data(JSONUtils.getString(jsonValue, "itemdetail", ""));
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
			info.setUserid(AppContextBase.getInstance().getUserNo());
			info.setState(AppData.Status.NORMAL.value());
			info.setCrtime(System.currentTimeMillis());
		    info.setUptime(System.currentTimeMillis());
		    // edittable defaults to -1 when the key is missing, so an absent value can be told
		    // apart from 0.
		    info.setEdittable(JSONUtils.getInt(jsonValue, "edittable", -1));
		}

		return info;
	}
}
