/*
 * Sends an empty heartbeat request to the message server, starting 30 seconds after a successful
 * login and then 30 seconds after each send. If a reply times out after 10 seconds, it drops the
 * socket, and the socket manager's disconnect path then schedules a reconnect. onloginNetSuccess
 * and reset are synchronized and both go through cancelHeartbeat, so at most one heartbeat
 * scheduler exists at a time.
 */
package cn.oa.android.support.app.im.manager;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMOther;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 登录成功后定时发送心跳；心跳超时则断开连接，交给重连流程
 */
public class IMHeartBeatManager extends IMManager {
    private Logger logger = Logger.getLogger(IMHeartBeatManager.class);
    private static IMHeartBeatManager instance = new IMHeartBeatManager();

    /**
     * The schedule uses a fixed delay, so this is the wait before the first heartbeat and between
     * the end of one send and the start of the next.
     */
    private static final long HEARTBEAT_INTERVAL = 30 * 1000;
    /**
     * Passed to the Packetlistener; the socket manager's once-per-second checker calls onTimeout
     * once this many milliseconds have passed since the listener was created.
     */
    private static final long HEARTBEAT_TIMEOUT = 10 * 1000;

    private ScheduledExecutorService scheduler;

    public static IMHeartBeatManager getInstance() {
        if (null == instance) instance = new IMHeartBeatManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    /**
     * Any earlier scheduler is cancelled first, so a second login success, e.g. after a reconnect,
     * does not leave two heartbeat loops running.
     */
    public synchronized void onloginNetSuccess() {
        cancelHeartbeat();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendHeartBeatPacket();
            }
        }, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void sendHeartBeatPacket() {
        final IMSocketManager socketManager = IMSocketManager.getInstance();
        // A tick while disconnected is skipped rather than letting sendRequest fail the listener;
        // the scheduler keeps running and tries again on the next tick.
        if (!socketManager.isSocketConnect()) {
            return;
        }
        IMOther.IMHeartBeat heartBeat = IMOther.IMHeartBeat.newBuilder().build();
        socketManager.sendRequest(heartBeat, IMBaseDefine.OtherCmdID.CID_OTHER_REQ_HEARTBEAT,
                new Packetlistener(HEARTBEAT_TIMEOUT) {
                    @Override
                    public void onSuccess(Object response) {
                        logger.d("heartbeat#ok");
                    }

                    @Override
                    public void onFaild() {
                        logger.e("heartbeat#failed");
                    }

                    @Override
                    public void onTimeout() {
                        logger.e("heartbeat#timeout, disconnect");
                        // Only a timeout disconnects; onFaild only logs, which covers sending
                        // while not connected and a write error.
                        socketManager.disconnectMsgServer();
                    }
                });
    }

    private void cancelHeartbeat() {
        if (scheduler != null) {
            // shutdownNow interrupts a tick in progress; clearing the field lets the next login
            // create a fresh scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public synchronized void reset() {
        cancelHeartbeat();
    }
}
