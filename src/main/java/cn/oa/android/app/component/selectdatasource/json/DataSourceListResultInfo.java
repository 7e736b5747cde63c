/*
 * Carries the rows produced by DataSourceListResultParser.
 */
package cn.oa.android.app.component.selectdatasource.json;

import java.util.List;

public class DataSourceListResultInfo extends DataSourceBaseInfo {
	/**
	 * Null until setList is called; the parser always sets it, possibly to an empty list.
	 */
	List<DataSourceListDataInfo> list;

	public List<DataSourceListDataInfo> getList() {
		return list;
	}

	public void setList(List<DataSourceListDataInfo> list) {
		this.list = list;
	}
}
