/*
 * Reads a form-list response: the data string from parseResult supplies a titleitem value and a
 * list array. Each element of the array is parsed into a FormInfo by FormParser. The shared
 * titleitem is then copied onto every parsed form. Items stay unset when the list key is missing.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.FormDataInfo;
import cn.oa.android.support.app.dao.FormInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FormDataInfo json解析
 * 
 */
public class FormDataParser extends AbstractParser<FormDataInfo> {

	@Override
	public FormDataInfo parse(JSONObject jsonValue) throws JSONException {
		ResultInfo resultInfo = parseResult(jsonValue);
		String respJson = resultInfo.getResData();
		FormDataInfo data = new FormDataInfo();
		// titleitem defaults to an empty string when absent, so the log call and the copies onto
		// each form get an empty string rather than null.
		data.setTitleitem(JSONUtils.getString(respJson, "titleitem", ""));
		Logger.getLogger().d("FormDataInfo#", data.getTitleitem());
		JSONArray jSONarry = JSONUtils.getJSONArray(respJson, AppData.RET.LIST, null);
		if (jSONarry != null) {
			ArrayList<FormInfo> forms = new GroupParser(new FormParser()).parse(jSONarry);
			if(forms != null) {
				for (FormInfo info : forms) {
					info.setTitleitem(data.getTitleitem());
				}
			}
			data.setItems(forms);
		}
		return data;
	}
}
