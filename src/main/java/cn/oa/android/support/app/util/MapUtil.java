/*
 * Converts GCJ-02 coordinates to BD-09 through toBd09, which both static converters share; one
 * returns a Baidu SDK LatLng and the other the app's own LatLng. Instances hold AMap and Baidu
 * location clients and a map vendor, which is read from LoginConfig when not passed in. onDestroy
 * releases whichever clients are non-null.
 */
package cn.oa.android.support.app.util;

import android.content.Context;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.map.LatLng;
import cn.oa.android.support.app.user.LoginConfig;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;

/**
 * 坐标转换：国测局坐标（GCJ-02）转百度坐标（BD-09）
 */
public class MapUtil {

    /**
     * Scaled pi used inside the sine and cosine terms of toBd09.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    protected AppData.MapVendor mapVendor;
    protected AMapLocationClient aMapClient;
    protected AMapLocationClientOption aMapOption;
    protected LocationClient baiduClient;

    /**
     * 地图厂商取设置中的地图类型
     */
    public MapUtil(Context context, AMapLocationClient gdclient, AMapLocationClientOption gdoption,
                   LocationClient baiduclient) {
        // Reads the map type for the given context from the login settings.
        this(context, gdclient, gdoption, baiduclient, LoginConfig.getMapType(context));
    }

    public MapUtil(Context context, AMapLocationClient gdclient, AMapLocationClientOption gdoption,
                   LocationClient baiduclient, AppData.MapVendor mapVendor) {
        this.aMapClient = gdclient;
        this.aMapOption = gdoption;
        this.baiduClient = baiduclient;
        this.mapVendor = mapVendor;
    }

    /**
     * 释放定位客户端
     */
    public void onDestroy() {
        if (aMapClient != null) {
            aMapClient.onDestroy();
        }
        if (baiduClient != null) {
            baiduClient.stop();
        }
    }

    private static double[] toBd09(double lat, double lon) {
        // Treats the point as polar coordinates around the origin, with lon as x and lat as y, and
        // nudges the radius and angle by small periodic terms before adding fixed offsets.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Index 0 is latitude and index 1 is longitude, the order both callers pass to their
        // LatLng constructors.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * GCJ-02 转为百度地图使用的坐标
     */
    public static com.baidu.mapapi.model.LatLng bd_encrypt(double lat, double lon) {
        double[] bd = toBd09(lat, lon);
        return new com.baidu.mapapi.model.LatLng(bd[0], bd[1]);
    }

    /**
     * GCJ-02 转为 BD-09
     */
    public static LatLng gcj02_To_Bd09(double lat, double lon) {
        double[] bd = toBd09(lat, lon);
        return new LatLng(bd[0], bd[1]);
    }
}
