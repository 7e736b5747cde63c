package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.protocol.IMOther;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Replies find their request by sequence number, whatever their order; unanswered requests time out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMSocketManagerTest {
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        IMLoginManager.getInstance().reset();
        IMSocketManager.getInstance().reset();
        IMReconnectManager.getInstance().reset();
        server.close();
    }

    /** A server that answers the first two heartbeats in reverse order, with a byte naming each. */
    private void serveHeartbeatsReversed() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                List<Integer> seqs = new ArrayList<Integer>();
                while (seqs.size() < 2) {
                    int length = in.readInt();
                    int cmd = in.readShort();
                    int seq = in.readInt();
                    in.readFully(new byte[length - 10]);
                    if (cmd == 24577) {
                        seqs.add(seq);
                    }
                }
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                for (int i = 1; i >= 0; i--) {
                    out.writeInt(11);
                    out.writeShort(24577);
                    out.writeInt(seqs.get(i));
                    out.writeByte('a' + i);
                }
                out.flush();
                while (in.read() >= 0) { } // hold the connection until the client closes it
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private Packetlistener record(final Map<String, String> results, final String name, long timeout) {
        return new Packetlistener(timeout) {
            @Override
            public void onSuccess(Object result) {
                results.put(name, "" + (char) ((DataBuffer) result).readByte());
            }

            @Override
            public void onFaild() {
                results.put(name, "failed");
            }

            @Override
            public void onTimeout() {
                results.put(name, "timeout");
            }
        };
    }

    @Test
    public void repliesMatchBySequenceAndTheUnansweredTimesOut() throws Exception {
        serveHeartbeatsReversed();
        ImTestApp.login(1001, "127.0.0.1:" + server.getLocalPort());
        IMSocketManager socket = IMSocketManager.getInstance();
        socket.onStartIMManager(AppContextBase.getInstance());
        IMLoginManager.getInstance().onStartIMManager(AppContextBase.getInstance());
        ImTestApp.await("connect", socket::isSocketConnect, 5000);

        Map<String, String> results = new ConcurrentHashMap<String, String>();
        socket.sendRequest(IMOther.IMHeartBeat.newBuilder().build(), 24577, record(results, "first", 5000));
        socket.sendRequest(IMOther.IMHeartBeat.newBuilder().build(), 24577, record(results, "second", 5000));
        socket.sendRequest(IMOther.IMHeartBeat.newBuilder().build(), 24577, record(results, "third", 300));
        ImTestApp.await("replies", () -> results.size() == 3, 5000);
        assertEquals("a", results.get("first"));
        assertEquals("b", results.get("second"));
        assertEquals("timeout", results.get("third"));
    }
}
