/*
 * Locates the device once per start and reports the position to the server for an object id. Each
 * onStartCommand records the id, appends a HistroyDeatilInfo with a default error remark to a
 * static list, rebuilds MapUtil and starts locating. A fix stores the position and posts it once;
 * in background mode it posts again 30 s later with the callback flag. In foreground mode a
 * 60-second countdown on the shared static handler posts a progress event each second, then posts
 * with the callback flag at zero. Static methods let other code read or update stored info, or
 * cancel a countdown.
 */
package cn.oa.android.app.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.types.HistroyDeatilInfo;
import cn.oa.android.app.component.types.event.CheckLoadEvent;
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定位并上报位置的服务
 */
public class PostSiteService extends Service {
    /**
     * Set on both the start and the stop intents.
     */
    public static final String ACTION = "cn.oa.android.app.component.service.PostSiteAction";
    public static final String FLAG_IS_BACKGROUND = "flag_isbackground";
    private long objid;
    private boolean isBackground = false;
    private MapUtil mapUtil;
    /**
     * Shared by every countdown so the static removeCallback can cancel them.
     */
    static Handler handler = new Handler();
    /**
     * Static entries, one appended per start and never removed in this class. Lookups return the
     * last entry with a matching id.
     */
    private static ArrayList<HistroyDeatilInfo> detailInfos = new ArrayList<>();
    /**
     * One countdown Runnable per object id, keyed by the id as a string.
     */
    private static HashMap<String, Runnable> timerTasks = new HashMap<>();

