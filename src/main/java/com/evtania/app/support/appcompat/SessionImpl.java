/*
 * Identifies a session by a random 15-digit numeric id together with the class of the object that
 * created it. Two sessions match when both ids and both caller classes are non-null and equal. A
 * RuntimeSessionId target also matches unless an exact match is asked for. destroy clears the id,
 * so the session no longer matches another SessionImpl and prints its destroy time instead. Only
 * the id and caller class are parceled, and the tag is reset to -1.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.RandomStringUtils;

public class SessionImpl implements SerializableSessionId {

    private String id;
    private long createTime;
    private long destroyTime;
    private Class callerClass;

    private Object tag;

    public SessionImpl(Object caller) {
        // The caller must be non-null, because getClass is called on it.
        callerClass = caller.getClass();
        id = RandomStringUtils.randomNumeric(15);
        // nanoTime values only make sense relative to one another, not as wall-clock times.
        createTime = System.nanoTime();
        this.tag = -1;
    }

    @Override
    public boolean matches(SerializableSessionId target) {
        return matchesSession(target, false);
    }

    @Override
    public boolean isExactMatch(SerializableSessionId target) {
        return matchesSession(target, true);
    }

    @Override
    public void destroy() {
        // With the id cleared, matchesSession fails against any SessionImpl in either direction.
        // callerClass stays set for hashCode and parceling.
        id = null;
        tag = -1;
        destroyTime = System.nanoTime();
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
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + callerClass.hashCode();
        // Folds each 64-bit time into 32 bits the same way Long.hashCode does. The hash therefore
        // changes after destroy sets destroyTime, and again whenever setTag replaces the tag.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (destroyTime ^ (destroyTime >>> 32));
        result = 31 * result + tag.hashCode();
        return result;
    }

    public Class getCallerClass() {
        return callerClass;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        if (id != null) {
            return "session=" + id + ", time=" + createTime
                    + ", caller=" + callerClass.getCanonicalName();
        }
        return "[session destroyed" + ", time=" + destroyTime + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeSerializable(this.callerClass);
    }

    /**
     * Ids are compared with equals and classes by Class equality. For example, two sessions with
     * id "123456789012345" created from the same class match, while the same id paired with a
     * different caller class does not.
     */
    private boolean matchesSession(SerializableSessionId target, boolean isExactMatch) {
        if (target != null) {

            // a runtime session matches any session unless an exact match is required
            if (!isExactMatch && target instanceof RuntimeSessionId) {
                return true;
            }

            SessionImpl session = (SessionImpl) target;
            String otherId = session.id;
            Class otherCallerClass = session.callerClass;

            if (otherId != null && otherCallerClass != null
                    && otherId.equals(this.id)
                    && otherCallerClass.equals(this.callerClass)) {
                return true;
            }
        }
        return false;
    }

    protected SessionImpl(Parcel in) {
        this.id = in.readString();
        // Reads back the Class written by writeSerializable. createTime and destroyTime stay 0 in
        // the rebuilt copy, which still matches the sender because only the id and caller class
        // are compared.
        this.callerClass = (Class) in.readSerializable();
        this.tag = -1;
    }

    public static final Creator<SessionImpl> CREATOR = new Creator<SessionImpl>() {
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
