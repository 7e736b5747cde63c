// Stand-in for the AMap search SDK (com.amap.api.services): a place found by a search (parcelable, as the SDK's is).
package com.amap.api.services.core;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import standin.DeviceLocation;

/**
 * A search hit that fromAddress builds from an android.location.Geocoder address; this factory has
 * no counterpart in the SDK. Its poiId is the point's latitude and longitude joined by a comma, or
 * the address text when no point exists, rather than an AMap POI id, and adName and businessArea
 * both take the sub-locality.
 */
public class PoiItem implements Parcelable {
    private String poiId;
    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;
    private String adCode;
    private String adName;
    private String businessArea;
    private String cityCode;
    private String cityName;
    private String provinceName;
    private String postcode;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    protected PoiItem(Parcel in) {
        poiId = in.readString();
        latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
        title = in.readString();
        snippet = in.readString();
        adCode = in.readString();
        adName = in.readString();
        businessArea = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        provinceName = in.readString();
        postcode = in.readString();
    }

    /** A search hit made from a geocoder address; the point falls back to the search centre when the address has none. */
    public static PoiItem fromAddress(Address address, LatLonPoint fallback) {
        LatLonPoint point = address.hasLatitude() && address.hasLongitude()
                ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : fallback;
        String text = DeviceLocation.addressText(address);
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        PoiItem item = new PoiItem(point == null ? String.valueOf(text) : point.getLatitude() + "," + point.getLongitude(),
                point, name, text);
        item.setAdCode(DeviceLocation.extra(address, "adcode"));
        item.setAdName(address.getSubLocality());
        item.setBusinessArea(address.getSubLocality());
        item.setCityCode(DeviceLocation.extra(address, "citycode"));
        item.setCityName(address.getLocality());
        item.setProvinceName(address.getAdminArea());
        item.postcode = address.getPostalCode();
        return item;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getPostcode() {
        return postcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adCode);
        dest.writeString(adName);
        dest.writeString(businessArea);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(postcode);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };

    @Override
    public String toString() {
        return title;
    }
}
