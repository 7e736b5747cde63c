/*
 * Holds one app list row: name, two time strings and a checked flag, plus public package, version
 * and icon fields with no accessors.
 */
package iie.dcs.entities;

import android.graphics.drawable.Drawable;

public class AppListItem {

	public String appName;
	public String hmsTime;
	public String dmyTime;
	/**
	 * Every row starts unchecked, whichever constructor built it.
	 */
	public boolean isChecked = false;

	public String getAppName() {
		return appName;
	}

	public String getDmyTime() {
		return dmyTime;
	}

	public String getHmsTime() {
		return hmsTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setDmyTime(String dmyTime) {
		this.dmyTime = dmyTime;
	}

	public void setHmsTime(String hmsTime) {
		this.hmsTime = hmsTime;
	}

	public AppListItem() {
	}

	public AppListItem(String appName, String hmsTime, String dmyTime) {
		this.appName = appName;
		this.hmsTime = hmsTime;
		this.dmyTime = dmyTime;
	}
	/**
	 * Both constructors leave these at empty string, zero and null until callers assign them
	 * directly.
	 */
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public Drawable appIcon = null;

}
