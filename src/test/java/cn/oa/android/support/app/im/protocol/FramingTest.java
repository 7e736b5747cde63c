package cn.oa.android.support.app.im.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.DefaultHeader;
import cn.oa.android.support.app.im.protocol.base.Header;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wire rules: the 10-byte big-endian header and a message class's hand-written layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class FramingTest {

    @Test
    public void headerIsTenBigEndianBytesAndDecodesBack() {
        Header header = new DefaultHeader(25089);
        header.setLength(10 + 5);
        byte[] bytes = header.encode().array();
        assertEquals(10, bytes.length);
        assertArrayEquals(new byte[]{0, 0, 0, 15, 0x62, 0x01}, java.util.Arrays.copyOf(bytes, 6));

        Header read = new Header();
        read.decode(new DataBuffer(bytes));
        assertEquals(15, read.getLength());
        assertEquals(25089, read.getCommandId());
        assertEquals(header.getSeqnum(), read.getSeqnum());
    }

    @Test
    public void sendRequestLayoutAndDeliveryNotifyParse() {
        byte[] body = {1, 2, 3};
        DataBuffer req = new DataBuffer(IMMessage.IMMsgDataReq.newBuilder().clear().setEnterpriseno(7).setFrom(1001)
                .setTo(1002).setSessionType((byte) 1).setMsgid(95000001).setMsgType((byte) 1).setMsg(body)
                .setNotify("zhang san").build().toByteArray());
        assertEquals(7, req.readLong());
        assertEquals(1001, req.readLong());
        assertEquals(1002, req.readLong());
        assertEquals(1, req.readByte());
        assertEquals(95000001, req.readLong());
        assertEquals(1, req.readByte());
        assertArrayEquals(body, req.readBytes(req.readInt()));
        assertEquals("zhang san", req.readString());
        assertEquals(0, req.readableBytes());

        PacketBuffer out = new PacketBuffer();
        out.writeLong(7);
        out.writeLong(1002);
        out.writeLong(1001);
        out.writeByte(1);
        out.writeLong(42);
        out.writeByte(1);
        out.writeInt(1700000000);
        out.writeSourceBytes(body);
        IMMessage.IMMsgDataNotify notify = IMMessage.IMMsgDataNotify.parseFrom(new DataBuffer(out.array()));
        assertEquals(1002, notify.getFrom());
        assertEquals(1001, notify.getToPeer());
        assertEquals(42, notify.getMsgid());
        assertEquals(1700000000, notify.getTime());
        assertArrayEquals(body, notify.getMsg());
    }
}
