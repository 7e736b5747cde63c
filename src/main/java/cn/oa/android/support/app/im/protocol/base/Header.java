/*
 * Maps the fixed protocol header to and from buffers: int length, short command id and int
 * sequence number, 10 bytes in big-endian order. decode and encode use the same field order, so
 * changing one requires changing the other.
 */
package cn.oa.android.support.app.im.protocol.base;

import cn.oa.android.lib.util.Logger;

/**
 * 协议头映射，实现解析和编码
 */
public class Header {
    private Logger logger = Logger.getLogger(Header.class);

    private int length = 0;
    private short commandId = 0;
    private int seqnum = 0;

    public Header() {

    }

    public void decode(DataBuffer buf) {
        // A null buffer leaves all fields unchanged.
        if (buf == null) {
            return;
        }
        try {
            length = buf.readInt();

            commandId = buf.readShort();

            seqnum = buf.readInt();
            logger.d("decode header, length:, commandId:, seqNum: ", length, commandId, seqnum);
        } catch (Exception e) {
            logger.e(e.getMessage());
        }
    }

    public DataBuffer encode() {
        PacketBuffer pbuf = new PacketBuffer();
        pbuf.writeInt(length);
        pbuf.writeShort(commandId);
        pbuf.writeInt(seqnum);
        // The 10 encoded bytes are handed to DataBuffer.writeBytes rather than a length-prefixed
        // writer.
        DataBuffer dbuf = new DataBuffer();
        dbuf.writeBytes(pbuf.array());
        return dbuf;
    }

    public short getCommandId() {
        return commandId;
    }

    public int getLength() {
        return length;
    }

    public int getSeqnum() {
        return seqnum;
    }

    public void setCommandId(short commandId) {
        this.commandId = commandId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSeqnum(int seqnum) {
        this.seqnum = seqnum;
    }

    @Override
    public String toString() {
        return "Header [length=" + length + ", commandId=" + commandId + ", seq=" + seqnum + "]";
    }

}
