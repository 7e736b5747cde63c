/*
 * Wraps the app's location services in two ways. The static path (GetMyLocation, StartLocation,
 * startLocation) drives the shared map location object from AppContextBase. It stores the last fix
 * in the static latitude and longitude, posts MyLocationEvent on the event bus and shows a retry
 * dialog when no fix arrives within 15 seconds. The instance path configures either a Baidu
 * LocationClient or an AMap client, chosen by mapVendor, and forwards their results to a
 * MapUtil.LocationListener. The static fields are shared by every call, so the static path tracks
 * only the latest request.
 */
package cn.oa.android.app.component.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.map.LocationInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;

public class MapUtil extends cn.oa.android.support.app.util.MapUtil {
    /**
     * -1 is the "no fix yet" sentinel that the timeout checks; resetLatLng restores it before each
     * request.
     */
    static double longitude = -1;
    static double latitude = -1;

    /**
     * Tag of the latest GetMyLocation call, copied into the timeout event's encUrl.
     */
    static String locationTag = "";

    /**
     * Incremented by each static startLocation call so that only the most recent timeout runnable
     * acts.
     */
    private static int locationRequestId = 0;

    public static void GetMyLocation(final ActivityBase activity, boolean showloading, final String tag) {
        // The shared location object is destroyed and re-initialised before the new listener is
        // set. The coordinates are also reset, so a fix from an earlier request cannot satisfy
        // this request's timeout.
        AppContextBase.getInstance().getMapLocation().onDestroy();
        AppContextBase.getInstance().getMapLocation().init();
        resetLatLng();
        locationTag = tag;
        AppContextBase.getInstance().getMapLocation().setLocationListener(new cn.oa.android.support.app.map.LocationListener() {
            @Override
            public void onReceiveLocation(LocationInfo location) {
                Log.d("location:" + JSONUtils.toJson(location));
                MyLocationEvent theEvent = new MyLocationEvent(3);
                // Only loc type 161 counts as a usable fix. It stops the service, dismisses the
                // loading dialog and fills the static coordinates, which also keeps the timeout
                // from firing. Every other type leaves the code-3 event built above, so one is
                // posted on each failed callback.
                if (location.getLocType() == 161) {
                    AppContextBase.getInstance().getMapLocation().stop();
                    activity.dismissLoadDialog();
                    String address = location.getAddress();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String pvc = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String street = location.getStreet();
                    String adcode = location.getAdCode();
                    theEvent = new MyLocationEvent(2, latitude, longitude, address,
                            pvc, city, district, street, adcode, tag);
                }
                AppContextBase.getInstance().getEventBus().post(theEvent);
            }
        });
        StartLocation(activity, showloading);
    }

    private static void StartLocation(final ActivityBase activity, final boolean showloading) {
        // Location starts at once when no runtime prompt is needed or coarse location is already
        // granted; otherwise it starts only from OnAllowed.
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(AppContextBase.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionUtil.requestPermissions(AppContextBase.getInstance(), new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> permissions) {
                    Log.d("OnAllowed data at:" + JSONUtils.toJson(permissions));
                    startLocation(activity, showloading);
                }

            }, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else
            startLocation(activity, showloading);
    }

    public static void resetLatLng() {
        longitude = -1;
        latitude = -1;
    }

    public static void setLatitude(double latitude) {
        MapUtil.latitude = latitude;
    }

    public static void setLongitude(double longitude) {
        MapUtil.longitude = longitude;
    }

    /**
     * 外部定位回调
     */
    public interface LocationListener {

        /**
         * @param code 接收失败错误吗  错误对应码 参考百度定位错误码
         */
        void onError(int code);

        /**
         * @param address
         * @param longitude
         * @param latitude
         * @param amap      定位原始结果（AMapLocation 或 BDLocation）
         */
        void onLocationChanged(String address, double longitude, double latitude, Object amap);
    }

    /**
     * Delegates only to the base class; no client options are set here, unlike the vendor-aware
     * constructor.
     */
    public MapUtil(Context context, AMapLocationClient gdclient, AMapLocationClientOption gdoption,
                   LocationClient baiduclient) {
        super(context, gdclient, gdoption, baiduclient);
    }

    public MapUtil(Context context, AMapLocationClient gdclient, AMapLocationClientOption gdoption,
                   LocationClient baiduclient, AppData.MapVendor mapVendor) {
        super(context, gdclient, gdoption, baiduclient, mapVendor);
        // Baidu is set to high accuracy with address data and gcj02 coordinates. Any other vendor
        // gets AMap high accuracy with address data and continuous updates, but only when both the
        // AMap option and the client are given.
        if (mapVendor == AppData.MapVendor.Baidu) {
            if (baiduclient != null) {
                LocationClientOption baidption = new LocationClientOption();
                baidption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
                baidption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
                baidption.setCoorType("gcj02");// 返回国测局坐标系 gcj02 的经纬度
                baiduclient.setLocOption(baidption);
            }
        } else {
            if (gdoption != null && gdclient != null) {
                // 高精度模式
                gdoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                gdoption.setNeedAddress(true);// 逆地理信息
                gdoption.setOnceLocation(false);// 连续定位
                gdclient.setLocationOption(gdoption);
            }
        }
    }

