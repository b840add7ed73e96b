/*
 * Wraps one page orientation value and moves it through a Parcel as the enum's ordinal. Two
 * factories cover the horizontal and vertical cases. The field is final, so an instance never
 * changes orientation after it is built.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.PageOrientation;

/**
 * Reports the page orientation the reader now scrolls in.
 */
public class PDFViewOrientationChanged implements Parcelable {

    private final PageOrientation orientation;

    /**
     * Accepts null, which the parcel form encodes as -1.
     */
    public PDFViewOrientationChanged(PageOrientation orientation) {
        this.orientation = orientation;
    }

    public static PDFViewOrientationChanged horizontal() {
        return new PDFViewOrientationChanged(PageOrientation.HORIZONTAL);
    }

    public static PDFViewOrientationChanged vertical() {
        return new PDFViewOrientationChanged(PageOrientation.VERTICAL);
    }

    public PageOrientation getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal ties the parcel to the declaration order of PageOrientation, so both ends
        // must use the same enum order.
        dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
    }

    protected PDFViewOrientationChanged(Parcel in) {
        int tmpOrientation = in.readInt();
        // -1 becomes null. A number outside the range of values() would throw
        // ArrayIndexOutOfBoundsException while reading.
        this.orientation = tmpOrientation == -1 ? null : PageOrientation.values()[tmpOrientation];
    }

    public static final Creator<PDFViewOrientationChanged> CREATOR = new Creator<PDFViewOrientationChanged>() {
        @Override
        public PDFViewOrientationChanged createFromParcel(Parcel source) {
            return new PDFViewOrientationChanged(source);
        }

        @Override
        public PDFViewOrientationChanged[] newArray(int size) {
            return new PDFViewOrientationChanged[size];
        }
    };
}
