/*
 * Declares the write side of a byte buffer: primitive and array writers plus array, capacity and
 * close. PacketBuffer implements it over a DataOutputStream.
 */
package cn.oa.android.support.app.im.protocol.base;

/**
 * 数据buffer特征，在写上
 *
 */
public interface DataBufferBase {
	abstract byte[] array();

	abstract int capacity();

	abstract void close();

	abstract void writeByte(int i);

	abstract void writeBytes(byte abyte[]);

	abstract void writeChar(char c);

	abstract void writeDataBuffer(DataBuffer dbuf);

	abstract void writeDouble(double d);

	abstract void writeInt(int i);

	abstract void writeIntArray(int ai[]);

	abstract void writeLong(long l);

	abstract void writeShort(short word0);

	/**
	 * In PacketBuffer this differs from writeBytes by writing a 4-byte length before the bytes.
	 */
	abstract void writeSourceBytes(byte bytes[]);
}
