/*
 * Background Android service that hosts the instant-messaging managers and drives them through the
 * app lifecycle and login events. Callers start or stop it with the static helpers, and each start
 * command runs every manager's onStartIMManager. While it is registered on the event bus, it turns
 * login events into per-manager callbacks and received messages into acknowledgements and unread
 * entries. On logout or destroy every manager is reset and sticky events are cleared. Bound
 * clients reach the service object through the binder and the managers through the getters;
 * configSp is null until a login handler runs and again after logout.
 */
package cn.oa.android.support.app.im.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.event.LoginEvent;
import cn.oa.android.support.app.im.event.PriorityEvent;
import cn.oa.android.support.app.im.manager.IMContactManager;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMHeartBeatManager;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.im.manager.IMNotificationManager;
import cn.oa.android.support.app.im.manager.IMReconnectManager;
import cn.oa.android.support.app.im.manager.IMSessionManager;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.manager.IMUnreadMsgManager;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.user.LoginConfig;

public class IMService extends Service {

    private Logger logger = cn.oa.android.lib.util.Logger.getLogger(IMService.class);
    public final static String PACKAGE_NAME = "cn.oa.android.support.app.im.service";
    /**
     * The start and stop actions both arrive through startService; onStartCommand compares the
     * intent action with STOP_ACTION to tell them apart.
     */
    private final static String START_ACTION = PACKAGE_NAME + ".START";
    private final static String STOP_ACTION = PACKAGE_NAME + ".STOP";
    /**
     * Set only between setForeground's bind and onServiceConnected, which unbinds and clears it so
     * a later setForeground builds a fresh connection.
     */
    private AssistServiceConnection assistConnection;

    // manager implements
    private IMServiceBinder binder = new IMServiceBinder();

    /**
     * Each manager is fetched once through getInstance() when the service object is built; the
     * methods below start, notify and reset these same references, and the getters hand them out.
     */
    private IMSocketManager socketManager = IMSocketManager.getInstance();
    private IMLoginManager loginManager = IMLoginManager.getInstance();
    private IMContactManager contactManager = IMContactManager.getInstance();
    private IMGroupManager groupManager = IMGroupManager.getInstance();
    private IMMessageManager messageManager = IMMessageManager.getInstance();
    private IMSessionManager sessionManager = IMSessionManager.getInstance();
    private IMReconnectManager reconnectManager = IMReconnectManager.getInstance();
    private IMUnreadMsgManager unReadMsgManager = IMUnreadMsgManager.getInstance();
    private IMNotificationManager notificationManager = IMNotificationManager.getInstance();
    private IMHeartBeatManager heartBeatManager = IMHeartBeatManager.getInstance();

    /**
     * Only handed out by getDbInterface; the service itself never calls it.
     */
    private IMModel imModel = IMModel.getInstance();
    /**
     * Per-account configuration, rebuilt from the current login id by each of the three login
     * handlers and set to null in handleLoginout.
     */
    private ConfigurationSp configSp;

    /**
     * start/Stop Service
     *
     * @param ctx
     */
    public static void actionStart(Context ctx) {
        // When LoginConfig disallows the IM service, only an error is logged and no intent is
        // sent.
        if(!LoginConfig.isAllowIMService(ctx)){
            Logger.getLogger().e("imservice actionStart failed! don't allow start im service");
            return ;
        }
        Intent intent = new Intent(ctx, IMService.class);
        // START_ACTION makes onStartCommand initialise the managers rather than stop the service.
        intent.setAction(START_ACTION);
        ctx.startService(intent);
    }

    public static void actionStop(Context ctx) {
        // The stop request goes through startService as well; onStartCommand tells it apart by
        // its action and stops the service.
        Intent intent = new Intent(ctx, IMService.class);
        intent.setAction(STOP_ACTION);
        ctx.startService(intent);
    }

    /**
     * 服务创建的时候创建
     */
    @Override
    public void onCreate() {
        logger.i("imservice onCreate");
        // After super.onCreate, the service registers on the event bus with the SERVICE priority
        // value so that the onEvent handlers below receive events, and then it goes to the
        // foreground.
        super.onCreate();
        // 注册EventBus事件
        AppContextBase.getInstance().getEventBus().register(this, SysConstant.EventPriority.SERVICE.value());
        setForeground();
    }

