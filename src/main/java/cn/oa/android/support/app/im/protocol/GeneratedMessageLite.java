/*
 * Abstract base for outgoing messages that encode themselves to bytes and report that encoded
 * length.
 */
package cn.oa.android.support.app.im.protocol;

import java.io.Serializable;

public abstract class GeneratedMessageLite implements Serializable {

	public static final class Builder {
	}

	public abstract int getSerializedSize();

	public abstract byte[] toByteArray();
}
