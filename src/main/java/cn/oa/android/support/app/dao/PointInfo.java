/*
 * Holds one located point as plain mutable fields with no logic: longitude, latitude, address
 * text, several timestamps and ids. Unlike PmsInfo, its times are long values rather than strings.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * GPS定位点
 */
public class PointInfo extends BaseInfo {
	/* 经度 */
	private double lng;
	/* 纬度 */
	private double lat;
	/* 地址 */
	private String addr = "";
	/* 时间 */
	private long datetime;
	/* id */
	private Long localid;
	private long cid;
	/* 状态 */
	private int state;
	/* 创建时间 */
	private long crtime;
	/* 更新时间 */
	private long uptime;
	/* 企业id */
	private long entid;
	/* 用户id */
	private long userid;
	/**
	 * Leaves localid null and addr empty, with every number at 0.
	 */
	public PointInfo() {
	}

	public PointInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Longitude comes before latitude here; both are double, so passing them the other way round
	 * compiles without any error.
	 */
	public PointInfo(double lng, double lat, String addr, long datetime,
			Long localid, long cid, int state, long crtime, long uptime,
			long entid, long userid) {
		this.lng = lng;
		this.lat = lat;
		this.addr = addr;
		this.datetime = datetime;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	public String getAddr() {
		return addr;
	}

	public long getCid() {
		return cid;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getDatetime() {
		return datetime;
	}

	public long getEntid() {
		return entid;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Boxed Long, so it can be null, unlike the other ids, which are primitives defaulting to 0.
	 */
	public Long getLocalid() {
		return localid;
	}

	public int getState() {
		return state;
	}

	public long getUptime() {
		return uptime;
	}

	public long getUserid() {
		return userid;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
