/*
 * A parcelable pair of an int id and a name, where equality and hashing depend on the name alone.
 * Two instances with the same name but different ids are equal, so sets and map keys ignore the
 * id. The id still survives parceling and appears in toString.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DocumentDataProviderImpl implements Parcelable {
    private int id;
    private String name;

    /**
     * The id stays at its default of 0 when this constructor is used.
     */
    public DocumentDataProviderImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares exact classes, so an instance never equals an instance of a subclass.
        if (obj == null || DocumentDataProviderImpl.class != obj.getClass()) return false;
        DocumentDataProviderImpl that = (DocumentDataProviderImpl) obj;
        // Objects.equals treats two null names as equal.
        return Objects.equals(name, that.name);
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes only the name so it stays consistent with equals. Adding the id here would give
        // equal objects different hashes and break HashSet lookups.
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        // For example, id 3 with name "a" gives "3 - a".
        return "" + id + " - " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first, then name; the Parcel constructor reads in the same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected DocumentDataProviderImpl(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<DocumentDataProviderImpl> CREATOR = new Creator<DocumentDataProviderImpl>() {
        @Override
        public DocumentDataProviderImpl createFromParcel(Parcel source) {
            return new DocumentDataProviderImpl(source);
        }

        @Override
        public DocumentDataProviderImpl[] newArray(int size) {
            return new DocumentDataProviderImpl[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public DocumentDataProviderImpl(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
