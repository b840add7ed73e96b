/*
 * Parcelable progress report for a download that holds the amount downloaded so far and the total
 * as longs, both settable after construction.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadProgressEvent implements Parcelable {

    private long downloaded;

    /**
     * Nothing checks downloaded <= total or total > 0; a consumer working out a percentage, such
     * as downloaded * 100 / total, must guard against a total of 0 itself.
     */
    private long total;

    public DocumentDownloadProgressEvent(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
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
        // Written as two longs, downloaded then total; the Parcel constructor reads them back in
        // that order.
        dest.writeLong(this.downloaded);
        dest.writeLong(this.total);
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Leaves both values at 0 until the setters are called.
     */
    public DocumentDownloadProgressEvent() {
    }

    protected DocumentDownloadProgressEvent(Parcel in) {
        this.downloaded = in.readLong();
        this.total = in.readLong();
    }

    public static final Creator<DocumentDownloadProgressEvent> CREATOR = new Creator<DocumentDownloadProgressEvent>() {
        @Override
        public DocumentDownloadProgressEvent createFromParcel(Parcel source) {
            return new DocumentDownloadProgressEvent(source);
        }

        @Override
        public DocumentDownloadProgressEvent[] newArray(int size) {
            return new DocumentDownloadProgressEvent[size];
        }
    };
}
