/*
 * Holds one notice-detail record of numeric ids, a title, a count and two extra strings, each
 * stored and returned unchanged through its own accessor pair with no link between fields.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class PushMsgNoticeDetailInfo extends BaseInfo {


	// 消息ID
	private long msgid;
	// 用户ID
	private long userid;
	// 模块ID
	private long moduleid;
	// 来源对象ID
	private long objid;
	// 附加参数
	private String objid_data;
	// 实体ID
	private long entid;
	// 标题
	private String title;
	// 消息记录数
	private int count;
	// 消息推送
	private String arg_data;

	public String getArg_data() {
		return arg_data;
	}

	/**
	 * Returned as stored; it is not computed from any list and reads 0 until set.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * The long ids msgid, userid, moduleid, objid and entid read 0 when never set, while
	 * objid_data, title and arg_data read null.
	 */
	public long getEntid() {
		return entid;
	}

	public long getModuleid() {
		return moduleid;
	}

	public long getMsgid() {
		return msgid;
	}

	public long getObjid() {
		return objid;
	}

	public String getObjid_data() {
		return objid_data;
	}

	public String getTitle() {
		return title;
	}

	public long getUserid() {
		return userid;
	}

	public void setArg_data(String arg_data) {
		this.arg_data = arg_data;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public void setObjid_data(String objid_data) {
		this.objid_data = objid_data;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

}
