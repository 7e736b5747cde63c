/*
 * Acts as a second IM client over a raw TCP socket, so tests can check what the app's IM service
 * sends and receives. The constructor connects and logs in at once, and each later call reuses
 * that socket. send frames a message behind a 10-byte header, and next reads frames back, dropping
 * those with other command ids. sendText builds a message the same way the client does, so the app
 * under test can decode it.
 */
package cn.oa.android.support.app.im;

import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.protocol.GeneratedMessageLite;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.IMLogin;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.DefaultHeader;
import cn.oa.android.support.app.im.protocol.base.Header;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/** A second user on another device: a plain socket speaking the project's framing and message classes. */
public class ImPeer implements Closeable {
    /**
     * One connection per peer; the login made in the constructor belongs to it, and close ends
     * both.
     */
    private final Socket socket;
    private final DataInputStream in;
    private final long userNo;
    private final long ent;

    /**
     * Uses the enterprise number that ImTestApp.login gives the app's own user, so both sides
     * share one enterprise.
     */
    public ImPeer(String host, int port, long userNo) throws IOException {
        this(host, port, userNo, ImTestApp.ENT);
    }

    /**
     * Logs in right away, so a constructed peer is already online; the token follows the same
     * "token-" + userNo form that ImTestApp.login stores.
     */
    public ImPeer(String host, int port, long userNo, long ent) throws IOException {
        this.userNo = userNo;
        this.ent = ent;
        socket = new Socket(host, port);
        in = new DataInputStream(socket.getInputStream());
        send(IMLogin.IMLoginReq.newBuilder().clear().setType((byte) 1).setEnterpriseno(ent)
                .setUserno(userNo).setToken("token-" + userNo).build(), 24833);
        // The reply is read under the same command id that the request was sent with; any result
        // other than 0 is treated as a refused login.
        if (IMLogin.IMLoginRsp.parseFrom(next(24833)).getResult() != 0) {
            throw new IOException("login refused");
        }
    }

    /**
     * The header's length counts the 10 header bytes as well as the body. A 6-byte body gives a
     * length of 16, and next reads 10 bytes and then the remaining 6.
     */
    public void send(GeneratedMessageLite req, int commandId) throws IOException {
        byte[] body = req.toByteArray();
        Header header = new DefaultHeader(commandId);
        header.setLength(10 + body.length);
        socket.getOutputStream().write(header.encode().array());
        socket.getOutputStream().write(body);
    }

    /** Sends a text to a user or a group (sessionType 1/2), encrypted as the client encrypts it. */
    public void sendText(long to, int sessionType, String text) throws IOException {
        // Only the user id is set, which is all that buildForSend is given from the sender here.
        MemberInfo me = new MemberInfo();
        me.setUserid(userNo);
        TextMessage msg = TextMessage.buildForSend(text, me, to, sessionType);
        // The message id is narrowed to int to fit the request field, and it is the id the
        // receiver sees.
        send(IMMessage.IMMsgDataReq.newBuilder().clear().setEnterpriseno(ent).setFrom(userNo).setTo(to)
                .setSessionType((byte) sessionType).setMsgType((byte) msg.getMsgtype())
                .setMsg(msg.getSendContent()).setMsgid((int) msg.getMsgid()).build(), 25089);
    }

    /** The body of the next packet with this command id (others are skipped). */
    public DataBuffer next(int commandId) throws IOException {
        // Waits up to 5 seconds for each read.
        return next(commandId, 5000);
    }

    /** As next(commandId), or null when none comes within timeoutMs. */
    public DataBuffer next(int commandId, int timeoutMs) throws IOException {
        // The timeout applies to each blocking read, so skipped packets restart the wait and the
        // whole call can run longer than timeoutMs.
        socket.setSoTimeout(timeoutMs);
        while (true) {
            Header header = new Header();
            byte[] head = new byte[10];
            try {
                // Only a timeout while reading the header means "nothing came"; a timeout in the
                // middle of a body is thrown on as an IOException.
                in.readFully(head);
            } catch (java.net.SocketTimeoutException e) {
                return null;
            }
            header.decode(new DataBuffer(head));
            // The header's length includes its own 10 bytes, so the body is the rest; if the two
            // do not match, later reads fall out of step with the frames.
            byte[] body = new byte[header.getLength() - 10];
            in.readFully(body);
            // Only the low 16 bits of the command id are compared, so a sign-extended value still
            // matches the id that was asked for.
            if ((header.getCommandId() & 0xffff) == commandId) {
                return new DataBuffer(body);
            }
        }
    }

    /**
     * Closing the socket also ends the session the stub server holds for this user.
     */
    @Override
    public void close() throws IOException {
        socket.close();
    }
}