    /**
     * 只服务销毁的时候被调用
     */
    @Override
    public void onDestroy() {
        // Runs the same path as a LOGIN_OUT event, so every manager is reset and sticky events are
        // removed while the service is still registered.
        logger.d("imservice onDestroy");
        //logout
        handleLoginout();
        // Pairs with the register in onCreate, so a destroyed instance no longer receives events.
        AppContextBase.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * 绑定服务时返回binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        logger.i("imservice onBind");
        // Every bind gets the same IMServiceBinder, whose getService returns this instance.
        return binder;
    }

    /**
     * 每次启动服务时初始化各个manager
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("imservice#onStartCommand");
        // A stop request never touches the managers, and START_NOT_STICKY keeps the system from
        // recreating the service for this command.
        if (intent != null && STOP_ACTION.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Any other intent, including a null one or a repeated start, runs onStartIMManager on
        // every manager again.
        initManager();
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which counts as a start.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.d("imservice#onTaskRemoved");
        // stopSelf ends the started state; once no client is bound, the system destroys the
        // service and onDestroy resets the managers.
        this.stopSelf();
    }

    /**
     * Starts all ten managers with the application context in a fixed order, socket and login
     * first and reconnect and heartbeat last; a null context is only logged and is still passed
     * on.
     */
    private void initManager() {
        Context ctx = getApplicationContext();
        if (ctx == null) {
            logger.e("imservice#onStartCommand#ctx is null");
        }
        socketManager.onStartIMManager(ctx);
        loginManager.onStartIMManager(ctx);
        contactManager.onStartIMManager(ctx);
        messageManager.onStartIMManager(ctx);
        groupManager.onStartIMManager(ctx);
        sessionManager.onStartIMManager(ctx);
        unReadMsgManager.onStartIMManager(ctx);
        notificationManager.onStartIMManager(ctx);
        reconnectManager.onStartIMManager(ctx);
        heartBeatManager.onStartIMManager(ctx);
    }

    /**
     * service数据初始化
     */
    private void onLocalLoginOk() {
        // Handles LOCAL_LOGIN_SUCCESS: configSp is rebound to the current login id, the contact,
        // group, session and reconnect managers get onLocalLoginOk, and the notification and
        // message managers get onLoginSuccess; the unread and heartbeat managers are not called.
        configSp = ConfigurationSp.getInstance(getApplicationContext(), loginManager.getLoginId());
        contactManager.onLocalLoginOk();
        groupManager.onLocalLoginOk();
        sessionManager.onLocalLoginOk();
        reconnectManager.onLocalLoginOk();
        notificationManager.onLoginSuccess();
        messageManager.onLoginSuccess();
    }

    private void onLocalNetOk() {
        logger.e("imservice#onLocalNetOk");
        // Handles LOCAL_LOGIN_MSG_SERVICE: after the same configSp rebuild, the contact, group,
        // session, unread and reconnect managers get onLocalNetOk and the heartbeat manager gets
        // onloginNetSuccess; the message and notification managers are not called.
        configSp = ConfigurationSp.getInstance(getApplicationContext(), loginManager.getLoginId());
        contactManager.onLocalNetOk();
        groupManager.onLocalNetOk();
        sessionManager.onLocalNetOk();
        unReadMsgManager.onLocalNetOk();
        reconnectManager.onLocalNetOk();
        heartBeatManager.onloginNetSuccess();
    }

    private void onNormalLoginOk() {
        logger.d("imservice#onNormalLoginOk");
        // Handles LOGIN_OK, the widest of the three login handlers: after the configSp rebuild it
        // notifies every manager except socket and login.
        configSp = ConfigurationSp.getInstance(getApplicationContext(), loginManager.getLoginId());
        contactManager.onNormalLoginOk();
        sessionManager.onNormalLoginOk();
        groupManager.onNormalLoginOk();
        unReadMsgManager.onNormalLoginOk();
        reconnectManager.onNormalLoginOk();
        messageManager.onLoginSuccess();
        notificationManager.onLoginSuccess();
        heartBeatManager.onloginNetSuccess();
    }

