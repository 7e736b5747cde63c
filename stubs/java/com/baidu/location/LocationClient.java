// Stand-in for the Baidu location SDK (com.baidu.location), which locates through Baidu's servers: each start() makes
// one fix (no scan span is set, and the GPS is not opened, so the SDK reports a network fix, type 161) from the machine
// (standin.DeviceLocation: LocationManager's last known location or the "standin.location" system property, taken as
// given in the requested coordinate type) with the address from android.location.Geocoder when asked, and hands it to
// every registered listener on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        if (!DeviceLocation.hasPermission(context)) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        Location fix = DeviceLocation.currentFix(context);
        if (fix == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        if (option.isNeedAddress()) {
            try {
                Address address = DeviceLocation.addressAt(context, fix.getLatitude(), fix.getLongitude());
                if (address != null) {
                    location.setAddrStr(DeviceLocation.addressText(address));
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality());
                    location.setCityCode(DeviceLocation.extra(address, "citycode"));
                    location.setDistrict(address.getSubLocality());
                    location.setStreet(address.getThoroughfare());
                    location.setStreetNumber(address.getSubThoroughfare());
                }
            } catch (IOException e) {
                // The fix stands without its address, as the SDK reports a fix whose address lookup failed.
            }
        }
        return location;
    }
}
