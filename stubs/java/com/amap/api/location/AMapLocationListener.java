// Stand-in for the AMap location SDK (com.amap.api.location), which needs AMap's servers: the listener of a client.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
