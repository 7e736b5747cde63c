/*
 * Owns the one TCP connection to the message server. connectMsgServer opens the socket on a daemon
 * thread, then starts a reader thread, a single-thread write executor and a once-per-second
 * timeout checker, and calls the login manager. sendRequest frames a request with the header and
 * queues the write. A listener stored under the header's sequence number gets exactly one
 * callback: onSuccess when the reader sees that number, onFaild on a write error or disconnect, or
 * onTimeout from the checker. Packets with no listener are dispatched by command id to the other
 * managers. connectToken and the current-socket check in onSocketClosed make late results of a
 * replaced or reset connection do nothing.
 */
package cn.oa.android.support.app.im.manager;

import cn.oa.android.app.AppSettings;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.StatusNotifyInfo;
import cn.oa.android.support.app.im.event.SocketEvent;
import cn.oa.android.support.app.im.event.StatusNotifyEvent;
import cn.oa.android.support.app.im.protocol.GeneratedMessageLite;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMBuddy;
import cn.oa.android.support.app.im.protocol.IMGroup;
import cn.oa.android.support.app.im.protocol.IMLogin;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.DefaultHeader;
import cn.oa.android.support.app.im.protocol.base.Header;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import cn.oa.android.lib.util.JSONUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 与消息服务器之间的 TCP 连接：连接、分包、按序号匹配回包和超时、按命令号分发通知。
 * 包格式：10 字节大端包头（int 总长度 = 包头 + 包体，short 命令号，int 序号），然后是包体。
 */
public class IMSocketManager extends IMManager {
    private Logger logger = Logger.getLogger(IMSocketManager.class);
    private static IMSocketManager instance = new IMSocketManager();

    /**
     * The header holds four bytes of total length, two of command id and four of sequence number,
     * which the reader reads in that order.
     */
    private static final int HEADER_LENGTH = 10;
    /**
     * Milliseconds that Socket.connect waits before throwing, which leads to the connect-failed
     * path.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private volatile Socket socket;
    /**
     * True from the start of a connect until its thread either publishes the socket or fails; it
     * blocks a second concurrent connect.
     */
    private volatile boolean connecting;
    /**
     * Identity of the latest connect attempt. reset sets it to null and each new connect replaces
     * it, so an older attempt that finishes later closes its socket or drops its failure instead
     * of taking over.
     */
    private Object connectToken;
    /**
     * Waiting replies, keyed by sequence number. Removing an entry is the claim on it, so
     * whichever of reply, timeout, write failure or disconnect removes it first is the only one
     * that calls its listener.
     */
    private final Map<Integer, Packetlistener> listenerMap = new ConcurrentHashMap<Integer, Packetlistener>();
    private ExecutorService writeExecutor;
    private ScheduledExecutorService timeoutChecker;

