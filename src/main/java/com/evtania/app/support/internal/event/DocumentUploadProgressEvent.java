/*
 * Parcelable upload progress that holds the amount uploaded so far and the total as longs, the
 * same shape as the download progress event.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentUploadProgressEvent implements Parcelable {
    private long uploaded;

    /**
     * Nothing enforces uploaded <= total or a nonzero total; a consumer dividing uploaded by total
     * must handle a total of 0.
     */
    private long total;

    public DocumentUploadProgressEvent(long uploaded, long total) {
        this.uploaded = uploaded;
        this.total = total;
    }

    public long getUploaded() {
        return uploaded;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two longs, uploaded then total; the Parcel constructor reads them back in
        // that order.
        dest.writeLong(this.uploaded);
        dest.writeLong(this.total);
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Leaves both values at 0 until the setters are called.
     */
    public DocumentUploadProgressEvent() {
    }

    protected DocumentUploadProgressEvent(Parcel in) {
        this.uploaded = in.readLong();
        this.total = in.readLong();
    }

    public static final Creator<DocumentUploadProgressEvent> CREATOR = new Creator<DocumentUploadProgressEvent>() {
        @Override
        public DocumentUploadProgressEvent createFromParcel(Parcel source) {
            return new DocumentUploadProgressEvent(source);
        }

        @Override
        public DocumentUploadProgressEvent[] newArray(int size) {
            return new DocumentUploadProgressEvent[size];
        }
    };
}
