package cn.oa.android.app.im.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 下标对象。用于记录下标
 *
 */
public class IndexInfo extends BaseInfo {
	
	private int startIndex;
	private int endIndex;
	private int delectIndex;
	/**
	 * Held as a long, unlike the three int indexes; each of the four fields starts at zero, and
	 * nothing here requires startIndex to be no greater than endIndex.
	 */
	private long userid;
	
	public int getDelectIndex() {
		return delectIndex;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public long getUserid() {
		return userid;
	}
	public void setDelectIndex(int delectIndex) {
		this.delectIndex = delectIndex;
	}
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	
	
}
