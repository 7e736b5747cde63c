/*
 * Holds a summary of two kinds of items, each as a last-item string plus an int count, with
 * accessors that store and return values unchanged.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class PushListInfo extends BaseInfo {
	private String lastmsg;
	/**
	 * Counts read 0 until set and are not derived from the last-item strings.
	 */
	private int msgcount;
	private String lastpms;
	private int pmscount;
	public String getLastmsg() {
		return lastmsg;
	}
	public String getLastpms() {
		return lastpms;
	}
	public int getMsgcount() {
		return msgcount;
	}
	public int getPmscount() {
		return pmscount;
	}
	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}
	public void setLastpms(String lastpms) {
		this.lastpms = lastpms;
	}
	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}
	public void setPmscount(int pmscount) {
		this.pmscount = pmscount;
	}
	
	
}