    private void init() {

        // Destroys the previous MapUtil before building a new one, so a new start replaces the
        // earlier location session.
        if (mapUtil != null) {
            mapUtil.onDestroy();
        }
        final long locateObjid = objid;
        AMapLocationClient aMapLocationClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();

        LocationClient bdLocationClient = new LocationClient(this.getApplicationContext());

        mapUtil = new MapUtil(this, aMapLocationClient, option, bdLocationClient);
        mapUtil.setLocationListener(new MapUtil.LocationListener() {

            @Override
            public void onLocationChanged(String addr, double lng, double lat, Object obj) {
                Logger.getLogger().d("startLocate#" + addr + "longitude" + lng + "latitude" + lat);
                // Uses the objid captured when this listener was created.
                HistroyDeatilInfo info = getDetailInfo(locateObjid);
                info.setAddr(addr);
                info.setLat(lat);
                info.setLng(lng);
                // The first post carries no callback flag. Only flagged posts write the preference
                // and send the completion event.
                postSite(locateObjid, false);
                if (isBackground) {
                    // Background mode schedules a second, flagged post after 30 s on its own
                    // thread.
                    new Thread(new Runnable() {
                        long objid = locateObjid;

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(30000);
                                postSite(objid, true);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.getLogger().d("startLocate#" + errorCode);
                HistroyDeatilInfo info = getDetailInfo(locateObjid);
                // An error only records a remark on the entry; nothing is posted from here.
                info.setErr_remark("2001406");
            }
        });
        mapUtil.startLocation();

    }

    private void postSite(final long oid, final boolean isSendCallback) {
        // 0 is the default for a missing "objid" extra, and such calls post nothing.
        if (oid == 0)
            return;
        // If the id has no entry, this is a new, empty object, so default values are sent.
        HistroyDeatilInfo info = getDetailInfo(oid);
        Logger.getLogger().d("postSite#" + oid + "--" + info.getLng() + "--" + info.getAddr());
        ApiClient.getInstance().postSite(oid, info.getLng(), info.getLat(), info.getAddr(), info.getErr_remark(), new HttpCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object results) {
                ResultInfo info = (ResultInfo) results;
                Logger.getLogger().d("postSite#" + info.getMessage());
                // Only a successful result on a flagged post marks "post_site"+oid as "true" and
                // posts event 1015 with the id.
                if (info.isSuccess()) {
                    if (isSendCallback) {
                        SharedPreferencesUtils.setParam(getApplicationContext(), "post_site" + oid, "true");
                        CheckLoadEvent event = new CheckLoadEvent(1015);
                        event.setObjid(oid);
                        AppContextBase.getInstance().getEventBus().post(event);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                Logger.getLogger().d("postSiteFailure#" + arg0.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getLogger().d("postSiteService-onDestroy");

        mapUtil.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (possible after a START_STICKY restart) keeps the previous objid and
        // background flag.
        if (intent != null) {
            this.objid = intent.getLongExtra("objid", 0L);
            this.isBackground = intent.getBooleanExtra(FLAG_IS_BACKGROUND, false);
        }
        // A repeated id also appends a new entry; because getDetailInfo returns the last match,
        // this fresh entry takes over.
        HistroyDeatilInfo detailInfo = new HistroyDeatilInfo();
        detailInfo.setObjid(objid);
        detailInfo.setErr_remark("2001400");
        detailInfos.add(detailInfo);
        Logger.getLogger().d("postSite-onStartCommand--" + objid);
        init();
        // The countdown runs only in foreground mode.
        if (!isBackground) {
            setTimerTask();
        }
        return START_STICKY;
    }

    public static void startService(Context context, long objid, boolean isBackground) {
        Intent service = new Intent(context, PostSiteService.class);
        service.setAction(ACTION);
        service.putExtra("objid", objid);
        service.putExtra(FLAG_IS_BACKGROUND, isBackground);
        context.startService(service);
    }

    public static void stopService(Context context) {
        Intent intent4 = new Intent(context, PostSiteService.class);
        intent4.setAction(ACTION);
        context.stopService(intent4);
    }

    private void setTimerTask() {
        Runnable postRunnable = new Runnable() {
            // The first run, 1 s after scheduling, lowers time to 59. On the 60th run it reaches
            // 0, posts the site with the callback flag and stops rescheduling. Each run stores the
            // remaining seconds in preferences and posts event 1013, including the final 0.
            int time = 60;
            long objid = PostSiteService.this.objid;

            @Override
            public void run() {
                time--;
                SharedPreferencesUtils.setParam(getApplicationContext(), "check_event_count" + objid,
                        time);
                if (time <= 0) {
                    handler.removeCallbacks(this);
                    // 倒计时结束，上报位置
                    postSite(objid, true);
                } else {
                    handler.postDelayed(this, 1000);
                }
                CheckLoadEvent event = new CheckLoadEvent(1013);
                event.setTime(time);
                event.setObjid(objid);
                AppContextBase.getInstance().getEventBus().post(event);
            }
        };
        // Cancels any countdown already pending for the same id before scheduling this one.
        Runnable previous = timerTasks.get(objid + "");
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(postRunnable, 1000);
        timerTasks.put(objid + "", postRunnable);
    }

    /**
     * Cancels the pending tick for the id; the map entry is kept.
     */
    public static void removeCallback(long objid) {
        Runnable run = timerTasks.get(objid + "");
        if (run != null) {
            handler.removeCallbacks(run);
            Logger.getLogger().d("postSite-removeCallback");
        }

    }

    /**
     * A linear scan keeps the last match. With no match it returns a new object that is not
     * stored, so setters on it change nothing kept.
     */
    public static HistroyDeatilInfo getDetailInfo(long objid) {
        HistroyDeatilInfo info = null;
        for (HistroyDeatilInfo info1 : detailInfos) {
            if (info1.getObjid() == objid) {
                Logger.getLogger().d("postSiteinfo#" + info1.getLat() + info1.getAddr());
                info = info1;
            }
        }
        if (info == null)
            info = new HistroyDeatilInfo();
        return info;
    }

    /**
     * Overwrites the stored entry so the next postSite for this id sends these values; an unknown
     * id has no effect.
     */
    public static void setData(long objId,String err,double lng,double lat,String addr){
        HistroyDeatilInfo info = getDetailInfo(objId);
        info.setAddr(addr);
        info.setLat(lat);
        info.setLng(lng);
        info.setErr_remark(err);
    }
}
