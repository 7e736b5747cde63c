/*
 * A ResultInfo subtype that pairs one LocationInfo with a list of AttachmentInfo.
 * CheckAttachmentParser fills both through the setters, and both stay null until those setters
 * run.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import java.util.ArrayList;

public class CheckAttachmentInfo extends ResultInfo {
	private LocationInfo locationInfo;
	private ArrayList<AttachmentInfo> attachmentInfos;

	public ArrayList<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
}
