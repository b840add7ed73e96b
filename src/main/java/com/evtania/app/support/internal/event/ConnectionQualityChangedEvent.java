/*
 * Parcelable event that carries a ConnectionQuality and a separate integer quality code, both
 * settable after construction.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.networking.common.ConnectionQuality;

public class ConnectionQualityChangedEvent implements Parcelable {
    private ConnectionQuality quality;

    /**
     * Held apart from quality; nothing here keeps the two values consistent with each other.
     */
    private int qualityCode;

    public ConnectionQualityChangedEvent() {

    }

    public void setQuality(ConnectionQuality quality) {
        this.quality = quality;
    }

    public ConnectionQuality getQuality() {
        return quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by ordinal, with -1 for null; a quality at ordinal 2 is written as 2
        // and restored as ConnectionQuality.values()[2], so reordering the enum's constants
        // changes what a stored parcel decodes to.
        dest.writeInt(quality == null ? -1 : quality.ordinal());
        dest.writeInt(this.qualityCode);
    }

    /**
     * Reads in write order: the quality ordinal first, then qualityCode.
     */
    protected ConnectionQualityChangedEvent(Parcel in) {
        int tmpQuality = in.readInt();
        this.quality = tmpQuality == -1 ? null : ConnectionQuality.values()[tmpQuality];
        this.qualityCode = in.readInt();
    }

    public static final Creator<ConnectionQualityChangedEvent> CREATOR = new Creator<ConnectionQualityChangedEvent>() {
        @Override
        public ConnectionQualityChangedEvent createFromParcel(Parcel source) {
            return new ConnectionQualityChangedEvent(source);
        }

        @Override
        public ConnectionQualityChangedEvent[] newArray(int size) {
            return new ConnectionQualityChangedEvent[size];
        }
    };

    public int getQualityCode() {
        return qualityCode;
    }

    public void setQualityCode(int qualityCode) {
        this.qualityCode = qualityCode;
    }
}
