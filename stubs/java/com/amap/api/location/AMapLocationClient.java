// Stand-in for the AMap location SDK (com.amap.api.location), which locates through AMap's servers: this client takes
// the fix from the machine (standin.DeviceLocation: LocationManager's last known location or the "standin.location"
// system property) and the address from android.location.Geocoder, and reports on the main thread like the SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import standin.DeviceLocation;

/**
 * Turns the device's own fix into an AMapLocation with its coordinates passed through unchanged,
 * whereas the SDK reports coordinates in the GCJ-02 system used by AMap in mainland China.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean destroyed;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started || destroyed) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        this.listener = listener;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(locateTask);
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
        destroyed = true;
    }

    private AMapLocation locate() {
        if (!DeviceLocation.hasPermission(context)) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failed.setErrorInfo("缺少定位权限");
            return failed;
        }
        Location fix = DeviceLocation.currentFix(context);
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            failed.setErrorInfo("定位失败，未获得有效的定位依据");
            return failed;
        }
        AMapLocation location = new AMapLocation(fix);
        if (!LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
            location.setProvider("lbs");
        }
        if (option.isNeedAddress()) {
            try {
                fillAddress(location, DeviceLocation.addressAt(context, fix.getLatitude(), fix.getLongitude()));
            } catch (IOException e) {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
                location.setErrorInfo("逆地理编码失败: " + e.getMessage());
            }
        }
        return location;
    }

    private static void fillAddress(AMapLocation location, Address address) {
        if (address == null) {
            location.setExtras(new Bundle());
            return;
        }
        location.setAddress(nonNull(DeviceLocation.addressText(address)));
        location.setProvince(nonNull(address.getAdminArea()));
        location.setCity(nonNull(address.getLocality()));
        location.setDistrict(nonNull(address.getSubLocality()));
        location.setStreet(nonNull(address.getThoroughfare()));
        location.setRoad(nonNull(address.getThoroughfare()));
        location.setPoiName(nonNull(address.getFeatureName()));
        location.setCityCode(nonNull(DeviceLocation.extra(address, "citycode")));
        location.setAdCode(nonNull(DeviceLocation.extra(address, "adcode")));
        String description = address.getFeatureName() == null ? "" : "在" + address.getFeatureName() + "附近";
        location.setDescription(description);
        Bundle extras = new Bundle();
        extras.putString("citycode", location.getCityCode());
        extras.putString("desc", location.getAddress());
        location.setExtras(extras);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