    /**
     * 重置所有manager，并清除所有粘性事件
     */
    private void handleLoginout() {
        // Resets the same ten managers that initManager starts, in the same order, before configSp
        // is dropped.
        logger.d("imservice#handleLoginout");
        // 连接 服务器的socket链接
        socketManager.reset();
        loginManager.reset();
        contactManager.reset();
        messageManager.reset();
        groupManager.reset();
        sessionManager.reset();
        unReadMsgManager.reset();
        notificationManager.reset();
        reconnectManager.reset();
        heartBeatManager.reset();
        configSp = null;
        // Removing every sticky event keeps subscribers that register after logout from getting
        // events left over from the previous login.
        AppContextBase.getInstance().getEventBus().removeAllStickyEvents();
    }

    public ConfigurationSp getConfigSp() {
        // Callers must allow for null here, since configSp is only set by a login handler.
        return configSp;
    }

    // getter
    public IMContactManager getContactManager() {
        return contactManager;
    }

    public IMModel getDbInterface() {
        return imModel;
    }

    public IMGroupManager getGroupManager() {
        return groupManager;
    }

    public IMLoginManager getLoginManager() {
        return loginManager;
    }

    public IMMessageManager getMessageManager() {
        return messageManager;
    }

    public IMNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public IMReconnectManager getReconnectManager() {
        return reconnectManager;
    }

    public IMSessionManager getSessionManager() {
        return sessionManager;
    }

    public IMUnreadMsgManager getUnReadMsgManager() {
        return unReadMsgManager;
    }

    /**
     * 绑定服务后用于获取IMService实例
     */
    public class IMServiceBinder extends Binder {
        public IMService getService() {
            // The IBinder passed to a client's onServiceConnected is this object, so a client in
            // the same process can cast it and call getService to reach the managers directly.
            return IMService.this;
        }
    }


    /**
     * 在后台定义一个service,
     * 绑定同id，同时后台service 调用被绑定的service stopForframe方法
     * 在unbind service，销毁后台service
     */
    private class AssistServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Service lbinder = ((AssistService.LocalBinder) service).getService();
            // Both this service and AssistService call startForeground with the same
            // SysConstant.uuid id and an empty Notification.
            startForeground(SysConstant.uuid, new Notification());
            lbinder.startForeground(SysConstant.uuid, new Notification());
            // stopForeground(true) takes the assist service out of the foreground and removes the
            // notification posted under the shared id.
            lbinder.stopForeground(true);
            // The assist connection is used once: it unbinds right away and is cleared so that
            // setForeground can bind again later.
            unbindService(assistConnection);
            assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * 将服务设为前台服务；API 18 及以上借助 AssistService 以同一id启动前台服务后再移除其通知
     */
    public void setForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Before API 18 the foreground call happens here, synchronously.
            startForeground(SysConstant.uuid, new Notification());
        } else {
            Intent inner = new Intent(this, AssistService.class);
            // Reuses a connection whose earlier bind has not completed yet.
            if (assistConnection == null) {
                assistConnection = new AssistServiceConnection();
            }
            // BIND_AUTO_CREATE creates AssistService if needed; the foreground call waits for the
            // connection callback, so onCreate can return before the service is in the foreground.
            bindService(inner, assistConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * 下面是处理各种IM事件
     */

    public void onEvent(PriorityEvent priorityEvent) {
        // Only MSG_RECEIVED_MESSAGE is handled: its payload is cast to MessageBase, passed to
        // ackReceiveMsg and then added to the unread manager, in that order. Other types are
        // ignored.
        switch (priorityEvent.type) {
            case MSG_RECEIVED_MESSAGE:
                MessageBase entity = (MessageBase) priorityEvent.payload;
                logger.d("messageactivity#not this session msg -> id:" + entity.getFromid());
                messageManager.ackReceiveMsg(entity);
                unReadMsgManager.add(entity);
                break;
        }
    }

    public void onEvent(LoginEvent event) {
        logger.d("imservice#LoginEvent" + event);
        // Maps LOGIN_OK to onNormalLoginOk, LOCAL_LOGIN_SUCCESS to onLocalLoginOk,
        // LOCAL_LOGIN_MSG_SERVICE to onLocalNetOk and LOGIN_OUT to handleLoginout; any other value
        // has no effect.
        switch (event) {
            case LOGIN_OK:
                onNormalLoginOk();
                break;
            case LOCAL_LOGIN_SUCCESS:
                onLocalLoginOk();
                break;
            case LOCAL_LOGIN_MSG_SERVICE:
                onLocalNetOk();
                break;
            case LOGIN_OUT:
                handleLoginout();
                break;
        }
    }
}
