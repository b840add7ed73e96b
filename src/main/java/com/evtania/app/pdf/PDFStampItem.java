/*
 * Pairs a PDFStampData with an index and a name, forming one stamp entry that can travel in a
 * Parcel or be printed as JSON.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PDFStampItem implements Parcelable {

    private int index;
    private String name;
    private PDFStampData stampData;

    public PDFStampItem() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    @Override
    public String toString() {
        // Gson serializes the nested stamp data as well, but leaves out its transient image bytes.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    protected PDFStampItem(Parcel in) {
        // Reads in the order writeToParcel writes: index, name, then the nested stamp data.
        index = in.readInt();
        name = in.readString();
        stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        // writeParcelable records the concrete class so readParcelable can rebuild it, and a null
        // stamp data comes back as null.
        dest.writeParcelable(stampData, flags);
    }

    public static final Parcelable.Creator<PDFStampItem> CREATOR = new Parcelable.Creator<PDFStampItem>() {
        @Override
        public PDFStampItem createFromParcel(Parcel in) {
            return new PDFStampItem(in);
        }

        @Override
        public PDFStampItem[] newArray(int size) {
            return new PDFStampItem[size];
        }
    };
}
