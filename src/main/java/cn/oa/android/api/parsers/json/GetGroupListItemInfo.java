/*
 * One group entry. GetGroupListItemParser reduces its member string to memberIds and sets total to
 * the number of ids it finds.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class GetGroupListItemInfo extends BaseInfo {

	private long groupid;
	private String member; // 逗号分隔区分人员id与名称
	/**
	 * Filled from member by GetGroupListItemParser when member is non-empty, and left as fromJson
	 * set it otherwise.
	 */
	private String memberIds;
	private String name;
	/**
	 * Overwritten with the count of ids in memberIds whenever member is non-empty.
	 */
	private int total;

	public long getGroupid() {
		return groupid;
	}

	public String getMember() {
		return member;
	}

	public String getMemberIds() {
		return memberIds;
	}

	public String getName() {
		return name;
	}

	public int getTotal() {
		return total;
	}

	public void setGroupid(long groupid) {
		this.groupid = groupid;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setMemberIds(String memberIds) {
		this.memberIds = memberIds;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
