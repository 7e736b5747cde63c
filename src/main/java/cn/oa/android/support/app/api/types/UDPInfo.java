package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;

/**
 * Holds an address-book sync result: groups of departments, members, positions and deletions, the
 * sync time, the whitelist values and the count of affected entries. The four group getters create
 * an empty Group on first call and keep it, so callers never get null from them. A setter given
 * null brings back that lazy creation on the next get.
 */
public class UDPInfo extends BaseInfo {
	private Group<DepartmentInfo> depts;
	private Group<MemberInfo> members;
	private Group<PositionInfo> posns;
	
	private int lastUpdatetime;
	private String whitelist;
	private int iswhite;

	private Group<MemberInfo> deletes;
	
	private int uptotal; // 	当返回resCode=4时存在，表示更新通讯录后受影响的总数，如果为0则说明没有更新过
	
	/**
	 * UDPParser never sets deletes, so after parsing this getter yields the lazily created empty
	 * Group unless other code fills it.
	 */
	public Group<MemberInfo> getDeletes() {
		if (deletes == null) {
			deletes = new Group<MemberInfo>();
		}
		return deletes;
	}

	public Group<DepartmentInfo> getDepts() {
		if (depts == null) {
			depts = new Group<DepartmentInfo>();
		}
		return depts;
	}

	public int getIswhite() {
		return iswhite;
	}

	public int getLastUpdatetime() {
		return lastUpdatetime;
	}
	
	public Group<MemberInfo> getMembers() {
		if (members == null) {
			members = new Group<MemberInfo>();
		}
		return members;
	}
	public Group<PositionInfo> getPosns() {
		if (posns == null) {
			posns = new Group<PositionInfo>();
		}
		return posns;
	}
	
	/**
	 * Left at 0 when the response has no member list, because UDPParser sets it only together with
	 * members.
	 */
	public int getUptotal() {
		return uptotal;
	}
	public String getWhitelist() {
		return whitelist;
	}

	public void setDeletes(Group<MemberInfo> deletes) {
		this.deletes = deletes;
	}

	public void setDepts(Group<DepartmentInfo> depts) {
		this.depts = depts;
	}

	public void setIswhite(int iswhite) {
		this.iswhite = iswhite;
	}

	public void setLastUpdatetime(int lastUpdatetime) {
		this.lastUpdatetime = lastUpdatetime;
	}

	public void setMembers(Group<MemberInfo> members) {
		this.members = members;
	}

	public void setPosns(Group<PositionInfo> posns) {
		this.posns = posns;
	}

	public void setUptotal(int uptotal) {
		this.uptotal = uptotal;
	}

	public void setWhitelist(String whitelist) {
		this.whitelist = whitelist;
	}

	
	
}
