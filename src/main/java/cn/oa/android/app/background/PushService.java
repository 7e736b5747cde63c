package cn.oa.android.app.background;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.PushMessageModel;
import cn.oa.android.api.types.PushMsgInfo;
import cn.oa.android.app.component.types.event.UnReadNumsEvent;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dao.PushMessageInfo;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

import java.util.List;
import java.util.UUID;

public class PushService extends Service {
    public static final String TAG = "PushService";
    public static String actionPrefix = "cn.oa.android.app.v3";
    public static final String startedKey = "isStarted";
    public static final String stateKey = "state";
    private static final String startAction;
    private static final String stopAction;
    private static final String keepAliveAction;
    private static final String putInJobAction;
    /**
     * At 60 000 ms, a fetch is issued about once a minute while the service is started.
     */
    private static long sleepInterval = 60 * 1000;
    private static final long keepAliveInterval = 180 * 1000;
    private static final long putInJobInterval = 2 * 60 * 1000;
    private static final int noFlags = 0;
    private long lastMessageId = 0;
    private int pageIndex = 1;
    private int pageSize = 20;
    private long newestTime = 20243200L;
    //action
    public static final String ACTION_NOTIFICATION_DELETE = "NotificationDeleteAction";
    public static final String ACTION_NOTIFICATION_REMOVE = "NotificationRemove";
    public static final String ACTION_NOTIFICATION_CLICK = "NotificationClick";
    public static String appName = "oa";

    static {
        startAction = actionPrefix + ".START";
        stopAction = actionPrefix + ".STOP";
        keepAliveAction = actionPrefix + ".KEEPALIVE";
        putInJobAction = actionPrefix + ".PUTINJOB";
    }

