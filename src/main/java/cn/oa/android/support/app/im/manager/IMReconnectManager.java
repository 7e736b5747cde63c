/*
 * Schedules at most one delayed login at a time on a single-thread scheduler. The delay doubles
 * after each scheduling, from 3 seconds up to a cap of 60, and no retry is scheduled while the
 * login manager reports logout or kick-out. Login success callbacks set the delay back to 3
 * seconds; reset cancels the pending task and drops the scheduler.
 */
package cn.oa.android.support.app.im.manager;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.event.ReconnectEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 连接断开、连接失败或登录失败后按递增间隔（3 秒起，最长 60 秒）重新登录，
 * 直到成功、退出登录或被踢下线
 */
public class IMReconnectManager extends IMManager {
    private Logger logger = Logger.getLogger(IMReconnectManager.class);
    private static IMReconnectManager instance = new IMReconnectManager();

    private static final long MIN_DELAY = 3 * 1000;
    private static final long MAX_DELAY = 60 * 1000;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pending;
    private long delay = MIN_DELAY;

    public static IMReconnectManager getInstance() {
        if (null == instance) instance = new IMReconnectManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    public void onLocalLoginOk() {
    }

    public void onLocalNetOk() {
        resetDelay();
    }

    public void onNormalLoginOk() {
        resetDelay();
    }

    public synchronized void scheduleReconnect() {
        final IMLoginManager loginManager = IMLoginManager.getInstance();
        // In these states a retry would return at once from login, so the manager posts
        // ReconnectEvent.DISABLE and schedules nothing.
        if (loginManager.isLoginOut() || loginManager.isKickout()) {
            AppContextBase.getInstance().getEventBus().post(ReconnectEvent.DISABLE);
            return;
        }
        // A retry that is already waiting absorbs further requests, e.g. a login timeout followed
        // by its own disconnect callback.
        if (pending != null && !pending.isDone()) {
            return;
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        logger.d("reconnect#in %d ms", delay);
        pending = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                loginManager.login();
            }
        }, delay, TimeUnit.MILLISECONDS);
        // Doubling after each scheduling gives waits of 3, 6, 12, 24 and 48 seconds, then 60 for
        // every later try, because 96 is capped to 60.
        delay = Math.min(delay * 2, MAX_DELAY);
    }

    /**
     * 登录成功后恢复最短间隔；已排定的重连不取消（连接仍在时 login 直接返回），
     * 以免登录后的处理期间连接又断开时不再重连
     */
    private synchronized void resetDelay() {
        delay = MIN_DELAY;
        AppContextBase.getInstance().getEventBus().post(ReconnectEvent.SUCCESS);
    }

    @Override
    public synchronized void reset() {
        if (pending != null) {
            // cancel(false) lets a login that is already running finish; only a task that has not
            // started is dropped.
            pending.cancel(false);
            pending = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        delay = MIN_DELAY;
    }
}
