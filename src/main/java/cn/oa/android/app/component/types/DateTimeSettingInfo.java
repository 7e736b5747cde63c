/*
 * Carries date-time field settings as four strings and one flag, each stored and returned
 * unchanged through plain accessors with no validation or link between them.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class DateTimeSettingInfo extends BaseInfo {
	
	private String datetype;
	private String defset;
	private String formattype;
	private String defformattype;
	/**
	 * Defaults to false, so a setting whose source never calls setIsrequired reads as not
	 * required.
	 */
	private boolean isrequired;

	public String getDatetype() {
		return datetype;
	}

	public String getDefformattype() {
		return defformattype;
	}

	public String getDefset() {
		return defset;
	}

	public String getFormattype() {
		return formattype;
	}

	public boolean isrequired() {
		return isrequired;
	}

	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}

	public void setDefformattype(String defformattype) {
		this.defformattype = defformattype;
	}

	public void setDefset(String defset) {
		this.defset = defset;
	}

	public void setFormattype(String formattype) {
		this.formattype = formattype;
	}

	public void setIsrequired(boolean isrequired) {
		this.isrequired = isrequired;
	}

}
