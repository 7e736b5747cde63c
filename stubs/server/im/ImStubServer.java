/*
 * Stand-in for the instant-messaging (message) server that the OA login reply names in "imdomain"
 * (host:port). It speaks the client's own IM framing: a 10-byte big-endian header
 * (int total length = header + body, short command id, int sequence number) followed by the body,
 * with longs/ints/shorts/bytes big-endian, strings and byte blocks as int length + bytes.
 * Replies carry the request's command id and sequence number; notifies use their own command id.
 *
 * It keeps everything in memory: connected users, messages (bodies are relayed unchanged, they are
 * encrypted by the clients), per-user sessions and unread counts, withdrawn/removed messages,
 * groups and their members, and muted sessions.
 *
 * Settings (system properties): oa.im.host (bind address, default 127.0.0.1), oa.im.port
 * (default 9998), oa.im.tmpgroupsize (largest discussion group, default 20).
 * Run standalone with: java im.ImStubServer
 */
package im;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

public class ImStubServer implements Closeable {

    // command ids (requests and their replies share one id)
    static final int HEARTBEAT = 24577;
    static final int LOGIN = 24833;
    static final int LOGOUT = 24834;
    static final int KICK_NOTIFY = 24835;
    static final int RECENT_SESSIONS = 24881;
    static final int REMOVE_SESSION = 24882;
    static final int STATUS_NOTIFY = 24883;
    static final int SETTING_NOTIFY = 24885;
    static final int GROUP_CREATE = 24929;
    static final int GROUP_CHANGE_MEMBER = 24930;
    static final int GROUP_CHANGE_MEMBER_NOTIFY = 24931;
    static final int GROUP_INFO = 24932;
    static final int GROUP_LIST = 24933;
    static final int GROUP_UPDATE = 24934;
    static final int GROUP_UPDATE_NOTIFY = 24935;
    static final int MUTE_SET = 24944;
    static final int MUTE_LIST = 24946;
    static final int GROUP_STATE = 24950;
    static final int MSG_DATA = 25089;
    static final int MSG_DATA_NOTIFY = 25090;
    static final int MSG_READ_ACK = 25091;
    static final int MSG_LIST = 25093;
    static final int MSG_UNREAD = 25094;
    static final int MSG_WITHDRAW = 25096;
    static final int MSG_WITHDRAW_NOTIFY = 25097;
    static final int MSG_REMOVE = 25106;
    static final int MSG_BATCH_REMOVE = 25108;
    static final int MSG_SEND_STATE = 25110;

    static final int SINGLE = 1;
    static final int GROUP = 2;
    static final int MSG_WITHDRAWN = 0x15;
    static final int STATUS_ONLINE = 0;
    static final int STATUS_OFFLINE = 0x0A;
    static final int GROUP_TYPE_TEMP = 2;
    static final int MODIFY_ADD = 1;
    static final int MODIFY_DEL = 2;
    static final int DEFAULT_PAGE_SIZE = 20;
    static final int HEADER_LENGTH = 10;

    // ---- in-memory state, guarded by "this" ----
    private final Map<Long, Connection> online = new HashMap<Long, Connection>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<Long, Message> messageById = new HashMap<Long, Message>();
    /** user -> sessionKey -> session */
    private final Map<Long, Map<String, SessionState>> sessions = new HashMap<Long, Map<String, SessionState>>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    /** user -> muted "type_id" keys */
    private final Map<Long, Set<String>> muted = new HashMap<Long, Set<String>>();
    private long nextMsgId = 1;
    private long nextGroupId = 1;

    private final ServerSocket serverSocket;
    private final int tmpGroupSize;
    private volatile boolean running = true;
    /** who may log in, by user number and token; the OA stand-in can hand in its sessions */
    private volatile BiPredicate<Long, String> users = (userNo, token) -> !token.isEmpty();

    public ImStubServer(String host, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        tmpGroupSize = Integer.getInteger("oa.im.tmpgroupsize", 20);
    }

