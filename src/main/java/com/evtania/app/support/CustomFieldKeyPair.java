/*
 * Holds one custom field as a key, a value and an alias for display, with no setters, so the three
 * strings are fixed once it is built. Android moves it across components by writing the strings to
 * a Parcel and reading them back in the same order through CREATOR. It is also marked
 * Serializable.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One custom field: key, value and the alias shown for it. The alias defaults to the key.
 */
public class CustomFieldKeyPair implements Parcelable, Serializable {
    private String key;
    private String value;
    private String alias;

    /**
     * Passes the key as the alias, so toString shows only "key=value" for pairs built this way.
     */
    public CustomFieldKeyPair(String key, String value) {
        this(key, value, key);
    }

    public CustomFieldKeyPair(String key, String value, String alias) {
        this.key = key;
        this.value = value;
        this.alias = alias;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

    public CustomFieldKeyPair copy() {
        return new CustomFieldKeyPair(key, value, alias);
    }

    @Override
    public String toString() {
        // For example ("a", "1", "b") gives "a=1 (b)". An alias that is null or equal to the key
        // adds no suffix.
        return key + "=" + value + (alias != null && !alias.equals(key) ? " (" + alias + ")" : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the values are
        // swapped on arrival.
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(alias);
    }

    /**
     * Reads key, value and alias in the order writeToParcel wrote them.
     */
    protected CustomFieldKeyPair(Parcel in) {
        key = in.readString();
        value = in.readString();
        alias = in.readString();
    }

    /**
     * Android's Parcelable rules require this static CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<CustomFieldKeyPair> CREATOR = new Creator<CustomFieldKeyPair>() {
        @Override
        public CustomFieldKeyPair createFromParcel(Parcel in) {
            return new CustomFieldKeyPair(in);
        }

        @Override
        public CustomFieldKeyPair[] newArray(int size) {
            return new CustomFieldKeyPair[size];
        }
    };
}
