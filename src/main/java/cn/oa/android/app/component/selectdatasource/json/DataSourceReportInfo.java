/*
 * Result produced by DataSourceReportParser: ret code, message, and report entries.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class DataSourceReportInfo extends BaseInfo {

	private int ret;
	private String retmsg = "";
	/**
	 * Empty by default, so callers get a non-null list when the response has no entries.
	 */
	private ArrayList<DataSourceReportListInfo> list = new ArrayList<DataSourceReportListInfo>();

	public ArrayList<DataSourceReportListInfo> getList() {
		return list;
	}

	public int getRet() {
		return ret;
	}

	public String getRetMsg() {
		return retmsg;
	}

	public void setList(ArrayList<DataSourceReportListInfo> list) {
		this.list = list;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setRetMsg(String retMsg) {
		this.retmsg = retMsg;
	}
}
