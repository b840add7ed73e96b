package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's product name and serial numbers: the reader (PDF) serial first, the WPS serial second.
 * They match the product, serial_number and wps_serial_number columns of the rhmo_serial_number table.
 */
public class AppSerialNumbers implements Parcelable {
    private String product;
    private String serialNumber;
    private String wpsSerialNumber;

    public AppSerialNumbers() {
    }

    public AppSerialNumbers(String product, String serialNumber, String wpsSerialNumber) {
        this.product = product;
        this.serialNumber = serialNumber;
        this.wpsSerialNumber = wpsSerialNumber;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setPdfSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWpsSerialNumber() {
        return wpsSerialNumber;
    }

    public void setWpsSerialNumber(String wpsSerialNumber) {
        this.wpsSerialNumber = wpsSerialNumber;
    }

    public String getFirstSerialNumber() {
        return serialNumber;
    }

    public String getSecondSerialNumber() {
        return wpsSerialNumber;
    }

    /**
     * The product name (WPSSerialNumberPatcher keeps it as the first column of an app entry).
     */
    public String getAppPackage() {
        return product;
    }

    /**
     * The reader serial (WPSSerialNumberPatcher keeps it as the second column of an app entry).
     */
    public String getAppName() {
        return serialNumber;
    }

    /**
     * With both serials empty there is nothing to activate.
     */
    public boolean isEmpty() {
        return blank(serialNumber) && blank(wpsSerialNumber);
    }

    /**
     * Invalid when the product name is blank or no serial number is given.
     */
    public boolean d() {
        return blank(product) || isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppSerialNumbers)) {
            return false;
        }
        AppSerialNumbers that = (AppSerialNumbers) o;
        return same(product, that.product) && same(serialNumber, that.serialNumber)
                && same(wpsSerialNumber, that.wpsSerialNumber);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = product != null ? product.hashCode() : 0;
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (wpsSerialNumber != null ? wpsSerialNumber.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product);
        dest.writeString(serialNumber);
        dest.writeString(wpsSerialNumber);
    }

    protected AppSerialNumbers(Parcel in) {
        product = in.readString();
        serialNumber = in.readString();
        wpsSerialNumber = in.readString();
    }

    public static final Creator<AppSerialNumbers> CREATOR = new Creator<AppSerialNumbers>() {
        @Override
        public AppSerialNumbers createFromParcel(Parcel in) {
            return new AppSerialNumbers(in);
        }

        @Override
        public AppSerialNumbers[] newArray(int size) {
            return new AppSerialNumbers[size];
        }
    };
}
