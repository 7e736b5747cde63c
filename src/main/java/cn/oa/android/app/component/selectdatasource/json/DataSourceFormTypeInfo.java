/*
 * Form type record holding a formtypeid and a formlist field of raw JSON array text, which is
 * decoded on demand into entries that each carry a name and a formid.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DataSourceFormTypeInfo extends DataSourceBaseInfo {
	/**
	 * Kept as text; if it does not parse as a JSON array, getDataSourceFormList prints the error
	 * and returns an empty list.
	 */
	String formlist = "";
	private long formtypeid = 0;

	/**
	 * Builds a new list on every call, one entry per array element, reading name and formid with
	 * "" and 0 passed as defaults. A JSONException ends the loop, and the entries added before it
	 * are returned.
	 */
	public ArrayList<DataSourceFormListInfo> getDataSourceFormList() {
		ArrayList<DataSourceFormListInfo> formlistinfo = new ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(formlist);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DataSourceFormListInfo dsfi = new DataSourceFormListInfo();
					dsfi.setName(JSONUtils.getString(jsonArray.getJSONObject(i), "name", ""));
					dsfi.setFormid(JSONUtils.getLong(jsonArray.getJSONObject(i), "formid", 0));
					formlistinfo.add(dsfi);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return formlistinfo;
	}

	public String getFormlist() {
		return formlist;
	}

	public long getFormtypeid() {
		return formtypeid;
	}

	public void setFormlist(String formlist) {
		this.formlist = formlist;
	}

	public void setFormtypeid(long formtypeid) {
		this.formtypeid = formtypeid;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to the DataSourceFormTypeInfo
	 * that created it.
	 */
	public class DataSourceFormListInfo extends DataSourceBaseInfo {
		private long formid = 0;

		public long getFormid() {
			return formid;
		}

		public void setFormid(long formid) {
			this.formid = formid;
		}
	}

}
