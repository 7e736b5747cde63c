// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which searches places on Baidu's servers: a nearby
// search through android.location.Geocoder. With a keyword it looks the name up, without one it lists the addresses
// around the point; hits outside the radius are dropped, nearest first; pages are 0-based as in the SDK. The answer
// comes on the main thread (NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR when the geocoder fails, PERMISSION_UNFINISHED
// before SDKInitializer.initialize).
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public class PoiSearch {
    private static final int MAX_HITS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (destroyed) {
            throw new IllegalStateException("searcher has been destroyed");
        }
        if (option == null || option.location == null || option.keyword == null) {
            throw new IllegalArgumentException("option or location or keyworld can not be null");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search(option);
                if (listener != null && !destroyed) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static PoiResult search(PoiNearbySearchOption option) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return new PoiResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED);
        }
        LatLng center = option.location;
        List<Address> found;
        try {
            if (!TextUtils.isEmpty(option.keyword)) {
                found = DeviceLocation.placesNamed(context, option.keyword, MAX_HITS, center.latitude, center.longitude, option.radius);
            } else {
                found = new ArrayList<Address>();
                for (Address address : DeviceLocation.addressesAt(context, center.latitude, center.longitude, MAX_HITS)) {
                    if (!address.hasLatitude() || !address.hasLongitude() || DeviceLocation.distance(center.latitude,
                            center.longitude, address.getLatitude(), address.getLongitude()) <= option.radius) {
                        found.add(address);
                    }
                }
            }
        } catch (IOException e) {
            return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR);
        }
        List<PoiInfo> infos = new ArrayList<PoiInfo>();
        for (Address address : found) {
            PoiInfo info = new PoiInfo();
            String text = DeviceLocation.addressText(address);
            info.name = address.getFeatureName() != null ? address.getFeatureName() : text;
            info.address = text;
            info.city = address.getLocality();
            info.phoneNum = address.getPhone();
            info.postCode = address.getPostalCode();
            // An address without coordinates gets the search centre as its location, so its uid is
            // the centre's coordinates too.
            info.location = address.hasLatitude() && address.hasLongitude()
                    ? new LatLng(address.getLatitude(), address.getLongitude()) : center;
            // The uid here is the location's coordinates as text, not a place id from Baidu's
            // servers as in the SDK. Two hits at the same point share one uid.
            info.uid = info.location.latitude + "," + info.location.longitude;
            infos.add(info);
        }
        int capacity = option.pageCapacity <= 0 ? 10 : option.pageCapacity;
        return new PoiResult(DeviceLocation.page(infos, option.pageNum + 1, capacity));
    }
}
