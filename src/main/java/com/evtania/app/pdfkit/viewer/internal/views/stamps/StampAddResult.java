/*
 * Bundles what adding a stamp produced: its CalculatedStamp, an image id, a list of labels, a list
 * of integer indexes and the PDFStampData. It moves them through Parcels, nesting the stamp and
 * the stamp data as Parcelables. The write and read sides must keep the same field order.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

import java.util.ArrayList;

public class StampAddResult implements Parcelable{
    private CalculatedStamp stamp;
    private String imageId;
    /**
     * Both lists start empty rather than null, so a freshly built result returns usable lists. The
     * setters can still replace them with any list, including null.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Integer> indexes = new ArrayList<>();
    private PDFStampData stampData;

    public StampAddResult() {
    }

    public CalculatedStamp getStamp() {
        return stamp;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public ArrayList<Integer> getIndexes() {
        return indexes;
    }

    public String getImageId() {
        return imageId;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.stamp, flags);
        dest.writeString(this.imageId);
        // Each list is written with its length first, and the Parcel constructor must read labels
        // before indexes in this same order.
        dest.writeStringList(this.labels);
        dest.writeList(this.indexes);
        dest.writeParcelable(this.stampData, flags);
    }

    public void setStamp(CalculatedStamp stamp) {
        this.stamp = stamp;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    protected StampAddResult(Parcel in) {
        this.stamp = in.readParcelable(CalculatedStamp.class.getClassLoader());
        this.imageId = in.readString();
        // createStringArrayList gives null when a null list was written, so labels can come back
        // null even though the field normally starts empty.
        this.labels = in.createStringArrayList();
        // readList appends into an existing list rather than returning one, so a fresh list must
        // exist before the read.
        this.indexes = new ArrayList<>();
        in.readList(this.indexes, Integer.class.getClassLoader());
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Creator<StampAddResult> CREATOR = new Creator<StampAddResult>() {
        @Override
        public StampAddResult createFromParcel(Parcel source) {
            return new StampAddResult(source);
        }

        @Override
        public StampAddResult[] newArray(int size) {
            return new StampAddResult[size];
        }
    };

    public void setIndexes(ArrayList<Integer> indexes) {
        this.indexes = indexes;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }
}