    private boolean started;
    private SharedPreferences preferences;
    private ConnectivityManager connectivityManager;
    private NotificationManager notificationManager;
    private UserInfo userInfo;
    private int singleNotificationId = 1;
    private int batchNotificationId = 2;
    private AfinalClient apiClient;
    /**
     * A fresh random value for each service instance. It is put into every click and delete
     * intent, and notificationReceiver checks it before acting.
     */
    private final String notificationToken = UUID.randomUUID().toString();

    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(PushService.startAction);
        ctx.startService(i);
    }

    /**
     * The stop request is sent through startService, so onStart receives it and calls stopSelf.
     */
    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(PushService.stopAction);
        ctx.startService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("Creating service");

        initRegisterReceiver();
        // Initialize members
        preferences = getSharedPreferences(TAG, MODE_PRIVATE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        apiClient = new AfinalClient();
        handleCrashedService();
    }

    private void initRegisterReceiver() {
        Log.i("chx", "注册广播接收者");
        IntentFilter deleteIntent = new IntentFilter();
        deleteIntent.addAction(ACTION_NOTIFICATION_DELETE);
        deleteIntent.addAction(ACTION_NOTIFICATION_REMOVE);
        deleteIntent.addAction(ACTION_NOTIFICATION_CLICK);
        registerReceiver(notificationReceiver, deleteIntent);
    }

    @Override
    public void onDestroy() {
        log("Service destroyed (started=" + started + ")");
        unregisterReceiver(notificationReceiver);
        // Guarded because stop() unregisters connectivityReceiver, and unregisterReceiver throws
        // for a receiver that is not registered.
        if (started) {
            stop();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        log("Service started with intent=" + intent);
        if (intent == null) {
            return;
        }
        // A null intent was already handled above. Stop both clears the started state and ends the
        // service.
        if (intent.getAction().equals(stopAction)) {
            stop();
            stopSelf();
        } else if (intent.getAction().equals(startAction)) {
            start();
        } else if (intent.getAction().equals(keepAliveAction)) {
            // Keep-alive reuses start(), so an alarm tick restarts the worker only after a stop.
            start();
        } else if (intent.getAction().equals(putInJobAction)) {
            Thread t = new Thread(null, new PutInJobWorker(), "PutInJobService");
            t.start();
        }
    }

    @SuppressWarnings("deprecation")
    private synchronized void start() {
        log("Starting service...");
        // Do nothing, if the service is already running.
        if (started) {
            Logger.getLogger().w(TAG, "Attempt to start connection that is already active");
            return;
        }
        // Load the logged-in user and fall back to the default api url
        userInfo = LoginConfig.getUserSys(this);
        // An empty entapi on the stored user falls back to the application's default api url.
        if (StringUtil.isEmpty(userInfo.getEntapi())) {
            userInfo.setEntapi(AppContextBase.getInstance().getApiUrl());
        }
        // Mark the service as started 设置service为已启动
        setStarted(true);
        // Register the repeating keep-alive alarm
        stopKeepAlives();
        startKeepAlives();
        //注册待发消息检查闹钟
        stopPutInJobs();
        startPutInJobs();
        Thread t = new Thread(null, new ServiceWorker(), "PushService");
        t.start();
        // Registered only after started becomes true. stop() unregisters it only when started was
        // true, so each registration is paired with one unregistration.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    private void clearAllNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void doNotificationThing() {
        PushMessageModel pushMessageModel = PushMessageModel.getInstance();
        List<PushMessageInfo> messageInfos = pushMessageModel.queryAllPushMessages();
        // Shows the first stored message. With more than one stored, a count summary is shown
        // instead.
        if (messageInfos != null && messageInfos.size() > 0) {
            showNotification(messageInfos.get(0), messageInfos.size());
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotification(PushMessageInfo messageInfo, int count) {
        // A count of exactly 1 gives the single-message view. 2 or more give the summary.
        boolean showMultiple = count > 1;
        //low version
        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
        // Before Honeycomb the summary also goes out under singleNotificationId, and its intents
        // carry no token. Tapping it does not reach notificationReceiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            compatBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo);
            if (showMultiple) {
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent("cn.oa.android.app.sys.ui.Home").putExtra("clear", "clear"), 0);
                compatBuilder.setContentTitle(String.format(getString(R.string.all_notification_title), count));
                compatBuilder.setContentText(String.format(getString(R.string.all_notification_content), count));
                compatBuilder.setContentIntent(pendingIntent);
            } else {
                // The module id is narrowed from long to int for the intent lookup.
                Intent intent = UIHelper.getNotificationIntent((int) messageInfo.getModuleid(), messageInfo.getObjid());
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                compatBuilder.setContentTitle(messageInfo.getTitle());
                compatBuilder.setContentText(messageInfo.getContent()).setContentIntent(pendingIntent);
            }
            notificationManager.notify(singleNotificationId, compatBuilder.build());
            return;
        }

        NotificationCompat.BigTextStyle bigTextStyle;
        if (!showMultiple) {
            //single view
            bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(messageInfo.getTitle()).bigText(messageInfo.getContent());
            Intent intent = new Intent();
            compatBuilder = new NotificationCompat.Builder(this);
            // The content and delete PendingIntents share the request code singleNotificationId
            // but differ in action, so they stay distinct. FLAG_UPDATE_CURRENT replaces their
            // extras, so the latest message's moduleId and objId are delivered.
            compatBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo).setContentTitle(messageInfo.getTitle()).setContentText(messageInfo.getContent()).setContentIntent(PendingIntent.getBroadcast(this, singleNotificationId, getClickIntent(messageInfo, true), PendingIntent.FLAG_UPDATE_CURRENT)).setDeleteIntent(PendingIntent.getBroadcast(this, singleNotificationId, getClickIntent(messageInfo, false), PendingIntent.FLAG_UPDATE_CURRENT)).setStyle(bigTextStyle);
            notificationManager.notify(singleNotificationId, compatBuilder.build());
        } else {
            //summary view
            clearAllNotification();
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent("cn.oa.android.app.sys.ui.Home").putExtra("clear", "clear"), 0);
            compatBuilder = new NotificationCompat.Builder(this);
            compatBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo).setContentTitle(String.format(getString(R.string.all_notification_title), count)).setContentText(String.format(getString(R.string.all_notification_content), count)).setContentIntent(pendingIntent);
            notificationManager.notify(batchNotificationId, compatBuilder.build());
        }
    }

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            // Only intents built by getClickIntent carry this instance's token, so broadcasts from
            // other senders, or ones left over from an earlier service instance (which had a
            // different random token), are ignored.
            if (!notificationToken.equals(intent.getStringExtra("token"))) {
                return;
            }
            //clear all notification
            clearAllNotification();
            String action = intent.getAction();
            // Missing extras default to 0, and deletePushMessage is then called with 0 ids.
            long moduleid = intent.getLongExtra("moduleId", 0);
            long objid = intent.getLongExtra("objId", 0);
            //delete the list notification
            PushMessageModel push = PushMessageModel.getInstance();
            // Runs for both click and swipe-away, so the stored message is removed either way.
            // Only a click opens the module detail.
            push.deletePushMessage(moduleid, objid);
            if (ACTION_NOTIFICATION_CLICK.equals(action)) {
                Log.i("chx", "通知信息 : " + moduleid + " -- " + objid);
                UIHelper.jumpModuleDetailActivity(context, (int) moduleid, objid);
            }
        }
    };


    private void sendBroadCase(UnReadNumsEvent event) {
        Intent intent = new Intent();
        intent.putExtra("newMsgEvent", event);
        intent.setAction("cn.oa.getNewMsg");
        sendBroadcast(intent);
    }


    private Intent getClickIntent(PushMessageInfo messageInfo, boolean click) {
        Intent intent = click ? new Intent(ACTION_NOTIFICATION_CLICK) : new Intent(ACTION_NOTIFICATION_REMOVE);
        intent.setPackage(getPackageName());
        intent.putExtra("moduleId", messageInfo.getModuleid());
        intent.putExtra("objId", messageInfo.getObjid());
        intent.putExtra("token", notificationToken);
        return intent;
    }

    public void clearNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }


    @SuppressWarnings("deprecation")
    private synchronized void stop() {
        // Do nothing, if the service is not running.
        if (!started) {
            Logger.getLogger().w(TAG, "Attempt to stop connection not active.");
            return;
        }
        // Save stopped state in the preferences
        setStarted(false);
        unregisterReceiver(connectivityReceiver);
    }


    private void startKeepAlives() {
        // With keep-push turned off, any existing keep-alive alarm is cancelled and none is
        // scheduled.
        boolean isKeepPush = LoginConfig.isKeepPushService(this);
        if (!isKeepPush) {
            log("not keep push");
            stopKeepAlives();
            return;
        }
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(keepAliveAction);
        // stopKeepAlives builds an intent with the same class and action and the same request code
        // 0, so its cancel matches this alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // First fires 180 s from now, then every 180 s. The alarm only calls start(), which does
        // nothing while already started.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + keepAliveInterval, keepAliveInterval, pi);
    }

    private void stopKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(keepAliveAction);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }


    private void startPutInJobs() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(putInJobAction);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // First fires 120 s from now, then every 120 s. Each delivery spawns a PutInJobWorker
        // thread in onStart.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + putInJobInterval, putInJobInterval, pi);
    }

    private void stopPutInJobs() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(putInJobAction);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    private boolean wasStarted() {
        return preferences.getBoolean(startedKey, false);
    }

    @SuppressWarnings("deprecation")
    private void handleCrashedService() {
        // start() runs when the persisted flag is still true, meaning the previous instance was
        // killed while running. Both alarms are cancelled first, so start() registers them from a
        // clean state.
        if (wasStarted()) {
            log("Handling crashed service...");
            stopKeepAlives();
            stopPutInJobs();
            start();
        }
    }


    class ServiceWorker implements Runnable {
        private void fetchPushData() {
            log("Loading PullMessage");
            apiClient.getNewestMessage(lastMessageId, newestTime, pageIndex, pageSize, new HttpCallBack() {
                @Override
                public void onStart() {
                    Log.i("chx", "start push service");
                }

                @Override
                public void onSuccess(Object obj) {
                    PushMsgInfo pushMsgInfo = (PushMsgInfo) obj;
                    if (pushMsgInfo != null) {
                        List<PushMessageInfo> list = pushMsgInfo.getList();
                        if (list != null && list.size() > 0) {
                            //add the push message to db
                            Log.i("chx", "have push msg" + list.size());
                            PushMessageModel pushMessageModel = PushMessageModel.getInstance();
                            pushMessageModel.addPushMessages(list);
                            //start the notification thing
                            doNotificationThing();
                        }

                        // Unread counts are broadcast even when no new list items arrived, as long
                        // as either count is positive.
                        if (pushMsgInfo.getPmscount() > 0 || pushMsgInfo.getMsgcount() > 0) {
                            //has unread pm msg or sys msg
                            Log.i("chx", "has pms/sys = " + pushMsgInfo.getPmscount() + "/" + pushMsgInfo.getMsgcount());
                            // Delivered to any receiver registered for "cn.oa.getNewMsg". The
                            // event travels as the "newMsgEvent" extra.
                            sendBroadCase(new UnReadNumsEvent(pushMsgInfo.getPmscount(), pushMsgInfo.getMsgcount()));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i("chx", "error ");
                }
            });
        }

        @Override
        public void run() {
            // An exception from fetchPushData or sleep is printed and the inner loop resumes while
            // started is true. The thread returns only once started reads false.
            while (true) {
                try {
                    while (started) {
                        fetchPushData();
                        Thread.sleep(sleepInterval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                Logger.getLogger().i(TAG, "====> safe out");
                return;
            }
        }
    }

    class PutInJobWorker implements Runnable {
        @Override
        public void run() {
            PostDataModel m = PostDataModel.getInstance();
            List<PostDataInfo> reList = m.loadDataByReady();
            Log.d("PutInJobWorker#size#" + reList.size() + "#job#" + AppContextBase.getInstance().getJobManager().count());
            // Acts only when there are ready records and the job manager holds no jobs. Each ready
            // record's cid is logged.
            if (reList.size() > 0 && AppContextBase.getInstance().getJobManager().count() == 0) {
                for (PostDataInfo info : reList) {
                    Log.d("PutInJobWorker#cid#" + info.getCid());
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setStarted(boolean started) {
        // commit writes synchronously, so the stored flag is updated before the field changes.
        // handleCrashedService reads this flag on the next onCreate.
        preferences.edit().putBoolean(startedKey, started).commit();
        this.started = started;
    }

    private void log(String message) {
        log(message, null);
    }

    private void log(String message, Throwable e) {
        if (e != null) {
            Logger.getLogger().e(TAG, message, e);
        } else {
            Logger.getLogger().i(TAG, message);
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // The connectivity state is only logged here. Polling continues regardless.
            boolean hasConnectivity = (networkInfo != null && networkInfo.isConnected()) ? true : false;
            log("Connectivity changed: connected=" + hasConnectivity);
        }
    };

    private boolean isNetworkAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

}
