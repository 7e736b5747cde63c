/*
 * Module record with a moduleid and raw JSON text in formtypelist. getFormtypelistInfo turns that
 * text into DataSourceFormTypeInfo objects, and each of those keeps its own formlist as text for
 * one further level of decoding.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DataSourceFormTypeListInfo extends DataSourceBaseInfo {
	private String formtypelist = "";
	private long moduleid = 0;

	public String getFormtypelist() {
		return formtypelist;
	}

	/**
	 * Rebuilds the list on each call, reading name, formtypeid and formlist with "", 0 and "" as
	 * defaults. A JSONException, from unparsable text or an element that is not an object, is
	 * printed, and the entries built so far are returned.
	 */
	public ArrayList<DataSourceFormTypeInfo> getFormtypelistInfo() {
		ArrayList<DataSourceFormTypeInfo> formtypelistinfo = new ArrayList<DataSourceFormTypeInfo>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(formtypelist);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DataSourceFormTypeInfo ftype = new DataSourceFormTypeInfo();
					ftype.setName(JSONUtils.getString(jsonArray.getJSONObject(i), "name", ""));
					ftype.setFormtypeid(JSONUtils.getLong(jsonArray.getJSONObject(i), "formtypeid", 0));
					// formlist stays a string at this level;
					// DataSourceFormTypeInfo.getDataSourceFormList parses it later.
					ftype.setFormlist(JSONUtils.getString(jsonArray.getJSONObject(i), "formlist", ""));
					formtypelistinfo.add(ftype);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return formtypelistinfo;
	}

	public long getModuleid() {
		return moduleid;
	}

	public void setFormtypelist(String formtypelist) {
		this.formtypelist = formtypelist;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}
}
