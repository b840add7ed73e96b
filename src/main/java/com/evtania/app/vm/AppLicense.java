/*
 * Holds a license record of five strings and two ints that can be passed either by Java
 * serialization or as an Android Parcel. Instances are filled through the no-arg constructor and
 * setters, or rebuilt by the Parcel constructor, which reads fields in the exact order
 * writeToParcel writes them. The CREATOR field connects that constructor to the framework.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppLicense implements Serializable, Parcelable {
    private String version;
    private String serialNumber;
    private String corporation;
    private String expirationDate;
    private String verification;
    /**
     * floatingValue and fixedValue are plain ints that stay 0 until set, and they are parceled
     * after all five strings.
     */
    private int floatingValue;
    private int fixedValue;

    public AppLicense() {
    }

    public String getCorporation() {
        return corporation;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVerification() {
        return verification;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order. A null string prints as null inside the
        // quotes.
        return "{" +
                "version='" + version + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", corporation='" + corporation + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", verification='" + verification + '\'' +
                ", floatingValue=" + floatingValue +
                ", fixedValue=" + fixedValue +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing special, such as a file descriptor, is written, so no content
        // flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: the five strings, then floatingValue, then
        // fixedValue. If the Parcel constructor read in any other order, fields would receive each
        // other's values.
        dest.writeString(this.version);
        dest.writeString(this.serialNumber);
        dest.writeString(this.corporation);
        dest.writeString(this.expirationDate);
        dest.writeString(this.verification);
        dest.writeInt(this.floatingValue);
        dest.writeInt(this.fixedValue);
    }

    /**
     * Mirrors writeToParcel field for field. It is protected, so outside code rebuilds instances
     * through CREATOR.
     */
    protected AppLicense(Parcel in) {
        this.version = in.readString();
        this.serialNumber = in.readString();
        this.corporation = in.readString();
        this.expirationDate = in.readString();
        this.verification = in.readString();
        this.floatingValue = in.readInt();
        this.fixedValue = in.readInt();
    }

    /**
     * Parcelable requires this static field; the framework uses it to rebuild single instances and
     * to allocate typed arrays.
     */
    public static final Creator<AppLicense> CREATOR = new Creator<AppLicense>() {
        @Override
        public AppLicense createFromParcel(Parcel source) {
            return new AppLicense(source);
        }

        @Override
        public AppLicense[] newArray(int size) {
            // The array is only allocated, so every slot starts null.
            return new AppLicense[size];
        }
    };

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public int getFloatingValue() {
        return floatingValue;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setFixedValue(int fixedValue) {
        this.fixedValue = fixedValue;
    }

    public void setFloatingValue(int floatingValue) {
        this.floatingValue = floatingValue;
    }
}
