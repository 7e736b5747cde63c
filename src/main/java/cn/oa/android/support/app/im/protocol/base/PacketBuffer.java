/*
 * Serializes primitives, strings and arrays into a growing in-memory byte array, in big-endian
 * order, through a DataOutputStream over a ByteArrayOutputStream. Every write prints and swallows
 * IOException. Callers write fields in order, take the bytes with array, then close. After close,
 * array returns an empty array and further writes throw NullPointerException because the stream
 * references are null.
 */
package cn.oa.android.support.app.im.protocol.base;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 数据包,一般写协议数据,将Buffer映射成字节数组的方式
 *
 */
public class PacketBuffer implements DataBufferBase {
	private ByteArrayOutputStream byteStream;
	private DataOutputStream dataStream;

	public PacketBuffer() {
		byteStream = new ByteArrayOutputStream();
		dataStream = new DataOutputStream(byteStream);
	}

	public byte[] array() {
		if (byteStream == null) {
			return new byte[0];
		}
		// Returns a fresh copy of everything written so far, so later writes do not change arrays
		// already returned.
		return byteStream.toByteArray();
	}

	public int capacity() {
		return array().length;
	}

	public void close() {
		if (dataStream != null) {
			try {
				try {
					byteStream.close();
					dataStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// Clearing both references is what makes array and capacity report nothing after
				// close.
				byteStream = null;
				dataStream = null;
			}
		}
	}

	public void writeByte(int i) {
		try {
			dataStream.writeByte(i);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeBytes(byte abyte[]) {
		// Unlike writeSourceBytes, no length is written, so a reader must know the byte count from
		// elsewhere.
		if (abyte == null) {
			return;
		}
		try {
			dataStream.write(abyte, 0, abyte.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeChar(char c) {
		try {
			dataStream.writeChar(c);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeDataBuffer(DataBuffer dbuf) {
		// The other buffer's contents are written length-prefixed.
		writeSourceBytes(dbuf.array());
	}

	public void writeDouble(double d) {
		try {
			dataStream.writeDouble(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeInt(int i) {
		try {
			dataStream.writeInt(i);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeIntArray(int ai[]) {
		// Writes the count followed by each element, so [7, 8] becomes 4+4+4 = 12 bytes.
		int i = ai.length;
		writeInt(i);
		for (int j = 0; j < i; j++) {
			writeInt(ai[j]);
		}

	}

	public void writeLong(long l) {
		try {
			dataStream.writeLong(l);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeShort(short word0) {
		try {
			dataStream.writeShort(word0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeSourceBytes(byte abyte[]) {
		// A null array writes nothing at all, not even a length of 0, while an empty array writes
		// the 4-byte length 0.
		if (abyte == null) {
			return;
		}
		try {
			// length-prefixed bytes
			writeInt(abyte.length);
			dataStream.write(abyte, 0, abyte.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
