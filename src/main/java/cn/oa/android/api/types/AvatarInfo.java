package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class AvatarInfo extends BaseInfo {

	private String bigurl;

	private String smallurl;

	private String statusText;

	public String getBigurl() {
		return bigurl;
	}

	public String getSmallurl() {
		return smallurl;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}

	public void setSmallurl(String smallurl) {
		this.smallurl = smallurl;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
