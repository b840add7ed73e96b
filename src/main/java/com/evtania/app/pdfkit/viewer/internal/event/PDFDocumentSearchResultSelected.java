/*
 * Wraps one QueryResult and parcels it as a nested Parcelable.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

/**
 * Carries the search hit the user picked, so the viewer can jump to its page.
 */
public class PDFDocumentSearchResultSelected implements Parcelable {

    private QueryResult result;

    public PDFDocumentSearchResultSelected(QueryResult result) {
        this.result = result;
    }

    public QueryResult getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The result writes itself into the same Parcel with the caller's flags; a null result is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.result, flags);
    }

    protected PDFDocumentSearchResultSelected(Parcel in) {
        // QueryResult's class loader lets the Parcel find the result's class while unparcelling,
        // where the default loader may not see app classes.
        this.result = in.readParcelable(QueryResult.class.getClassLoader());
    }

    public static final Creator<PDFDocumentSearchResultSelected> CREATOR = new Creator<PDFDocumentSearchResultSelected>() {
        @Override
        public PDFDocumentSearchResultSelected createFromParcel(Parcel source) {
            return new PDFDocumentSearchResultSelected(source);
        }

        @Override
        public PDFDocumentSearchResultSelected[] newArray(int size) {
            return new PDFDocumentSearchResultSelected[size];
        }
    };
}
