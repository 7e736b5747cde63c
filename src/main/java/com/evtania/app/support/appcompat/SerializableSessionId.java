package com.evtania.app.support.appcompat;

import android.os.Parcelable;

/**
 * 可序列化的会话ID
 */
public interface SerializableSessionId extends Parcelable {
    String getId();

    Class getCallerClass();

    Object getTag();

    void setTag(Object tag);

    /**
     * 同时比较 ID 与 Class
     * @param id SerializableSessionId
     * @return boolean
     * @see SessionImpl#matchSession(SerializableSessionId, boolean)
     */
    boolean isSameSessionStrict(SerializableSessionId id);

    void destroy();

    /**
     * The loose form of isSameSessionStrict. SessionImpl treats any RuntimeSessionId as matching
     * here.
     */
    boolean isSameSession(SerializableSessionId id);

    /** The loose comparison, as isSameSession. */
    default boolean matches(SerializableSessionId id) {
        return isSameSession(id);
    }
}