    public void setLocationListener(final LocationListener listener) {
        // Defaults to stopping the client after the first callback, giving a one-shot fix.
        this.setLocationListener(listener, true);
    }

    public void setLocationListener(final LocationListener listener, final boolean stopLocationAfterReceive) {
        if (this.mapVendor == AppData.MapVendor.Baidu) {
            if (baiduClient != null) {
                baiduClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // The client is stopped before the listener check, so it stops after one
                        // result even when listener is null.
                        if (stopLocationAfterReceive)
                            stopLocation();
                        int result = location.getLocType();// 获取定位结果
                        if (listener != null) {
                            // Only 161 and 62 reach the listener. Other Baidu codes are ignored,
                            // so the caller may get neither callback.
                            switch (result) {
                                case 161:// 网络定位结果
                                    listener.onLocationChanged(location.getAddrStr(), location.getLongitude(),
                                            location.getLatitude(), location);
                                    break;
                                case 62:// 获取定位结果失败，请检查 1、无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，
                                    // 尝试重新请求定位；2、手机在飞行模式下，关闭飞行模式，并重启应用
                                    listener.onError(101);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
            }
        } else {
            // 定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
            // 设置定位监听
            aMapClient.setLocationListener(new AMapLocationListener() {// 定位回调接口
                @Override
                public void onLocationChanged(AMapLocation loc) {
                    if (stopLocationAfterReceive)
                        stopLocation();
                    if (listener != null) {
                        Logger.getLogger().e("高德定位回调:  当前时间: " + DateUtil.getCurrentDate(DateUtil.c));
                        // AMap error code 0 is a fix, and code 7 maps to the same 101 as Baidu's
                        // 62; a null result or any other code produces no callback. Both vendors
                        // pass longitude before latitude.
                        if (loc != null && loc.getErrorCode() == 0) {
                            //回调地址信息
                            listener.onLocationChanged(loc.getAddress(), loc.getLongitude(), loc.getLatitude(), loc);
                        } else if (loc != null && loc.getErrorCode() == 7) {
                            //无法获取有效定位依据
                            listener.onError(101);
                        }
                    }
                }
            });
        }
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // The AMap branch needs both the option and the client to be non-null before starting; the
        // Baidu branch needs only its client.
        if (this.mapVendor != AppData.MapVendor.Baidu) {
            if (aMapOption != null) {
                if (aMapClient != null) {
                    aMapClient.startLocation();
                }
            }
        } else {
            if (baiduClient != null) {
                baiduClient.start();
            }
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        // Mirrors startLocation's checks, so stopping never calls a null client.
        if (this.mapVendor != AppData.MapVendor.Baidu) {
            if (aMapOption != null) {
                if (aMapClient != null) {
                    aMapClient.stopLocation();
                }
            }
        } else {
            if (baiduClient != null) {
                baiduClient.stop();
            }
        }
    }

    public static void startLocation(final ActivityBase activity, final boolean showloading) {
        if (showloading) {
            // new Handler() binds to the calling thread's Looper, so this method has to run on a
            // Looper thread; posting defers the dialog until the current message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    activity.showLoadDialog("正在获取位置....");
                }
            });
        }

        AppContextBase.getInstance().getMapLocation().start();
        // 15 秒后仍未取得经纬度则视为定位失败
        final int requestId = ++locationRequestId;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fix is judged only by the static coordinates, which change through the
                // GetMyLocation listener or the setters.
                if (requestId == locationRequestId && (latitude == -1 || longitude == -1)) {
                    MyLocationEvent theEvent = new MyLocationEvent(3);
                    theEvent.encUrl = locationTag;
                    activity.dismissLoadDialog();
                    AppContextBase.getInstance().getEventBus().post(theEvent);
                    activity.showDialog(activity.getResources().getString(R.string.oa_tips), activity
                            .getResources().getString(R.string.oa_map_location_current_fail), activity.getResources().
                            getString(R.string.oa_try_again), activity.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Try again" stops the shared service and calls startLocation
                                    // again, which bumps the request id and arms a new 15-second
                                    // timeout; the cancel button has no handler.
                                    AppContextBase.getInstance().getMapLocation().stop();
                                    startLocation(activity, showloading);
                                }
                            }, null);
                }
            }
        }, 15000);

    }
}
