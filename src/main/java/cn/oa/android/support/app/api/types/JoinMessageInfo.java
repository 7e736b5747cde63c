package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Holds one join-application message: who applied, when and to which enterprise, its title, text
 * and content, its message id, and its review status.
 */
public class JoinMessageInfo extends BaseInfo {

	/**
	 * 消息标题
	 */
	private String title;
	/**
	 * 消息详情
	 */
	private String msg;
	/**
	 * 申请时间
	 */
	private String createtime;
	/**
	 * 申请用户id
	 */
	private String applayuserno;
	/**
	 * 该申请消息的审核标志 0未审；1通过；2未通过
	 */
	private int status;
	/**
	 * 申请者名字
	 */
	private String name;
	/**
	 * 该gcm消息的id
	 */
	private String msgid;
	/**
	 * 企业id
	 */
	private long entid;
	/**
	 * 消息内容
	 */
	private String content;
	public String getApplayuserno() {
		return applayuserno;
	}
	public String getContent() {
		return content;
	}
	/**
	 * createtime is kept as the raw string received; no date parsing happens here.
	 */
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * entid is a long while the applicant id is a String, so compare each in its own type.
	 */
	public long getEntid() {
		return entid;
	}
	public String getMsg() {
		return msg;
	}
	public String getMsgid() {
		return msgid;
	}
	public String getName() {
		return name;
	}
	/**
	 * No check is made on the value. An instance never given a status holds 0, which the field's
	 * rule treats as not yet reviewed.
	 */
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public void setApplayuserno(String applayuserno) {
		this.applayuserno = applayuserno;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}



}
