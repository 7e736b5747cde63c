/*
 * Base for vendor-specific locators: subclasses supply the vendor, init, start, stop, destroy and
 * listener registration, while the distance calculation is shared.
 */
package cn.oa.android.support.app.map;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;

public abstract class MapLocation {
    public MapLocation(AppContextBase appContext) {

    }

    /**
     * 获取AppData中定义的地图厂商，用于区分是哪家地图
     */
    public abstract AppData.MapVendor getMapVendor();

    /**
     * 初始化地图
     */
    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public abstract void onDestroy();

    public abstract void setLocationListener(LocationListener locationListener);

    /**
     * 计算距离，单位米
     */
    public double getDistance(LatLng latLng1, LatLng latLng2) {
        // Spherical law of cosines on a 6371 km sphere, scaled to metres; capping the cosine sum
        // at 1 keeps rounding from pushing acos out of range. One degree of latitude apart gives
        // about 111195 m.
        double EARTH_RADIUS = 6371.0;// 地球平均半径，千米
        double radLat1 = (latLng1.latitude * (Math.PI / 180.0));
        double radLat2 = (latLng2.latitude * (Math.PI / 180.0));
        double radLon1 = (latLng1.longitude * (Math.PI / 180.0));
        double radLon2 = (latLng2.longitude * (Math.PI / 180.0));
        double distance = Math.acos(Math.min(1.0, Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.cos(radLon2 - radLon1)))
                * EARTH_RADIUS * 1000.0;
        return distance;
    }

}