    /** Starts from the oa.im.host / oa.im.port settings. */
    public static ImStubServer fromSettings() throws IOException {
        return new ImStubServer(System.getProperty("oa.im.host", "127.0.0.1"),
                Integer.getInteger("oa.im.port", 9998));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ImStubServer server = fromSettings().start();
        System.out.println("IM stub server listening on " + server.getHost() + ":" + server.getPort());
        // the server threads are daemons so that tests can embed it; standalone it runs until killed
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The value the OA login reply hands the client as "imdomain". */
    public String getImDomain() {
        return getHost() + ":" + getPort();
    }

    /** Accepts a login only when check(user number, token) holds, e.g. a live OA session of that member. */
    public ImStubServer users(BiPredicate<Long, String> check) {
        users = check;
        return this;
    }

    public ImStubServer start() {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket socket = serverSocket.accept();
                        socket.setTcpNoDelay(true);
                        Connection connection = new Connection(socket);
                        Thread t = new Thread(connection, "im-stub-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        if (running) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "im-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        running = false;
        serverSocket.close();
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<Connection>(online.values());
        }
        for (Connection c : all) {
            c.closeQuietly();
        }
    }

    /** Whether a user has a live connection (for tests and status notifies). */
    public synchronized boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    /** Whether a user has muted a session (sessionType 1 single / 2 group). */
    public synchronized boolean isMuted(long userId, int sessionType, long sessionId) {
        Set<String> set = muted.get(userId);
        return set != null && set.contains(key(sessionType, sessionId));
    }

    /** Cuts a user's connection, as a network drop would (state is kept). */
    public void drop(long userId) {
        Connection c;
        synchronized (this) {
            c = online.get(userId);
        }
        if (c != null) {
            c.closeQuietly();
        }
    }

    // ---------------------------------------------------------------- model

    static final class Message {
        long id;
        long entid;
        long from;
        long to;
        int sessionType;
        int msgType;
        byte[] body;
        int time;
        long clientMsgId;
        final Set<Long> removedFor = new HashSet<Long>();
    }

    static final class SessionState {
        long peerId;
        int type;
        int updateTime;
        long latestMsgId;
        boolean removed;
        int unread;
        long lastFrom;
    }

    static final class Group {
        long id;
        long creator;
        String name = "";
        String notice = "";
        String intro = "";
        int type;
        int authType;
        String iconUrl = "";
        String inviteMsg = "";
        final List<Long> members = new ArrayList<Long>();
        int uptime;
    }

    static String key(int type, long peer) {
        return type + "_" + peer;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The session that a message belongs to, seen from one user. */
    static long peerOf(Message m, long user) {
        if (m.sessionType == GROUP) {
            return m.to;
        }
        return m.from == user ? m.to : m.from;
    }

    private SessionState session(long user, int type, long peer) {
        Map<String, SessionState> map = sessions.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, SessionState>();
            sessions.put(user, map);
        }
        String k = key(type, peer);
        SessionState s = map.get(k);
        if (s == null) {
            s = new SessionState();
            s.peerId = peer;
            s.type = type;
            map.put(k, s);
        }
        return s;
    }

    private boolean visible(Message m, long user) {
        if (m.removedFor.contains(user)) {
            return false;
        }
        if (m.sessionType == GROUP) {
            Group g = groups.get(m.to);
            return g != null && g.members.contains(user);
        }
        return m.from == user || m.to == user;
    }

    /** Messages of one session visible to a user, oldest first. */
    private List<Message> sessionMessages(long user, int type, long peer) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.sessionType == type && peerOf(m, user) == peer && visible(m, user)) {
                list.add(m);
            }
        }
        return list;
    }

    private Message latestVisible(long user, int type, long peer) {
        List<Message> list = sessionMessages(user, type, peer);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // ---------------------------------------------------------------- wire helpers

    static final class In {
        final DataInputStream in;

        In(byte[] body) {
            in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        }

        long readLong() throws IOException {
            return in.readLong();
        }

        int readInt() throws IOException {
            return in.readInt();
        }

        short readShort() throws IOException {
            return in.readShort();
        }

        int readByte() throws IOException {
            return in.readByte();
        }

        byte[] bytes() throws IOException {
            int len = in.readInt();
            byte[] data = new byte[len];
            in.readFully(data);
            return data;
        }

        String str() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Out writeLong(long v) throws IOException {
            out.writeLong(v);
            return this;
        }

        Out writeInt(int v) throws IOException {
            out.writeInt(v);
            return this;
        }

        Out writeShort(int v) throws IOException {
            out.writeShort(v);
            return this;
        }

        Out writeByte(int v) throws IOException {
            out.writeByte(v);
            return this;
        }

        Out bytes(byte[] v) throws IOException {
            out.writeInt(v.length);
            out.write(v);
            return this;
        }

        Out str(String v) throws IOException {
            return bytes((v == null ? "" : v).getBytes(StandardCharsets.UTF_8));
        }

        Out ids(List<Long> ids) throws IOException {
            out.writeShort(ids.size());
            for (Long id : ids) {
                out.writeLong(id);
            }
            return this;
        }

        byte[] toBytes() {
            return bytes.toByteArray();
        }
    }

    // ---------------------------------------------------------------- connection

    final class Connection implements Runnable {
        final Socket socket;
        final OutputStream out;
        long userId;
        long entid;
        int clientType;
        private int pushSeq = 0x40000000;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length = in.readInt();
                    int cmd = in.readShort() & 0xffff;
                    int seq = in.readInt();
                    if (length < HEADER_LENGTH) {
                        throw new IOException("bad packet length " + length);
                    }
                    byte[] body = new byte[length - HEADER_LENGTH];
                    in.readFully(body);
                    try {
                        handle(this, cmd, seq, body);
                    } catch (EOFException e) {
                        System.err.println("IM stub: short body for command " + cmd);
                    }
                }
            } catch (EOFException | SocketException e) {
                // client went away
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            } finally {
                onClosed(this);
                closeQuietly();
            }
        }

        synchronized void send(int cmd, int seq, byte[] body) {
            try {
                DataOutputStream dos = new DataOutputStream(out);
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(packet);
                p.writeInt(HEADER_LENGTH + body.length);
                p.writeShort(cmd);
                p.writeInt(seq);
                p.write(body);
                dos.write(packet.toByteArray());
                dos.flush();
            } catch (IOException e) {
                closeQuietly();
            }
        }

        synchronized void push(int cmd, byte[] body) {
            send(cmd, ++pushSeq, body);
        }

        void closeQuietly() {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private void onClosed(Connection c) {
        boolean wasOnline;
        synchronized (this) {
            wasOnline = c.userId != 0 && online.get(c.userId) == c;
            if (wasOnline) {
                online.remove(c.userId);
            }
        }
        if (wasOnline) {
            broadcastStatus(c.userId, STATUS_OFFLINE, c.clientType);
        }
    }

    private void pushTo(long user, int cmd, byte[] body) {
        Connection c;
        synchronized (this) {
            c = online.get(user);
        }
        if (c != null) {
            c.push(cmd, body);
        }
    }

    // ---------------------------------------------------------------- dispatch

    void handle(Connection c, int cmd, int seq, byte[] body) throws IOException {
        In in = new In(body);
        if (cmd == LOGIN) {
            login(c, seq, in);
            return;
        }
        if (c.userId == 0) {
            // not logged in: only heartbeats are answered
            if (cmd == HEARTBEAT) {
                c.send(HEARTBEAT, seq, new byte[0]);
            }
            return;
        }
        switch (cmd) {
            case HEARTBEAT:
                c.send(HEARTBEAT, seq, new byte[0]);
                break;
            case LOGOUT:
                c.send(LOGOUT, seq, new Out().writeByte(0).toBytes());
                c.closeQuietly();
                break;
            case RECENT_SESSIONS:
                recentSessions(c, seq, in);
                break;
            case REMOVE_SESSION:
                removeSession(c, seq, in);
                break;
            case MSG_DATA:
                sendMessage(c, seq, in);
                break;
            case MSG_READ_ACK:
                readAck(c, in);
                break;
            case MSG_LIST:
                history(c, seq, in);
                break;
            case MSG_UNREAD:
                unread(c, seq, in);
                break;
            case MSG_WITHDRAW:
                withdraw(c, seq, in);
                break;
            case MSG_REMOVE:
                remove(c, seq, in);
                break;
            case MSG_BATCH_REMOVE:
                batchRemove(c, seq, in);
                break;
            case MSG_SEND_STATE:
                sendState(c, seq, in);
                break;
            case MUTE_SET:
                muteSet(c, seq, in);
                break;
            case MUTE_LIST:
                muteList(c, seq, in);
                break;
            case GROUP_CREATE:
                groupCreate(c, seq, in);
                break;
            case GROUP_CHANGE_MEMBER:
                groupChangeMember(c, seq, in);
                break;
            case GROUP_INFO:
                groupInfo(c, seq, in);
                break;
            case GROUP_LIST:
                groupList(c, seq, in);
                break;
            case GROUP_UPDATE:
                groupUpdate(c, seq, in);
                break;
            case GROUP_STATE:
                groupState(c, seq, in);
                break;
            default:
                System.err.println("IM stub: unknown command " + cmd);
                break;
        }
    }

    // ---------------------------------------------------------------- login

    private void login(Connection c, int seq, In in) throws IOException {
        in.readInt(); // version
        int type = in.readByte();
        long entid = in.readLong();
        long userNo = type == 1 ? in.readLong() : 0;
        if (type != 1) {
            in.str(); // user name: only login by user number is served
        }
        String token = in.str();
        int clientType = in.readByte() & 0xff;
        in.str(); // device flag
        in.str(); // device name
        if (type != 1 || userNo <= 0 || !users.test(userNo, token)) {
            c.send(LOGIN, seq, new Out().writeByte(1).toBytes());
            return;
        }
        Connection old;
        synchronized (this) {
            old = online.put(userNo, c);
            c.userId = userNo;
            c.entid = entid;
            c.clientType = clientType;
        }
        if (old != null && old != c) {
            old.push(KICK_NOTIFY, new Out().writeLong(userNo).writeByte(1).toBytes());
            old.userId = 0;
            old.closeQuietly();
        }
        c.send(LOGIN, seq, new Out().writeByte(0).writeLong(entid).writeLong(userNo).writeInt(now()).toBytes());

        String setting = "{\"crtgroup\":1,\"crttmpgroup\":1,\"tmpgroupsize\":" + tmpGroupSize + "}";
        c.push(SETTING_NOTIFY, new Out().writeLong(entid).writeLong(userNo).bytes(setting.getBytes(StandardCharsets.UTF_8)).toBytes());

        // the new user learns who is online; everybody else learns the new user is
        Out list = new Out();
        List<Connection> others;
        synchronized (this) {
            others = new ArrayList<Connection>(online.values());
        }
        list.writeShort(others.size());
        for (Connection o : others) {
            list.writeLong(o.userId).writeByte(STATUS_ONLINE).writeByte(o.clientType).bytes(new byte[0]);
        }
        c.push(STATUS_NOTIFY, list.toBytes());
        broadcastStatus(userNo, STATUS_ONLINE, clientType);
    }

    private void broadcastStatus(long userId, int status, int clientType) {
        byte[] body;
        try {
            body = new Out().writeShort(1).writeLong(userId).writeByte(status).writeByte(clientType).bytes(new byte[0]).toBytes();
        } catch (IOException e) {
            return;
        }
        List<Connection> others;
        synchronized (this) {
            others = new ArrayList<Connection>(online.values());
        }
        for (Connection o : others) {
            if (o.userId != userId) {
                o.push(STATUS_NOTIFY, body);
            }
        }
    }

    // ---------------------------------------------------------------- sessions

    private void recentSessions(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        in.readInt(); // last update time
        Out out = new Out().writeLong(entid).writeLong(user);
        synchronized (this) {
            List<SessionState> list = new ArrayList<SessionState>();
            Map<String, SessionState> map = sessions.get(c.userId);
            if (map != null) {
                for (SessionState s : map.values()) {
                    // the reply carries no message type: a session whose latest message was withdrawn
                    // is left out (its words are not given), the client keeps its own record of it
                    Message latest = latestVisible(c.userId, s.type, s.peerId);
                    if (!s.removed && latest != null && latest.msgType != MSG_WITHDRAWN) {
                        list.add(s);
                    }
                }
            }
            out.writeShort(list.size());
            for (SessionState s : list) {
                Message latest = latestVisible(c.userId, s.type, s.peerId);
                out.writeLong(s.peerId).writeByte(s.type).writeInt(s.updateTime).writeLong(latest.time).writeByte(0).writeLong(latest.id).bytes(latest.body);
            }
        }
        c.send(RECENT_SESSIONS, seq, out.toBytes());
    }

    private void removeSession(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long peer = in.readLong();
        int type = in.readByte();
        synchronized (this) {
            Map<String, SessionState> map = sessions.get(c.userId);
            SessionState s = map == null ? null : map.get(key(type, peer));
            if (s != null) {
                s.removed = true;
                s.unread = 0;
            }
        }
        c.send(REMOVE_SESSION, seq, new Out().writeLong(entid).writeLong(user).writeLong(peer).writeByte(type).writeByte(0).toBytes());
    }

    // ---------------------------------------------------------------- messages

    private void sendMessage(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long from = in.readLong();
        long to = in.readLong();
        int sessionType = in.readByte();
        long clientMsgId = in.readLong();
        int msgType = in.readByte();
        byte[] body = in.bytes();
        in.str(); // notify text for offline push
        Message m;
        List<Long> receivers = new ArrayList<Long>();
        boolean fresh = false;
        synchronized (this) {
            m = null;
            for (Message e : messages) {
                if (e.from == c.userId && e.clientMsgId == clientMsgId && e.to == to) {
                    m = e;
                    break;
                }
            }
            if (m == null) {
                if (sessionType == GROUP) {
                    Group g = groups.get(to);
                    if (g == null || !g.members.contains(c.userId)) {
                        // not a member: the message is not accepted, the client times out
                        return;
                    }
                    for (Long member : g.members) {
                        if (member != c.userId) {
                            receivers.add(member);
                        }
                    }
                } else {
                    receivers.add(to);
                }
                m = new Message();
                m.id = nextMsgId++;
                m.entid = entid;
                m.from = c.userId;
                m.to = to;
                m.sessionType = sessionType;
                m.msgType = msgType;
                m.body = body;
                m.time = now();
                m.clientMsgId = clientMsgId;
                messages.add(m);
                messageById.put(m.id, m);
                fresh = true;

                SessionState own = session(c.userId, sessionType, to);
                own.removed = false;
                own.updateTime = m.time;
                own.latestMsgId = m.id;
                own.lastFrom = c.userId;
                for (Long r : receivers) {
                    SessionState s = session(r, sessionType, sessionType == GROUP ? to : c.userId);
                    s.removed = false;
                    s.updateTime = m.time;
                    s.latestMsgId = m.id;
                    s.lastFrom = c.userId;
                    s.unread++;
                }
            }
        }
        c.send(MSG_DATA, seq, new Out().writeLong(entid).writeLong(from).writeLong(to).writeByte(sessionType).writeLong(m.id).writeByte(m.msgType).toBytes());
        if (fresh) {
            byte[] notify = new Out().writeLong(m.entid).writeLong(m.from).writeLong(m.to).writeByte(m.sessionType).writeLong(m.id).writeByte(m.msgType)
                    .writeInt(m.time).bytes(m.body).toBytes();
            for (Long r : receivers) {
                pushTo(r, MSG_DATA_NOTIFY, notify);
            }
        }
    }

    private void readAck(Connection c, In in) throws IOException {
        in.readLong(); // entid
        long userId = in.readLong();
        long peerId = in.readLong();
        int sessionType = in.readByte();
        synchronized (this) {
            long peer = sessionType == GROUP ? peerId : (userId != c.userId ? userId : peerId);
            Map<String, SessionState> map = sessions.get(c.userId);
            SessionState s = map == null ? null : map.get(key(sessionType, peer));
            if (s != null) {
                s.unread = 0;
            }
        }
    }

    private void history(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long peer = in.readLong();
        int sessionType = in.readByte();
        long begin = in.readLong();
        int pageSize = in.readShort();
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        Out out = new Out().writeLong(entid).writeLong(user).writeLong(peer).writeByte(sessionType).writeLong(begin);
        synchronized (this) {
            List<Message> all = sessionMessages(c.userId, sessionType, peer);
            List<Message> page = new ArrayList<Message>();
            List<Long> prevIds = new ArrayList<Long>();
            for (int i = all.size() - 1; i >= 0 && page.size() < pageSize; i--) {
                Message m = all.get(i);
                if (begin > 0 && m.id > begin) {
                    continue;
                }
                page.add(m);
                prevIds.add(i > 0 ? all.get(i - 1).id : 0L);
            }
            out.writeShort(page.size());
            for (Message m : page) {
                out.writeLong(m.from).writeLong(m.to).writeLong(m.id).writeByte(m.msgType).writeInt(m.time).bytes(m.body);
            }
            for (Long prev : prevIds) {
                out.writeLong(prev);
            }
        }
        c.send(MSG_LIST, seq, out.toBytes());
    }

    private void unread(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        Out out = new Out().writeLong(entid).writeLong(user);
        synchronized (this) {
            List<SessionState> list = new ArrayList<SessionState>();
            Map<String, SessionState> map = sessions.get(c.userId);
            if (map != null) {
                for (SessionState s : map.values()) {
                    if (s.unread > 0 && !s.removed) {
                        list.add(s);
                    }
                }
            }
            out.writeShort(list.size());
            for (SessionState s : list) {
                Message latest = messageById.get(s.latestMsgId);
                out.writeLong(s.peerId).writeByte(s.type).writeInt(s.unread).writeLong(s.lastFrom).writeLong(s.latestMsgId)
                        .writeByte(latest == null ? 0 : latest.msgType).bytes(latest == null ? new byte[0] : latest.body);
            }
        }
        c.send(MSG_UNREAD, seq, out.toBytes());
    }

    private void withdraw(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long sessionId = in.readLong();
        int sessionType = in.readByte();
        long msgId = in.readLong();
        int msgType = in.readByte();
        boolean ok;
        List<Long> others = new ArrayList<Long>();
        synchronized (this) {
            Message m = messageById.get(msgId);
            ok = m != null && m.from == c.userId && m.msgType != MSG_WITHDRAWN;
            if (ok) {
                m.msgType = MSG_WITHDRAWN;
                if (m.sessionType == GROUP) {
                    Group g = groups.get(m.to);
                    if (g != null) {
                        for (Long member : g.members) {
                            if (member != c.userId) {
                                others.add(member);
                            }
                        }
                    }
                } else {
                    others.add(m.to);
                }
            }
        }
        c.send(MSG_WITHDRAW, seq, new Out().writeLong(entid).writeLong(user).writeLong(sessionId).writeByte(sessionType).writeLong(msgId)
                .writeByte(ok ? MSG_WITHDRAWN : msgType).writeByte(ok ? 0 : 1).toBytes());
        if (ok) {
            // the other side sees the session under the withdrawer (single) or the group
            long toPeer = sessionType == GROUP ? sessionId : c.userId;
            byte[] notify = new Out().writeLong(entid).writeLong(c.userId).writeLong(toPeer).writeByte(sessionType).writeLong(msgId).writeByte(MSG_WITHDRAWN)
                    .writeByte(0).toBytes();
            for (Long o : others) {
                pushTo(o, MSG_WITHDRAW_NOTIFY, notify);
            }
        }
    }

    private void remove(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long sessionId = in.readLong();
        int sessionType = in.readByte();
        long msgId = in.readLong();
        int msgType = in.readByte();
        boolean ok;
        synchronized (this) {
            Message m = messageById.get(msgId);
            ok = m != null && visible(m, c.userId);
            if (ok) {
                m.removedFor.add(c.userId);
            }
        }
        Out out = new Out().writeLong(entid).writeLong(user).writeLong(sessionId).writeByte(sessionType).writeLong(msgId).writeByte(msgType);
        if (sessionType != GROUP) {
            out.writeByte(ok ? 0 : 1);
        }
        c.send(MSG_REMOVE, seq, out.toBytes());
    }

    private void batchRemove(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        in.readLong(); // session id
        in.readByte(); // session type
        int n = in.readShort();
        synchronized (this) {
            for (int i = 0; i < n; i++) {
                Message m = messageById.get(in.readLong());
                if (m != null && visible(m, c.userId)) {
                    m.removedFor.add(c.userId);
                }
            }
        }
        c.send(MSG_BATCH_REMOVE, seq, new Out().writeLong(entid).writeLong(user).writeByte(0).toBytes());
    }

    private void sendState(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long sessionId = in.readLong();
        long msgId = in.readLong();
        int sessionType = in.readByte();
        Message found = null;
        synchronized (this) {
            for (Message m : messages) {
                if (m.from == c.userId && (m.clientMsgId == msgId || m.id == msgId)) {
                    found = m;
                    break;
                }
            }
        }
        c.send(MSG_SEND_STATE, seq, new Out().writeLong(entid).writeLong(user).writeLong(sessionId).writeLong(msgId).writeByte(sessionType)
                .writeByte(found != null ? 0 : 1).writeLong(found != null ? found.id : 0).toBytes());
    }

    // ---------------------------------------------------------------- mute

    private void muteSet(Connection c, int seq, In in) throws IOException {
        in.readLong(); // entid
        in.readLong(); // user
        int action = in.readByte();
        int sessionType = in.readByte();
        long sessionId = in.readLong();
        synchronized (this) {
            Set<String> set = muted.get(c.userId);
            if (set == null) {
                set = new LinkedHashSet<String>();
                muted.put(c.userId, set);
            }
            if (action == 1) {
                set.add(key(sessionType, sessionId));
            } else {
                set.remove(key(sessionType, sessionId));
            }
        }
        c.send(MUTE_SET, seq, new Out().writeByte(0).toBytes());
    }

    private void muteList(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        Out out = new Out().writeLong(entid).writeLong(user);
        synchronized (this) {
            Set<String> set = muted.get(c.userId);
            List<String> keys = set == null ? new ArrayList<String>() : new ArrayList<String>(set);
            out.writeInt(keys.size());
            for (String k : keys) {
                String[] parts = k.split("_", 2);
                out.writeByte(Integer.parseInt(parts[0])).writeLong(Long.parseLong(parts[1]));
            }
        }
        c.send(MUTE_LIST, seq, out.toBytes());
    }

    // ---------------------------------------------------------------- groups

    private void writeGroupInfo(Out out, Group g) throws IOException {
        out.writeLong(g.id).writeLong(g.creator).str(g.name).str(g.notice).str(g.intro).writeByte(g.type).writeByte(g.authType)
                .str(g.iconUrl).str(g.inviteMsg).ids(g.members);
    }

    private void groupCreate(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        String name = in.str();
        String notice = in.str();
        String intro = in.str();
        int groupType = in.readByte();
        int authType = in.readByte();
        String icon = in.str();
        String invite = in.str();
        int n = in.readShort();
        List<Long> members = new ArrayList<Long>();
        members.add(c.userId);
        for (int i = 0; i < n; i++) {
            long id = in.readLong();
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        if (groupType == GROUP_TYPE_TEMP && members.size() > tmpGroupSize) {
            c.send(GROUP_CREATE, seq, new Out().writeByte(1).str("too many members").toBytes());
            return;
        }
        Group g = new Group();
        synchronized (this) {
            g.id = nextGroupId++;
            g.creator = c.userId;
            g.name = name;
            g.notice = notice;
            g.intro = intro;
            g.type = groupType;
            g.authType = authType;
            g.iconUrl = icon;
            g.inviteMsg = invite;
            g.members.addAll(members);
            g.uptime = now();
            groups.put(g.id, g);
        }
        c.send(GROUP_CREATE, seq, new Out().writeByte(0).writeLong(entid).writeLong(user).writeLong(g.id).str(g.name).str(g.notice).str(g.intro)
                .writeByte(g.type).writeByte(g.authType).str(g.iconUrl).str(g.inviteMsg).ids(g.members).toBytes());
        byte[] notify = new Out().writeLong(entid).writeLong(g.id).writeByte(MODIFY_ADD).ids(g.members).ids(g.members).toBytes();
        for (Long m : g.members) {
            if (m != c.userId) {
                pushTo(m, GROUP_CHANGE_MEMBER_NOTIFY, notify);
            }
        }
    }

    private void groupChangeMember(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long groupId = in.readLong();
        int modifyType = in.readByte();
        int n = in.readShort();
        List<Long> changed = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            changed.add(in.readLong());
        }
        String error = null;
        List<Long> current;
        List<Long> notifyTo = new ArrayList<Long>();
        synchronized (this) {
            Group g = groups.get(groupId);
            if (g == null || !g.members.contains(c.userId)) {
                error = "not a member";
            } else if (modifyType == MODIFY_DEL && g.creator != c.userId
                    && !(changed.size() == 1 && changed.get(0) == c.userId)) {
                error = "only the creator removes members";
            } else if (modifyType == MODIFY_ADD && g.type == GROUP_TYPE_TEMP
                    && g.members.size() + changed.size() > tmpGroupSize) {
                error = "too many members";
            }
            if (error != null) {
                current = null;
            } else {
                notifyTo.addAll(g.members);
                for (Long id : changed) {
                    if (modifyType == MODIFY_ADD && !g.members.contains(id)) {
                        g.members.add(id);
                    } else if (modifyType == MODIFY_DEL) {
                        g.members.remove(id);
                    }
                }
                for (Long id : g.members) {
                    if (!notifyTo.contains(id)) {
                        notifyTo.add(id);
                    }
                }
                g.uptime = now();
                current = new ArrayList<Long>(g.members);
            }
        }
        if (error != null) {
            c.send(GROUP_CHANGE_MEMBER, seq, new Out().writeByte(1).str(error).toBytes());
            return;
        }
        c.send(GROUP_CHANGE_MEMBER, seq, new Out().writeByte(0).writeLong(entid).writeLong(user).writeLong(groupId).writeByte(modifyType).ids(changed)
                .ids(current).toBytes());
        byte[] notify = new Out().writeLong(entid).writeLong(groupId).writeByte(modifyType).ids(changed).ids(current).toBytes();
        for (Long m : notifyTo) {
            if (m != c.userId) {
                pushTo(m, GROUP_CHANGE_MEMBER_NOTIFY, notify);
            }
        }
    }

    private void groupInfo(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        int n = in.readShort();
        List<Group> found = new ArrayList<Group>();
        synchronized (this) {
            for (int i = 0; i < n; i++) {
                Group g = groups.get(in.readLong());
                if (g != null) {
                    found.add(g);
                }
            }
            Out out = new Out().writeLong(entid).writeLong(user).writeShort(found.size());
            for (Group g : found) {
                writeGroupInfo(out, g);
            }
            c.send(GROUP_INFO, seq, out.toBytes());
        }
    }

    private void groupList(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        List<Long> ids = new ArrayList<Long>();
        synchronized (this) {
            for (Group g : groups.values()) {
                if (g.members.contains(c.userId)) {
                    ids.add(g.id);
                }
            }
        }
        c.send(GROUP_LIST, seq, new Out().writeLong(entid).writeLong(user).ids(ids).toBytes());
    }

    private void groupUpdate(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long user = in.readLong();
        long groupId = in.readLong();
        String name = in.str();
        String notice = in.str();
        String intro = in.str();
        int groupType = in.readByte();
        int authType = in.readByte();
        String icon = in.str();
        String invite = in.str();
        Group g;
        List<Long> members;
        synchronized (this) {
            g = groups.get(groupId);
            if (g == null || !g.members.contains(c.userId)) {
                g = null;
                members = null;
            } else {
                g.name = name;
                g.notice = notice;
                g.intro = intro;
                g.authType = authType;
                g.iconUrl = icon;
                g.inviteMsg = invite;
                g.uptime = now();
                members = new ArrayList<Long>(g.members);
            }
        }
        if (g == null) {
            byte[] text = "not a member".getBytes(StandardCharsets.UTF_8);
            Out out = new Out().writeByte(1).writeInt(text.length);
            out.out.write(text);
            c.send(GROUP_UPDATE, seq, out.toBytes());
            return;
        }
        c.send(GROUP_UPDATE, seq, new Out().writeByte(0).writeLong(entid).writeLong(user).writeLong(groupId).toBytes());
        byte[] notify = new Out().writeLong(entid).writeLong(c.userId).writeLong(groupId).str(name).str(notice).str(intro).writeByte(g.type)
                .writeByte(authType).str(icon).str(invite).toBytes();
        for (Long m : members) {
            if (m != c.userId) {
                pushTo(m, GROUP_UPDATE_NOTIFY, notify);
            }
        }
    }

    private void groupState(Connection c, int seq, In in) throws IOException {
        long entid = in.readLong();
        long groupId = in.readLong();
        int uptime;
        synchronized (this) {
            Group g = groups.get(groupId);
            uptime = g == null ? 0 : g.uptime;
        }
        c.send(GROUP_STATE, seq, new Out().writeLong(entid).writeLong(groupId).writeInt(uptime).toBytes());
    }
}
