/*
 * Result produced by DataSourceParser: the response's ret code and message plus the list of
 * modules.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class DataSourceInfo extends BaseInfo {
	private int ret;
	private String retmsg = "";

	/**
	 * Starts as an empty list, so getList gives a non-null list when the response has no
	 * modulelist.
	 */
	private ArrayList<DataSourceFormTypeListInfo> list = new ArrayList<DataSourceFormTypeListInfo>();

	public ArrayList<DataSourceFormTypeListInfo> getList() {
		return list;
	}

	public int getRet() {
		return ret;
	}

	public String getRetMsg() {
		return retmsg;
	}

	public void setList(ArrayList<DataSourceFormTypeListInfo> list) {
		this.list = list;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setRetMsg(String retMsg) {
		this.retmsg = retMsg;
	}
}
