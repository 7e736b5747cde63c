// Stand-in for the AMap search SDK (com.amap.api.services), which geocodes on AMap's servers: reverse geocoding through
// android.location.Geocoder (addresses within the query radius), reported on the main thread with the SDK's codes
// (1000 success, 1804 when the geocoder fails).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

/**
 * The geocoder lookup runs on the main thread here, unlike the SDK, which queries its server off
 * the main thread and only reports back there.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    static final int CODE_SUCCESS = 1000;
    static final int CODE_NETWORK_ERROR = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The answer is posted, so a listener set right after this call still receives it. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = CODE_SUCCESS;
                try {
                    result = getFromLocation(query);
                } catch (IOException e) {
                    code = CODE_NETWORK_ERROR;
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    private RegeocodeResult getFromLocation(RegeocodeQuery query) throws IOException {
        LatLonPoint point = query.getPoint();
        List<Address> near = DeviceLocation.addressesAt(context, point.getLatitude(), point.getLongitude(), 20);
        List<Address> kept = new ArrayList<Address>();
        for (Address address : near) {
            // Addresses without coordinates are kept unfiltered, and so is every address when the
            // radius is zero or less.
            if (!address.hasLatitude() || !address.hasLongitude() || query.getRadius() <= 0
                    || DeviceLocation.distance(point.getLatitude(), point.getLongitude(),
                    address.getLatitude(), address.getLongitude()) <= query.getRadius()) {
                kept.add(address);
            }
        }
        return new RegeocodeResult(query, new RegeocodeAddress(kept, point));
    }
}
