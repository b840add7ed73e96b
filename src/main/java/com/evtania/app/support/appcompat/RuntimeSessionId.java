/*
 * Acts as a wildcard session identifier: matches and isExactMatch both return true, the id is the
 * constant "runtime" unless it is read from a Parcel, and getCallerClass gives null. Only the id
 * is parceled, and both constructors set the tag to -1.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class RuntimeSessionId implements SerializableSessionId {
    private String id = "runtime";

    private Object tag;

    public RuntimeSessionId() {
        tag = -1;
    }

    @Override
    public String getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public boolean matches(SerializableSessionId target) {
        // Returns true for any target, including null. SessionImpl.matches likewise treats a
        // target of this type as matching anything when an exact match is not required.
        return true;
    }

    @Override
    public boolean isExactMatch(SerializableSessionId other) {
        return true;
    }

    public void destroy() {

    }

    @Override
    public Class getCallerClass() {
        return null;
    }

    public int hashCode() {
        int result = id.hashCode();
        // Mixes in the tag, which starts as the boxed -1 but can be replaced through setTag, so
        // the hash follows the current tag.
        result = 31 * result + tag.hashCode();
        return result;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    protected RuntimeSessionId(Parcel in) {
        this.id = in.readString();
        this.tag = -1;
    }

    public static final Parcelable.Creator<RuntimeSessionId> CREATOR = new Parcelable.Creator<RuntimeSessionId>() {
        @Override
        public RuntimeSessionId createFromParcel(Parcel source) {
            return new RuntimeSessionId(source);
        }

        @Override
        public RuntimeSessionId[] newArray(int size) {
            return new RuntimeSessionId[size];
        }
    };
}
