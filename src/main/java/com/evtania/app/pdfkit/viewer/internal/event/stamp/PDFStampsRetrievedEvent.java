/*
 * Event payload holding the document's stamps as a map from page index to a SparseArray of
 * PDFStampItem. The map starts as an empty ArrayMap and can be replaced through setStamps, null
 * included. Writing flattens it into counts, keys and items, and the Parcel constructor rebuilds
 * the same shape, or a null map when the count is -1.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.evtania.app.pdf.PDFStampItem;

import java.util.Map;

/**
 * The stamps read from the document: one entry per page index, each holding the page's stamps
 * keyed by their position in the page's image list.
 */
public class PDFStampsRetrievedEvent implements Parcelable {

    private Map<Integer, SparseArray<PDFStampItem>> stamps = new ArrayMap<>();

    public PDFStampsRetrievedEvent() {
    }

    public Map<Integer, SparseArray<PDFStampItem>> getStamps() {
        return stamps;
    }

    public void setStamps(Map<Integer, SparseArray<PDFStampItem>> stamps) {
        this.stamps = stamps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as the page count, then per page its index, its stamp count and each key and item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A page count of -1 stands for a null map, so the map comes back as null rather than as
        // an empty map.
        dest.writeInt(stamps == null ? -1 : stamps.size());
        if (stamps == null) {
            return;
        }
        for (Map.Entry<Integer, SparseArray<PDFStampItem>> entry : stamps.entrySet()) {
            dest.writeInt(entry.getKey());
            SparseArray<PDFStampItem> items = entry.getValue();
            // A null SparseArray for a page is written with count 0, so it comes back as an empty
            // SparseArray, not null. For example, page 3 with stamps at keys 0 and 2 writes 3, 2,
            // 0, item, 2, item.
            int size = items == null ? 0 : items.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeInt(items.keyAt(i));
                dest.writeParcelable(items.valueAt(i), flags);
            }
        }
    }

    protected PDFStampsRetrievedEvent(Parcel in) {
        int pages = in.readInt();
        if (pages < 0) {
            stamps = null;
            return;
        }
        for (int p = 0; p < pages; p++) {
            int page = in.readInt();
            int size = in.readInt();
            // Sized to the stored count to avoid regrowth. The put below relies on the field
            // initializer having created the map before this constructor body runs.
            SparseArray<PDFStampItem> items = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                PDFStampItem item = in.readParcelable(PDFStampItem.class.getClassLoader());
                items.put(key, item);
            }
            stamps.put(page, items);
        }
    }

    public static final Creator<PDFStampsRetrievedEvent> CREATOR = new Creator<PDFStampsRetrievedEvent>() {
        @Override
        public PDFStampsRetrievedEvent createFromParcel(Parcel source) {
            return new PDFStampsRetrievedEvent(source);
        }

        @Override
        public PDFStampsRetrievedEvent[] newArray(int size) {
            return new PDFStampsRetrievedEvent[size];
        }
    };
}
