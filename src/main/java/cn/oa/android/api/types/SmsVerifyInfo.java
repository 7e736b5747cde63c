package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;

public class SmsVerifyInfo extends BaseInfo implements ApiDataType, Parcelable {
    public String puserid;

    public String getPuserid() {
        return puserid;
    }

    public void setPuserid(final String value) {
        puserid = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel arg0, final int arg1) {
    }

}
