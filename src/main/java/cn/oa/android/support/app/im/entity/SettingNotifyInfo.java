/*
 * Holds three int settings, crtgroup, crttmpgroup and tmpgroupsize, each with a plain getter and
 * setter, on top of BaseInfo.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

public class SettingNotifyInfo extends BaseInfo
{
	/**
	 * Fixed serialization id used when instances are serialized; keeping it unchanged keeps older
	 * serialized copies readable.
	 */
	private static final long serialVersionUID = 1679073676884859203L;
	
	private int crtgroup;
	private int crttmpgroup;
	private int tmpgroupsize;
	public int getCrtgroup() {
		return crtgroup;
	}
	public int getCrttmpgroup() {
		return crttmpgroup;
	}
	public int getTmpgroupsize() {
		return tmpgroupsize;
	}
	public void setCrtgroup(int crtgroup) {
		this.crtgroup = crtgroup;
	}
	public void setCrttmpgroup(int crttmpgroup) {
		this.crttmpgroup = crttmpgroup;
	}
	public void setTmpgroupsize(int tmpgroupsize) {
		this.tmpgroupsize = tmpgroupsize;
	}
}