    public static IMSocketManager getInstance() {
        if (null == instance) instance = new IMSocketManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    /**
     * 连接消息服务器，地址来自登录返回的 imdomain（AppSettings.imHost/imPort）
     */
    public synchronized void connectMsgServer() {
        // connecting covers the window between this call and the socket being published, during
        // which isSocketConnect is still false.
        if (connecting || isSocketConnect()) {
            return;
        }
        connecting = true;
        final Object token = new Object();
        connectToken = token;
        final String host = AppSettings.imHost;
        final int port = AppSettings.imPort;
        triggerEvent(SocketEvent.CONNECTING_MSG_SERVER);
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    logger.d("socket#connect %s:%d", host, port);
                    // This blocks the connect thread, not the caller, for up to CONNECT_TIMEOUT.
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    s.setTcpNoDelay(true);
                    // Publishing under the lock orders this against reset and against another
                    // connect; if the token changed in the meantime, the socket is closed and
                    // nothing is started.
                    synchronized (IMSocketManager.this) {
                        if (connectToken != token) {
                            closeQuietly(s);
                            return;
                        }
                        socket = s;
                        connecting = false;
                        // Each connection gets a fresh writer and checker, because onSocketClosed
                        // and reset shut down the previous ones.
                        writeExecutor = Executors.newSingleThreadExecutor();
                        startTimeoutChecker();
                    }
                    // Reading starts before onMsgServerConnected sends the login request.
                    startReader(s);
                    triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
                    IMLoginManager.getInstance().onMsgServerConnected();
                } catch (IOException e) {
                    logger.e("socket#connect failed " + e);
                    closeQuietly(s);
                    synchronized (IMSocketManager.this) {
                        // A failure from an attempt that reset or a newer connect has already
                        // replaced is dropped without any event.
                        if (connectToken != token) {
                            return;
                        }
                        connecting = false;
                    }
                    triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);
                    IMLoginManager.getInstance().onMsgServerConnectFailed();
                }
            }
        }, "im-connect");
        connectThread.setDaemon(true);
        connectThread.start();
    }

    public boolean isSocketConnect() {
        Socket s = socket;
        // Counts a socket whose connect finished and that has not been closed locally; a peer that
        // has gone away unseen still counts as connected until a read or write fails.
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void sendRequest(GeneratedMessageLite requset, int commandId) {
        sendRequest(requset, commandId, null);
    }

    public void sendRequest(GeneratedMessageLite requset, int commandId, final Packetlistener packetlistener) {
        final Socket s = socket;
        // Without a connection, the listener's onFaild runs at once on the caller's thread.
        if (s == null || !isSocketConnect()) {
            logger.e("socket#sendRequest %d while not connected", commandId);
            if (packetlistener != null) {
                packetlistener.onFaild();
            }
            return;
        }
        // A request that encodes to null goes out as a header-only packet of 10 bytes.
        byte[] body = requset.toByteArray();
        if (body == null) {
            body = new byte[0];
        }
        Header header = new DefaultHeader(commandId);
        // The total length includes the header: a 20-byte body gives a length of 30.
        header.setLength(HEADER_LENGTH + body.length);
        final int seq = header.getSeqnum();
        final byte[] head = header.encode().array();
        final byte[] data = body;
        if (packetlistener != null) {
            // The listener is registered before the write is queued, so even a fast reply finds
            // it.
            listenerMap.put(seq, packetlistener);
        }
        ExecutorService executor = writeExecutor;
        // If a close or reset has already cleared the writer, the listener fails at once.
        if (executor == null) {
            failListener(seq);
            return;
        }
        try {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    // Header and body are copied into one array, so each packet goes out in a
                    // single write.
                    byte[] packet = new byte[head.length + data.length];
                    System.arraycopy(head, 0, packet, 0, head.length);
                    System.arraycopy(data, 0, packet, head.length, data.length);
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    logger.e("socket#write failed " + e);
                    failListener(seq);
                    // the reader still reads what the server sent before it closed (a kick-out
                    // notify), then ends and closes the socket
                }
            }
        });
        } catch (RejectedExecutionException e) {
            // A writer shut down between reading writeExecutor and execute rejects the task, and
            // the listener fails instead.
            failListener(seq);
        }
    }

    private void failListener(int seq) {
        Packetlistener listener = listenerMap.remove(seq);
        if (listener != null) {
            listener.onFaild();
        }
    }

    private void startReader(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Each pass reads one whole packet: the three header fields, then exactly
                    // length minus 10 body bytes, blocking until all of them arrive.
                    while (!s.isClosed()) {
                        int length = in.readInt();
                        short commandId = in.readShort();
                        int seq = in.readInt();
                        // A length below the header size cannot be framed, so the connection ends
                        // through the same path as a read error.
                        if (length < HEADER_LENGTH) {
                            throw new IOException("bad packet length " + length);
                        }
                        byte[] body = new byte[length - HEADER_LENGTH];
                        in.readFully(body);
                        // The mask reads the command id as unsigned, so a short of -1 becomes
                        // 65535.
                        dispatch(commandId & 0xffff, seq, body);
                    }
                } catch (IOException e) {
                    logger.d("socket#reader stopped " + e);
                }
                // Every ending, including end of stream in readInt or a local close, reaches
                // onSocketClosed; for a socket that is no longer current, that only closes it.
                onSocketClosed(s);
            }
        }, "im-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void startTimeoutChecker() {
        timeoutChecker = Executors.newSingleThreadScheduledExecutor();
        timeoutChecker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                Iterator<Map.Entry<Integer, Packetlistener>> it = listenerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Packetlistener> entry = it.next();
                    Packetlistener listener = entry.getValue();
                    // Age is measured from the listener's creation time, so with a one-second tick
                    // a 10-second timeout fires between 10 and about 11 seconds. The remove check
                    // lets a reply that claimed the entry first win.
                    if (now - listener.getCreateTime() >= listener.getTimeOut()
                            && listenerMap.remove(entry.getKey()) != null) {
                        try {
                            // Exceptions from a listener are caught because an exception escaping
                            // a scheduled task would stop all its later runs.
                            listener.onTimeout();
                        } catch (Exception e) {
                            logger.e("socket#onTimeout " + e);
                        }
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 有监听的回包按序号交给监听；其余回包和通知按命令号分发
     */
    private void dispatch(int commandId, int seq, byte[] body) {
        // The catch covers parse errors and handler exceptions, so one bad packet does not end the
        // reader loop.
        try {
            // A packet whose sequence number matches a waiting listener goes to that listener,
            // whatever its command id.
            Packetlistener listener = listenerMap.remove(seq);
            if (listener != null) {
                listener.onSuccess(new DataBuffer(body));
                return;
            }
            DataBuffer buffer = new DataBuffer(body);
            IMMessageManager messageManager = IMMessageManager.getInstance();
            switch (commandId) {
                // Heartbeat replies normally reach the heartbeat listener by sequence number; one
                // that arrives after its listener timed out ends here and is ignored.
                case IMBaseDefine.OtherCmdID.CID_OTHER_RSP_HEARTBEAT:
                    break;
                case IMBaseDefine.LoginCmdID.CID_LOGIN_KICK_USER_NOTIFY:
                    IMLoginManager.getInstance().onKickout(IMLogin.IMKickUserNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_RSP_RECENT:
                    IMSessionManager.getInstance().onRepRecentContacts(IMBuddy.IMRecentContactSessionRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_RSP_REMOVE_SESSION:
                    IMSessionManager.getInstance().onRepRemoveSession(IMBuddy.IMRemoveSessionRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_REMOVE_SESSION_NOTIFY:
                    IMSessionManager.getInstance().onRemoveSession(IMBuddy.IMRemoveSessionNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_STATUS_NOTIFY:
                    onUserStateNotify(IMBuddy.IMUserStateNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_SETTING_NOTIFY:
                    IMBuddy.IMSettingNotify settingNotify = IMBuddy.IMSettingNotify.parseFrom(buffer);
                    SharedPreferencesUtils.setParam(context, SysConstant.settingNotifyKey,
                            new String(settingNotify.getCrtString(), "utf-8"));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_DATA_NOTIFY:
                    messageManager.onRecvMessage(IMMessage.IMMsgDataNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_PUSH_NOTIFY:
                    messageManager.onPushMessage(IMMessage.IMPushMsgDataNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_WITHDRAW_RSP:
                    messageManager.msgWithdrawRsp(IMMessage.IMMsgWithdrawRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_WITHDRAW_NOTIFY:
                    messageManager.msgWithdrawNotify(IMMessage.IMMsgWithdrawRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_REMOVE_RSP:
                    messageManager.msgRemoveRsp(IMMessage.IMMsgRemoveRsp.parseFrom(buffer, isGroupPacket(body)));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_REMOVE_NOTIFY:
                    messageManager.msgRemoveNotify(IMMessage.IMMsgRemoveRsp.parseFrom(buffer, isGroupPacket(body)));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_BATCH_REMOVE_RSP:
                    messageManager.msgBatchRemoveNotify(IMMessage.IMMsgBatchRemoveRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_DISTURB_NOTIFY:
                    messageManager.msgDisturbNotify(IMMessage.IMMsgDisturbNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_DISTURB_LIST_RSP:
                    messageManager.msgDisturbList(IMMessage.IMMsgDisturbListRsp.parseFrom(buffer));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_NOTIFY:
                    IMGroupManager.getInstance().onChangeMemberNotify(IMGroup.IMGroupChangeMemberNotify.parseFrom(buffer));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_UPDATED_NOTIFY:
                    IMGroupManager.getInstance().onGroupUpdateNotify(IMGroup.IMGroupUpdateNotifyRsp.parseFrom(buffer));
                    break;
                default:
                    logger.d("socket#unhandled command %d", commandId);
                    break;
            }
        } catch (Exception e) {
            logger.e("socket#dispatch " + commandId + " failed: " + e);
        }
    }

    /**
     * 删除回包只有单聊才带结果字节：会话类型在 enterpriseno、from、toPeer 三个 long 之后
     */
    private static boolean isGroupPacket(byte[] body) {
        // The session type byte sits at offset 24, after three 8-byte longs; a body of 24 bytes or
        // fewer is treated as not a group.
        return body.length > 24 && body[24] == SysConstant.SessionType.GROUP.value();
    }

    private void onUserStateNotify(IMBuddy.IMUserStateNotify notify) {
        ArrayList<StatusNotifyInfo> list = new ArrayList<StatusNotifyInfo>();
        for (IMBaseDefine.UserStatusInfo statusInfo : notify.getList()) {
            StatusNotifyInfo info = new StatusNotifyInfo();
            info.setUserid(statusInfo.userId);
            // Masking maps the status and type bytes to 0–255, so a byte of -1 becomes 255.
            info.setState(statusInfo.status & 0xff);
            info.setClientType(statusInfo.userType & 0xff);
            list.add(info);
        }
        // The latest list is also saved as JSON, so it outlasts the event.
        SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.STATUS_NOTIFY_KEY, JSONUtils.toJson(list));
        StatusNotifyEvent event = new StatusNotifyEvent(StatusNotifyEvent.Event.STATUSNOTIFY);
        event.statusNotifyList = list;
        AppContextBase.getInstance().getEventBus().post(event);
    }

    private void onSocketClosed(Socket s) {
        boolean wasCurrent;
        synchronized (this) {
            // Only the current socket leads to cleanup and the disconnect callback; a socket
            // already replaced by reset or a reconnect is only closed.
            wasCurrent = (s == socket);
            if (wasCurrent) {
                socket = null;
                // This runs while holding the lock, so a connect cannot publish new executors in
                // between.
                shutdownExecutors();
            }
        }
        closeQuietly(s);
        if (wasCurrent) {
            // Waiting listeners fail before the disconnect callback schedules a reconnect.
            failAllListeners();
            triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
            IMLoginManager.getInstance().onMsgServerDisconnected();
        }
    }

    /**
     * 主动断开（心跳超时），之后由重连流程重新登录
     */
    public void disconnectMsgServer() {
        // This takes the same path as a close seen by the reader, so the reader's own later call
        // finds the socket no longer current and does nothing more.
        Socket s = socket;
        if (s != null) {
            onSocketClosed(s);
        }
    }

    private void failAllListeners() {
        // The keys are copied first; a reply or timeout may remove an entry at the same time, and
        // failListener then finds nothing and does nothing.
        for (Integer seq : new ArrayList<Integer>(listenerMap.keySet())) {
            failListener(seq);
        }
    }

    private void shutdownExecutors() {
        if (writeExecutor != null) {
            // shutdown lets queued writes finish, while the checker is stopped at once.
            writeExecutor.shutdown();
            writeExecutor = null;
        }
        if (timeoutChecker != null) {
            timeoutChecker.shutdownNow();
            timeoutChecker = null;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private void triggerEvent(SocketEvent event) {
        AppContextBase.getInstance().getEventBus().postSticky(event);
    }

    /**
     * 断开连接且不触发重连；已排队的写入（如退出登录请求）先写完再关闭
     */
    @Override
    public void reset() {
        final Socket s;
        ExecutorService executor;
        synchronized (this) {
            s = socket;
            socket = null;
            connecting = false;
            connectToken = null;
            // The writer is taken out before shutdownExecutors, so it is not shut down there and
            // can still run the close after queued writes.
            executor = writeExecutor;
            writeExecutor = null;
            shutdownExecutors();
        }
        // Waiting listeners are dropped here without any callback.
        listenerMap.clear();
        if (s == null) {
            return;
        }
        if (executor != null) {
            // A single thread runs its tasks in order, so the close comes after every write queued
            // before it; the reader then ends, finds no current socket and posts no disconnect.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    closeQuietly(s);
                }
            });
            executor.shutdown();
        } else {
            closeQuietly(s);
        }
    }
}
