// Stand-in for the AMap search SDK (com.amap.api.services): the address of a reverse-geocoded point with the places
// around it, made from android.location.Geocoder addresses.
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public class RegeocodeAddress {
    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String township = "";
    private String neighborhood = "";
    private String building = "";
    private final List<BusinessArea> businessAreas = new ArrayList<BusinessArea>();
    private final List<PoiItem> pois = new ArrayList<PoiItem>();

    /** addresses: nearest first; the first gives the address fields, each gives a place. */
    RegeocodeAddress(List<Address> addresses, LatLonPoint point) {
        if (addresses.isEmpty()) {
            return;
        }
        Address first = addresses.get(0);
        formatAddress = text(DeviceLocation.addressText(first));
        province = text(first.getAdminArea());
        city = text(first.getLocality());
        cityCode = text(DeviceLocation.extra(first, "citycode"));
        district = text(first.getSubLocality());
        adCode = text(DeviceLocation.extra(first, "adcode"));
        township = text(first.getThoroughfare());
        neighborhood = text(first.getPremises());
        building = text(first.getFeatureName());
        for (Address address : addresses) {
            // Every address becomes a place, the first included, so the pois repeat the point's
            // own address.
            pois.add(PoiItem.fromAddress(address, point));
            // Business areas here are the distinct non-null sub-localities in address order, not
            // the SDK's business districts; sub-localities A, null, A, B give areas A and B.
            if (address.getSubLocality() != null && !containsArea(address.getSubLocality())) {
                businessAreas.add(new BusinessArea(address.getSubLocality()));
            }
        }
    }

    private boolean containsArea(String name) {
        for (BusinessArea area : businessAreas) {
            if (name.equals(area.getName())) {
                return true;
            }
        }
        return false;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
