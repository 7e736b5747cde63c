/*
 * Common base for the data-source records, adding a name that starts as an empty string rather
 * than null and an isback flag that starts false.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class DataSourceBaseInfo extends BaseInfo {
	private String name = "";
	private boolean isback = false;

	public String getName() {
		return name;
	}
	
	public boolean isIsback() {
		return isback;
	}

	public void setIsback(boolean isback) {
		this.isback = isback;
	}

	public void setName(String name) {
		this.name = name;
	}
}
