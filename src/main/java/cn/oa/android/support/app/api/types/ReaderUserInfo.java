package cn.oa.android.support.app.api.types;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a title, a list of user ids, a mode number and a tip for when no member is selected.
 */
public class ReaderUserInfo implements Serializable {
	
	private String title;
	
	private List<Long> toUsers;

	private int userno;		// 0成员 2成员+部门+职位

	private String noDataTips;	// 没有选择成员时提示

	public String getNoDataTips() {
		return noDataTips;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the stored list itself, which is null until setToUsers is called.
	 */
	public List<Long> getToUsers() {
		return toUsers;
	}

	public int getUserno() {
		return userno;
	}

	public void setNoDataTips(String noDataTips) {
		this.noDataTips = noDataTips;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToUsers(List<Long> toUsers) {
		this.toUsers = toUsers;
	}

	public void setUserno(int userno) {
		this.userno = userno;
	}

	
	
}
