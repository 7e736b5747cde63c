package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.ApiDataType;

public class UpdateLogInfo implements ApiDataType, Parcelable {

	private String message;

	private String packageSize;

	private String versionNo;

	public String getMessage() {
		return message;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	@Override
	public String toString() {
		return "UpdateLogInfo [message=" + message + ", packageSize=" + packageSize + ", versionNo=" + versionNo + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
