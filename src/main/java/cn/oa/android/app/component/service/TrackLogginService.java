package cn.oa.android.app.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.user.LoginConfig;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹记录服务：由 Tools.startTrackServiceAlarm / stopTrackServiceAlarm 设置的闹钟以 START / STOP 动作启动。
 * 开启期间每分钟定位一次，每个位置点都上报（apisavegps 的 point_data）。
 */
public class TrackLogginService extends Service {
    private static final String ACTION_STOP = "cn.oa.android.app.v3.track.STOP";
    private static final long LOCATE_INTERVAL = 60 * 1000;

    private final Handler handler = new Handler();
    private MapUtil mapUtil;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            mapUtil.startLocation();
            handler.postDelayed(this, LOCATE_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (mapUtil == null) {
            mapUtil = new MapUtil(this, new AMapLocationClient(getApplicationContext()), new AMapLocationClientOption(),
                    new LocationClient(getApplicationContext()), LoginConfig.getMapType(this));
            mapUtil.setLocationListener(new MapUtil.LocationListener() {
                @Override
                public void onError(int code) {
                    Logger.getLogger().d("track-locate#" + code);
                }

                @Override
                public void onLocationChanged(String address, double longitude, double latitude, Object amap) {
                    savePoint(address, longitude, latitude);
                }
            });
        }
        SharedPreferencesUtils.setParam(getApplicationContext(), AppData.getTrackStartServiceKey(), AppData.Track.IS_START);
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(locateTask);
        SharedPreferencesUtils.setParam(getApplicationContext(), AppData.getTrackStartServiceKey(), "false");
        if (mapUtil != null) {
            mapUtil.stopLocation();
            mapUtil.onDestroy();
        }
    }

    private void savePoint(String address, double longitude, double latitude) {
        JSONArray points = new JSONArray();
        try {
            JSONObject point = new JSONObject();
            point.put("lng", longitude);
            point.put("lat", latitude);
            point.put("addr", address == null ? "" : address);
            point.put("time", System.currentTimeMillis() / 1000);
            points.put(point);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ApiClient.getInstance().saveTrackGps(points.toString(), new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                Logger.getLogger().d("track-saveGps#" + result);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("track-saveGpsFailure#" + t.getMessage());
            }
        });
    }
}
