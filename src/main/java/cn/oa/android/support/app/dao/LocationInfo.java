/*
 * Holds one location record as mutable fields with plain getters and setters, which the DAO in
 * this package binds to and reads from a SQLite table by position. Primitive fields start at 0 and
 * strings at the empty string, while the key stays null until the DAO assigns one after insert.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class LocationInfo extends BaseInfo {
	/**
	 * Boxed so it can be null: an entity inserted with a null key lets SQLite choose the row id,
	 * and the DAO then stores that id back here.
	 */
	private Long locaid;
	private long userid;/// 用户id
	private double lng;/// 经度
	private double lat;/// 纬度
	/**
	 * The string fields default to the empty string because the table declares every text column
	 * NOT NULL and the DAO binds them with bindString, so objects from the no-arg and one-arg
	 * constructors can be inserted as they are.
	 */
	private String attid = "";/// 附件id
	private String addr = "";/// 地址
	private long crtime;/// 创建时间
	private int state;/// 状态
	private String remark = "";/// 备注
	private String distance = "";/// 距离
	private String tdifference = "";/// 时间差
	private String reladata = "";/// 关联数据

	public LocationInfo() {
	}

	public LocationInfo(Long locaid) {
		this.locaid = locaid;
	}

	/**
	 * Argument order matches the table's column order, which the DAO relies on when it builds an
	 * entity from a cursor row; unlike the other constructors, the strings passed here replace the
	 * empty defaults as given, null included.
	 */
	public LocationInfo(Long locaid, long userid, double lng, double lat, String attid, String addr,
			long crtime, int state, String remark, String distance, String tdifference, String reladata) {
		this.locaid = locaid;
		this.userid = userid;
		this.lng = lng;
		this.lat = lat;
		this.attid = attid;
		this.addr = addr;
		this.crtime = crtime;
		this.state = state;
		this.remark = remark;
		this.distance = distance;
		this.tdifference = tdifference;
		this.reladata = reladata;
	}

	public String getAddr() {
		return addr;
	}

	public String getAttid() {
		return attid;
	}

	public long getCrtime() {
		return crtime;
	}

	public String getDistance() {
		return distance;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Long getLocaid() {
		return locaid;
	}

	public String getReladata() {
		return reladata;
	}

	public String getRemark() {
		return remark;
	}

	public int getState() {
		return state;
	}

	public String getTdifference() {
		return tdifference;
	}

	public long getUserid() {
		return userid;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAttid(String attid) {
		this.attid = attid;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * A non-null key is bound as the primary key on insert, so the row gets exactly this id
	 * instead of one chosen by SQLite.
	 */
	public void setLocaid(Long locaid) {
		this.locaid = locaid;
	}

	public void setReladata(String reladata) {
		this.reladata = reladata;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTdifference(String tdifference) {
		this.tdifference = tdifference;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
