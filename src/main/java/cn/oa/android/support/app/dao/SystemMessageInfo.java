/*
 * Holds one system message as a plain bean: nine message fields, followed by a nullable local key
 * and six numeric fields. The strings start as empty strings, while msgid, itemcount, id, canopen
 * and isread are boxed types that start as null. Because of this, callers must check those five
 * for null before unboxing them.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class SystemMessageInfo extends BaseInfo{
	
	/**
	 * The string fields default to "" so that a freshly built instance returns empty text rather
	 * than null.
	 */
	private String title="";
	private Long msgid;
	private String name="";
	private String content="";
	/**
	 * Boxed types let "not set" (null) be told apart from 0 or false; unboxing a null here throws
	 * a NullPointerException.
	 */
	private Integer itemcount;
	private String type="";
	private Long id;
	private Boolean canopen;
	private Boolean isread;
	
    /**
     * Null means the instance has no local key yet.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;
	public Boolean getCanopen() {
		return canopen;
	}
	public long getCid() {
		return cid;
	}
	public String getContent() {
		return content;
	}
	public long getCrtime() {
		return crtime;
	}
	public long getEntid() {
		return entid;
	}
	public Long getId() {
		return id;
	}
	public Boolean getIsread() {
		return isread;
	}
	public Integer getItemcount() {
		return itemcount;
	}
	public Long getLocalid() {
		return localid;
	}
	public Long getMsgid() {
		return msgid;
	}
	public String getName() {
		return name;
	}
	public int getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public long getUptime() {
		return uptime;
	}
	public long getUserid() {
		return userid;
	}
	public void setCanopen(Boolean canopen) {
		this.canopen = canopen;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setIsread(Boolean isread) {
		this.isread = isread;
	}
	public void setItemcount(Integer itemcount) {
		this.itemcount = itemcount;
	}
	public void setLocalid(Long localid) {
		this.localid = localid;
	}
	public void setMsgid(Long msgid) {
		this.msgid = msgid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	/**
	 * Leaves the boxed fields and localid null, the strings empty and the primitive fields 0.
	 */
	public SystemMessageInfo() {
		super();
	}
	/**
	 * Sets only the key and leaves every other field at its default.
	 */
	public SystemMessageInfo(Long localid) {
		super();
		this.localid = localid;
	}
	/**
	 * Assigns all sixteen fields in order, from title through userid, storing nulls and empty
	 * strings as given.
	 */
	public SystemMessageInfo(String title, Long msgid, String name,
			String content, Integer itemcount, String type, Long id,
			Boolean canopen, Boolean isread, Long localid, long cid,
			int state, long crtime, long uptime, long entid, long userid) {
		super();
		this.title = title;
		this.msgid = msgid;
		this.name = name;
		this.content = content;
		this.itemcount = itemcount;
		this.type = type;
		this.id = id;
		this.canopen = canopen;
		this.isread = isread;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	
}
