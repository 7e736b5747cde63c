/*
 * Carries one check-in's rule settings together with the current address, time and coordinates,
 * all as plain properties. The full constructor fills the rule fields and the coordinates. Address
 * and curTime keep their defaults until their own setters are called.
 */
package cn.oa.android.app.component.checkin.ui;

import cn.oa.android.lib.api.types.BaseInfo;

public class CheckLocInfo extends BaseInfo {

	/**
	 * 考勤的一些必要信息
	 */
	private static final long serialVersionUID = 1L;
	private long moduleId = 0;
	// 考勤类型
	private int checkType = 0;
	// 是否拍照
	private int checkPhotoType = 0;

	// 是否手填
	private int checkDesType = 0;
	// 是否强制定位
	private boolean isMustLoc = false;
	// 允许在考勤时间前多久可以考勤
	private long checkTime = 0;
	// 允许超过考勤时间多久还能考勤
	private long unpunctualityTime = 0;
	// 允许考勤地址的误差范围（米）
	private double errorDistance = 200;
	// 当前考勤位置的地址信息
	private String address = "";
	//当前考勤时间
	private long curTime = 0;
	//当前考勤位置经纬度
	private double lat = 0;
	private double lng = 0;
	
	public long getModuleId() {
		return moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public int getCheckPhotoType() {
		return checkPhotoType;
	}

	public void setCheckPhotoType(int checkPhotoType) {
		this.checkPhotoType = checkPhotoType;
	}

	public int getCheckDesType() {
		return checkDesType;
	}

	public void setCheckDesType(int checkDesType) {
		this.checkDesType = checkDesType;
	}

	/**
	 * The getter and setter drop the is prefix of the field, so the bean property is named
	 * mustLoc.
	 */
	public boolean isMustLoc() {
		return isMustLoc;
	}

	public void setMustLoc(boolean isMustLoc) {
		this.isMustLoc = isMustLoc;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public long getUnpunctualityTime() {
		return unpunctualityTime;
	}

	public void setUnpunctualityTime(long unpunctualityTime) {
		this.unpunctualityTime = unpunctualityTime;
	}

	public double getErrorDistance() {
		return errorDistance;
	}

	public void setErrorDistance(double errorDistance) {
		this.errorDistance = errorDistance;
	}

	public String getAddress() {
		return address;
	}
	
	public long getCurTime() {
		return curTime;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Sets every field except address and curTime, which stay at the empty string and 0;
	 * errorDistance is always overwritten here, so its 200 default applies only to the no-arg
	 * constructor.
	 */
	public CheckLocInfo(long moduleId, int checkType, int checkPhotoType,
			int checkDesType, boolean isMustLoc, long checkTime,
			long unpunctualityTime, double errorDistance,double lat,double lng) {
		super();
		this.moduleId = moduleId;
		this.checkType = checkType;
		this.checkPhotoType = checkPhotoType;
		this.checkDesType = checkDesType;
		this.isMustLoc = isMustLoc;
		this.checkTime = checkTime;
		this.unpunctualityTime = unpunctualityTime;
		this.errorDistance = errorDistance;
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * Leaves every default in place: zeros and false for the numbers and the flag, an empty
	 * address and an errorDistance of 200.
	 */
	public CheckLocInfo() {
		super();
	}

	@Override
	public String toString() {
		// Leaves out address and curTime, so two objects that print the same may still differ in
		// those fields.
		return "CheckLocInfo [moduleId=" + moduleId + ", checkType="
				+ checkType + ", checkPhotoType=" + checkPhotoType
				+ ", checkDesType=" + checkDesType + ", isMustLoc=" + isMustLoc
				+ ", checkTime=" + checkTime + ", unpunctualityTime="
				+ unpunctualityTime + ", errorDistance=" + errorDistance
				+ ", lat=" + lat + ", lng=" + lng + "]";
	}
}
