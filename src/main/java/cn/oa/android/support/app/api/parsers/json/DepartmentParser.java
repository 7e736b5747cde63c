/*
 * Maps department JSON to a DepartmentInfo and never returns null: a missing result becomes a new
 * instance, and an empty head, name or remark becomes an empty string. A cid of zero or less is
 * replaced by a generated one, and the current enterprise and user numbers and a creation time of
 * now are then stamped.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DepartmentInfo json解析
 * 
 */
public class DepartmentParser extends AbstractParser<DepartmentInfo> {

	@Override
	public DepartmentInfo parse(JSONObject jsonValue) throws JSONException {
		Logger.getLogger().i("DepartmentParser#", jsonValue.toString());
		DepartmentInfo data = fromJson(jsonValue);
		if(data == null) {
			data = new DepartmentInfo();
		}
		if(StringUtil.isEmpty(data.getDepthead())) {
			data.setDepthead("");
		}
		if(StringUtil.isEmpty(data.getDeptname())) {
			data.setDeptname("");
		}
		if(StringUtil.isEmpty(data.getRemark())) {
			data.setRemark("");
		}
		if(data.getCid() <= 0) {
			// Both imported and app utility classes are named StringUtil, so the app one that
			// generates ids must be written with its full name here.
			data.setCid(cn.oa.android.support.app.util.StringUtil.getLongUUID());
		}
		
		data.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		data.setUserid(AppContextBase.getInstance().getUserNo());
		data.setCrtime(System.currentTimeMillis());
		return data;
	}

}
