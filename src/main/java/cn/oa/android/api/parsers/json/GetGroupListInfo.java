/*
 * Holds one page of groups: the item list, plus a total that GetGroupListParser reads separately
 * from the response. Both are set through the setters.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class GetGroupListInfo extends BaseInfo {
	public List<GetGroupListItemInfo> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setList(List<GetGroupListItemInfo> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	private List<GetGroupListItemInfo> list;
	private int total;
}
