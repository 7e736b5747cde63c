/*
 * Holds one field definition of an enterprise form: the form and module it belongs to, its labels,
 * component type, storage table and column, length, order, flags, default, watermark and content.
 * It also carries the shared record fields. FormInfoDao fills it through the 24-argument
 * constructor and persists it through the getters, and localid stays null until the first insert.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * <h1>企业表单</h1>
 */
public class FormInfo extends BaseInfo {
	/** 表单id */
	private long formid;
	/** 应用id */
	private long moduleid;
	/** 表单字段的中文名 */
	private String name = "";
	/** 移动端动态生成的字段名 */
	private String itemname = "";
	/** 表单字段的组件类型 */
	private String cmptname = "";
	/** 表单字段所在表名 */
	private String tbname = "";
	/** 表单字段名 */
	private String fldname = "";
	/** 表单字段最大长度 */
	private int maxlen;
	/** 表单字段排序 */
	private int sort;
	/** 是否必填 */
	private int isrequired;
	/** 是否可打印 */
	private int isprint;
	/** 表单字段默认值 */
	private String defval = "";
	/** 表单字段水印 */
	private String watermark = "";
	/** 是否是点击流表单 */
	private int isquick;
	/** 表单字段内容 */
	private String itemdetail_data = "";
	/** 判断详情标题 */
	private String titleitem = "";
	/** 是否可编辑 */
	private int edittable;
	/** 本地数据库id */
	private Long localid;
	/** 当前记录id */
	private long cid;
	/** 当前记录状态 */
	private int state;
	/** 创建时间（服务器的） */
	private long crtime;
	/** 更新时间（服务器的） */
	private long uptime;
	/** 所在企业id */
	private long entid;
	/** 所属用户id */
	private long userid;

	/**
	 * Leaves every string at the empty string, numeric fields at zero and localid null. This
	 * satisfies the table's NOT NULL columns and lets an insert assign a new row id.
	 */
	public FormInfo() {
	}

	public long getCid() {
		return this.cid;
	}

	public String getCmptname() {
		return this.cmptname;
	}

	public long getCrtime() {
		return this.crtime;
	}

	public String getDefval() {
		return this.defval;
	}

	/**
	 * The getter, setter, Property and column EDITTABLE all share this spelling, so renaming one
	 * side alone breaks the mapping in FormInfoDao.
	 */
	public int getEdittable() {
		return this.edittable;
	}

	public long getEntid() {
		return this.entid;
	}

	public String getFldname() {
		return this.fldname;
	}

	public long getFormid() {
		return this.formid;
	}

	public int getIsprint() {
		return this.isprint;
	}

	public int getIsquick() {
		return this.isquick;
	}

	/**
	 * isrequired, isprint, isquick and edittable are plain ints rather than booleans, and the
	 * class puts no limit on their values.
	 */
	public int getIsrequired() {
		return this.isrequired;
	}

	public String getItemdetail_data() {
		return this.itemdetail_data;
	}

	public String getItemname() {
		return this.itemname;
	}

	/**
	 * Stays null until the entity is inserted or read back from the table, and FormInfoDao.getKey
	 * returns that null unchanged.
	 */
	public Long getLocalid() {
		return this.localid;
	}

	public int getMaxlen() {
		return this.maxlen;
	}

	public long getModuleid() {
		return this.moduleid;
	}

	public String getName() {
		return this.name;
	}

	public int getSort() {
		return this.sort;
	}

	public int getState() {
		return this.state;
	}

	public String getTbname() {
		return this.tbname;
	}

	public String getTitleitem() {
		return this.titleitem;
	}

	public long getUptime() {
		return this.uptime;
	}

	public long getUserid() {
		return this.userid;
	}

	public String getWatermark() {
		return this.watermark;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCmptname(String cmptname) {
		this.cmptname = cmptname;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDefval(String defval) {
		this.defval = defval;
	}

	public void setEdittable(int edittable) {
		this.edittable = edittable;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setFldname(String fldname) {
		this.fldname = fldname;
	}

	public void setFormid(long formid) {
		this.formid = formid;
	}

	public void setIsprint(int isprint) {
		this.isprint = isprint;
	}

	public void setIsquick(int isquick) {
		this.isquick = isquick;
	}

	public void setIsrequired(int isrequired) {
		this.isrequired = isrequired;
	}

	public void setItemdetail_data(String itemdetail_data) {
		this.itemdetail_data = itemdetail_data;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	/**
	 * A non-null value makes the next insert use it as the row id instead of letting SQLite pick
	 * one.
	 */
	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	public void setTitleitem(String titleitem) {
		this.titleitem = titleitem;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	// KEEP METHODS - put your custom methods here
	public FormInfo(Long localid) {
		// Sets only the key; the strings keep their empty-string defaults.
		this.localid = localid;
	}

	/**
	 * Parameters follow the FORM_INFO column order, with localid eighteenth, which is the order
	 * FormInfoDao.readEntity reads the cursor. Swapping two arguments of the same type here, such
	 * as sort and isrequired, would silently put values in the wrong fields.
	 */
	public FormInfo(long formid, long moduleid, String name, String itemname,
			String cmptname, String tbname, String fldname, int maxlen,
			int sort, int isrequired, int isprint, String defval,
			String watermark, int isquick, String itemdetail_data,
			String titleitem, int edittable, Long localid, long cid,
			int state, long crtime, long uptime, long entid, long userid) {
		this.formid = formid;
		this.moduleid = moduleid;
		this.name = name;
		this.itemname = itemname;
		this.cmptname = cmptname;
		this.tbname = tbname;
		this.fldname = fldname;
		this.maxlen = maxlen;
		this.sort = sort;
		this.isrequired = isrequired;
		this.isprint = isprint;
		this.defval = defval;
		this.watermark = watermark;
		this.isquick = isquick;
		this.itemdetail_data = itemdetail_data;
		this.titleitem = titleitem;
		this.edittable = edittable;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	// KEEP METHODS END

}
