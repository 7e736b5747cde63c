/*
 * Identifies a session by a random 15-digit numeric id together with the class of the object that
 * created it. matchSession compares both fields, in loose mode for isSameSession and in strict
 * mode for isSameSessionStrict. destroy clears the id, after which the session matches nothing and
 * toString reports the destroy time instead. Only the id and the caller class cross a Parcel, so a
 * received copy still matches its source.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.RandomStringUtils;

public class SessionImpl implements SerializableSessionId {

    private String id;
    private Class caller;
    private Object tag;
    private long creationTime;
    private long destroyTime;

    public SessionImpl(Object o) {
        // The creator must be non-null and only its runtime class is kept, so two sessions made by
        // different objects of the same class differ only by id.
        caller = o.getClass();
        id = RandomStringUtils.randomNumeric(15);
        creationTime = System.nanoTime();
        tag = -1;
    }


    @Override
    public Class getCallerClass() {
        return caller;
    }

    @Override
    public boolean isSameSessionStrict(SerializableSessionId other) {
        return matchSession(other, true);
    }

    @Override
    public void destroy() {
        id = null;
        tag = -1;
        destroyTime = System.nanoTime();
    }

    /**
     * 比对两个会话是否相同
     *
     * @param other 另外一个会话
     * @param strict 是否严格，若为否，则运行时会话总视为相同
     * @return boolean
     */
    private boolean matchSession(SerializableSessionId other, boolean strict) {
        if (other != null) {
            // Only loose mode lets a RuntimeSessionId through. Otherwise only a SessionImpl
            // can match.
            if (!strict && other instanceof RuntimeSessionId) {
                return true;
            }
            if (!(other instanceof SessionImpl)) {
                return false;
            }
            SessionImpl that = (SessionImpl) other;
            String thatId = that.id;
            Class thatCaller = that.caller;
            // Both the ids and the callers must agree: a parceled copy matches its original, but a
            // destroyed session on either side fails because a null id never matches.
            return thatId != null && thatCaller != null && thatId.equals(id) && thatCaller.equals(caller);
        } else {
            return false;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public int hashCode() {
        // A null id after destroy is allowed here, but caller and tag must be non-null; the
        // timestamps also feed the hash, so a parceled copy, whose timestamps read as 0, can hash
        // differently from its original.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + caller.hashCode();
        result = 31 * result + (int) (creationTime ^ (creationTime >>> 32));
        result = 31 * result + (int) (destroyTime ^ (destroyTime >>> 32));
        result = 31 * result + tag.hashCode();
        return result;
    }

    @Override
    public boolean isSameSession(SerializableSessionId other) {
        return matchSession(other, false);
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        if (id != null) {
            return "session" + "=" + id + ", time=" + creationTime + ", caller=" + caller.getCanonicalName();
        } else {
            return "[session destroyed, time=" + destroyTime + "]";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeSerializable(this.caller);
    }

    protected SessionImpl(Parcel in) {
        this.id = in.readString();
        this.caller = (Class) in.readSerializable();
        this.tag = -1;
    }

    public static final Parcelable.Creator<SessionImpl> CREATOR = new Parcelable.Creator<SessionImpl>() {
        @Override
        public SessionImpl createFromParcel(Parcel source) {
            return new SessionImpl(source);
        }

        @Override
        public SessionImpl[] newArray(int size) {
            return new SessionImpl[size];
        }
    };
}
