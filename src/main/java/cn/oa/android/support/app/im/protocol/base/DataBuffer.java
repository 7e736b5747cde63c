package cn.oa.android.support.app.im.protocol.base;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 数据buffer，在读上：按大端顺序读取收到的协议数据（与 PacketBuffer 的写入相对应）
 */
public class DataBuffer {
	private byte[] bytes;
	private int writeIndex;
	private int readIndex;

	public DataBuffer() {
		bytes = new byte[64];
	}

	public DataBuffer(byte[] data) {
		bytes = data == null ? new byte[0] : data;
		writeIndex = bytes.length;
	}

	public byte[] array() {
		return Arrays.copyOf(bytes, writeIndex);
	}

	public void writeBytes(byte[] data) {
		if (data == null) {
			return;
		}
		if (writeIndex + data.length > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writeIndex + data.length));
		}
		System.arraycopy(data, 0, bytes, writeIndex, data.length);
		writeIndex += data.length;
	}

	public int readableBytes() {
		return writeIndex - readIndex;
	}

	private void check(int n) {
		if (n < 0 || readIndex + n > writeIndex) {
			throw new IndexOutOfBoundsException("DataBuffer: need " + n + " bytes, " + readableBytes() + " left");
		}
	}

	public byte readByte() {
		check(1);
		return bytes[readIndex++];
	}

	public short readShort() {
		check(2);
		short v = (short) (((bytes[readIndex] & 0xff) << 8) | (bytes[readIndex + 1] & 0xff));
		readIndex += 2;
		return v;
	}

	public int readInt() {
		check(4);
		int v = ((bytes[readIndex] & 0xff) << 24) | ((bytes[readIndex + 1] & 0xff) << 16)
				| ((bytes[readIndex + 2] & 0xff) << 8) | (bytes[readIndex + 3] & 0xff);
		readIndex += 4;
		return v;
	}

	public long readLong() {
		long hi = readInt() & 0xffffffffL;
		long lo = readInt() & 0xffffffffL;
		return (hi << 32) | lo;
	}

	public byte[] readBytes(int len) {
		check(len);
		byte[] ret = Arrays.copyOfRange(bytes, readIndex, readIndex + len);
		readIndex += len;
		return ret;
	}

	/**
	 * 读取带 int 长度前缀的字符串（PacketBuffer.writeSourceBytes 写入的格式）
	 */
	public String readString() {
		return readString(readInt());
	}

	public String readString(int len) {
		byte[] data = readBytes(len);
		try {
			return new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
