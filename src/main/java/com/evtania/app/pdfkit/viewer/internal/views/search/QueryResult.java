package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hits of a search on one page: pageIndex is the zero-based page index (-1 for none), hits
 * the boxes of the hits in page units.
 */
public class QueryResult implements Parcelable {

    public final int pageIndex;
    public final RectF[] hits;

    public QueryResult(int pageIndex, RectF[] hits) {
        this.pageIndex = pageIndex;
        this.hits = hits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageIndex);
        dest.writeTypedArray(this.hits, flags);
    }

    protected QueryResult(Parcel in) {
        this.pageIndex = in.readInt();
        this.hits = in.createTypedArray(RectF.CREATOR);
    }

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @Override
        public QueryResult createFromParcel(Parcel source) {
            return new QueryResult(source);
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };
}
