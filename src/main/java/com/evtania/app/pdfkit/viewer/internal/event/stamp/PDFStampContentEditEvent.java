/*
 * Event payload built with only its Type; the stamp data, page index and image id are filled in
 * afterwards through setters. The image id is read back through getAnnotationName, and there is no
 * getImageId. Fields cross a Parcel as the type ordinal, the data, the page index and then the
 * image id.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

/**
 * Asks the editor to edit, update or delete a stamp image, named by its image id on a page.
 */
public class PDFStampContentEditEvent implements Parcelable {

    public enum Type {
        EDIT, UPDATE, DELETE
    }

    private Type type;
    private PDFStampData stampData;
    /**
     * Defaults to 0 when setPageIndex is never called, and 0 is also the first page, so an unset
     * index cannot be told apart from page 0.
     */
    private int pageIndex;
    private String imageId;

    public PDFStampContentEditEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * The image id of the stamp on its page.
     */
    public String getAnnotationName() {
        return imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1. DELETE, the third constant, goes out as 2, and the Parcel
        // constructor maps it back through Type.values().
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.stampData, flags);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.imageId);
    }

    protected PDFStampContentEditEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
        this.pageIndex = in.readInt();
        this.imageId = in.readString();
    }

    public static final Creator<PDFStampContentEditEvent> CREATOR = new Creator<PDFStampContentEditEvent>() {
        @Override
        public PDFStampContentEditEvent createFromParcel(Parcel source) {
            return new PDFStampContentEditEvent(source);
        }

        @Override
        public PDFStampContentEditEvent[] newArray(int size) {
            return new PDFStampContentEditEvent[size];
        }
    };
}
