/*
 * Wraps a Params object in an event that can be sent through an Android Parcel. The Params object
 * is stored as a nested Parcelable and rebuilt through CREATOR.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSAppStartedEvent implements Parcelable {

    private Params params;

    public WPSAppStartedEvent(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class along with the data, and writes a null marker
        // when params is null. A null Params therefore comes back as null.
        dest.writeParcelable(this.params, flags);
    }

    protected WPSAppStartedEvent(Parcel in) {
        // The Params class loader resolves the class name that writeParcelable stored. The
        // platform's default loader cannot see app classes.
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Parcelable.Creator<WPSAppStartedEvent> CREATOR = new Parcelable.Creator<WPSAppStartedEvent>() {
        @Override
        public WPSAppStartedEvent createFromParcel(Parcel source) {
            return new WPSAppStartedEvent(source);
        }

        @Override
        public WPSAppStartedEvent[] newArray(int size) {
            return new WPSAppStartedEvent[size];
        }
    };
}
