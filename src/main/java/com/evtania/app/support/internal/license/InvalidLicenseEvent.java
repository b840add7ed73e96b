/*
 * Wraps a licence verification result so it can travel in a Parcel, for example to
 * LicenseInputActivity under the "LicenseArgs" extra.
 */
package com.evtania.app.support.internal.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;

/**
 * The licence is invalid; carries the verification result.
 */
public class InvalidLicenseEvent implements Parcelable {
    private final LicenseVerificationResult result;

    public InvalidLicenseEvent(LicenseVerificationResult result) {
        // A null result becomes ERROR, so the field is never null and writeToParcel's
        // result.name() cannot throw.
        this.result = result == null ? LicenseVerificationResult.ERROR : result;
    }

    public LicenseVerificationResult getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The result is stored by constant name, not by code or ordinal; valueOf in the Parcel
        // constructor maps the name back to the constant.
        dest.writeString(result.name());
    }

    protected InvalidLicenseEvent(Parcel in) {
        result = LicenseVerificationResult.valueOf(in.readString());
    }

    public static final Creator<InvalidLicenseEvent> CREATOR = new Creator<InvalidLicenseEvent>() {
        @Override
        public InvalidLicenseEvent createFromParcel(Parcel in) {
            return new InvalidLicenseEvent(in);
        }

        @Override
        public InvalidLicenseEvent[] newArray(int size) {
            return new InvalidLicenseEvent[size];
        }
    };
}
