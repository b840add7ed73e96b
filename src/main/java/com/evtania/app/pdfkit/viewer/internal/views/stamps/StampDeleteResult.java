/*
 * Carries the image id, page index and PDFStampData of a stamp being deleted across Parcels.
 * writeToParcel and the Parcel constructor must keep the same order: string, then int, then nested
 * Parcelable.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

public class StampDeleteResult implements Parcelable {
    private String imageId;
    private PDFStampData stampData;

    public StampDeleteResult() {
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Stays 0 after the no-argument constructor until setPageIndex is called.
     */
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getImageId() {
        return imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeInt(this.pageIndex);
        dest.writeParcelable(this.stampData, flags);
    }

    protected StampDeleteResult(Parcel in) {
        this.imageId = in.readString();
        this.pageIndex = in.readInt();
        // PDFStampData's class loader lets readParcelable resolve the nested stamp data. A null
        // written on the other side reads back as null.
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Creator<StampDeleteResult> CREATOR = new Creator<StampDeleteResult>() {
        @Override
        public StampDeleteResult createFromParcel(Parcel source) {
            return new StampDeleteResult(source);
        }

        @Override
        public StampDeleteResult[] newArray(int size) {
            return new StampDeleteResult[size];
        }
    };

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }
}
