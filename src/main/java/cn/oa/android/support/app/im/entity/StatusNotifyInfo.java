/*
 * Holds a user id together with a client type and a state, both plain ints whose values come from
 * callers; adds only getters and setters to BaseInfo.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

public class StatusNotifyInfo extends BaseInfo
{
	private int clientType;
	private int state;
	private long userid;
	
	public int getClientType() {
		return clientType;
	}
	public int getState() {
		return state;
	}
	public long getUserid() {
		return userid;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
}
