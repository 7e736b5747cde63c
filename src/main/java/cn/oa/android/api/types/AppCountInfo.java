package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class AppCountInfo extends BaseInfo{
	private int count;
	private long moduleid;
	public int getCount() {
		return count;
	}
	public long getModuleid() {
		return moduleid;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}
}
