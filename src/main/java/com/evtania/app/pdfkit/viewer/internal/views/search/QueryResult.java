package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hits of a search on one page. The short field names are those the search result store
 * reads: e is the zero-based page index (-1 for none), d the boxes of the hits in page units.
 */
public class QueryResult implements Parcelable {

    public final int e;
    public final RectF[] d;

    public QueryResult(int pageIndex, RectF[] hits) {
        this.e = pageIndex;
        this.d = hits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.e);
        dest.writeTypedArray(this.d, flags);
    }

    protected QueryResult(Parcel in) {
        this.e = in.readInt();
        this.d = in.createTypedArray(RectF.CREATOR);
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
