// Stand-in for the AMap search SDK (com.amap.api.services), which searches places on AMap's servers: a place search
// through android.location.Geocoder. With a keyword it looks the name up (" city" appended when the query names one);
// without one it lists the addresses around the bound's centre. Hits outside the bound's radius are dropped, nearest
// first (the category is not used); pages are 1-based (0 counts as 1). Reported on the main thread with the SDK's codes (1000 success, 1804 when
// the geocoder fails).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NETWORK_ERROR = 1804;
    private static final int MAX_HITS = 100;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query searched = query;
        final SearchBound searchedBound = bound;
        // The bound is read before posting, so a later setBound leaves this search as it was; the
        // geocoder lookup itself runs on the main thread, unlike the SDK's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = CODE_SUCCESS;
                try {
                    result = search(searched, searchedBound);
                } catch (IOException e) {
                    code = CODE_NETWORK_ERROR;
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private PoiResult search(Query query, SearchBound bound) throws IOException {
        LatLonPoint center = bound == null ? null : bound.getCenter();
        List<Address> found;
        if (!TextUtils.isEmpty(query.getQueryString())) {
            String name = TextUtils.isEmpty(query.getCity()) ? query.getQueryString() : query.getQueryString() + " " + query.getCity();
            found = DeviceLocation.placesNamed(context, name, MAX_HITS,
                    center == null ? null : center.getLatitude(), center == null ? null : center.getLongitude(),
                    bound == null ? 0 : bound.getRange());
        } else if (center != null) {
            found = new ArrayList<Address>();
            for (Address address : DeviceLocation.addressesAt(context, center.getLatitude(), center.getLongitude(), MAX_HITS)) {
                // Addresses without coordinates stay in; with a range of 0 only hits exactly at
                // the centre pass, unlike GeocodeSearch, where a radius of 0 keeps all.
                if (!address.hasLatitude() || !address.hasLongitude() || DeviceLocation.distance(center.getLatitude(),
                        center.getLongitude(), address.getLatitude(), address.getLongitude()) <= bound.getRange()) {
                    found.add(address);
                }
            }
        } else {
            found = new ArrayList<Address>();
        }
        List<PoiItem> items = new ArrayList<PoiItem>();
        for (Address address : found) {
            items.add(PoiItem.fromAddress(address, center));
        }
        return new PoiResult(query, new ArrayList<PoiItem>(DeviceLocation.page(items, query.getPageNum(), query.getPageSize())),
                DeviceLocation.pageCount(items.size(), query.getPageSize()));
    }
}
