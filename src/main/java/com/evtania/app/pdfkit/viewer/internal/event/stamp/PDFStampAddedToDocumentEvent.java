/*
 * Event payload for a stamp written into the document: its position in document units (docX,
 * docY), its image file, the re-rendered page file and its PDFStampData. The single form fills
 * pageIndex and imageId; the batch form leaves them at -1 and null and fills the pages and
 * stampIds lists instead. getStampId and getPassword are computed from stampFile and stampData,
 * not stored. Every field, lists included, crosses a Parcel in one fixed order.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports a stamp that was written into the document. A single stamp names its page and image
 * id; a batch (batchMode) lists every page it was put on with the label of each.
 */
public class PDFStampAddedToDocumentEvent implements Parcelable {

    /**
     * -1 means no single page, which is the value the batch constructor leaves.
     */
    private int pageIndex = -1;
    private String imageId;
    private float docX;
    private float docY;
    private File stampFile;
    private File pageFile;
    private PDFStampData stampData;
    private boolean batchMode;
    /**
     * Both lists start empty, never null, so getPages and getStampIds can be iterated without a
     * check, and the Parcel constructor can read into them.
     */
    private ArrayList<Integer> pages = new ArrayList<>();
    private ArrayList<String> stampIds = new ArrayList<>();

    public PDFStampAddedToDocumentEvent(int pageIndex, String imageId, float docX, float docY,
                                        File stampFile, File pageFile, PDFStampData stampData) {
        this.pageIndex = pageIndex;
        this.imageId = imageId;
        this.docX = docX;
        this.docY = docY;
        this.stampFile = stampFile;
        this.pageFile = pageFile;
        this.stampData = stampData;
    }

    /**
     * Batch form: the pages and the stamp labels are copied, null lists count as empty.
     */
    public PDFStampAddedToDocumentEvent(List<Integer> pages, List<String> stampIds, float docX, float docY,
                                        File stampFile, File pageFile, PDFStampData stampData) {
        // Chains to the single form with pageIndex -1 and imageId null. batchMode stays false here
        // and changes only through setBatchMode.
        this(-1, null, docX, docY, stampFile, pageFile, stampData);
        if (pages != null) {
            this.pages.addAll(pages);
        }
        if (stampIds != null) {
            this.stampIds.addAll(stampIds);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public float getX() {
        return docX;
    }

    public void setDocX(float docX) {
        this.docX = docX;
    }

    public float getY() {
        return docY;
    }

    public void setDocY(float docY) {
        this.docY = docY;
    }

    public File getStampFile() {
        return stampFile;
    }

    public void setStampFile(File stampFile) {
        this.stampFile = stampFile;
    }

    /**
     * The page rendered after the stamp was added, or null.
     */
    public File getPageFile() {
        return pageFile;
    }

    /**
     * The stamp's source file name, or null without a file.
     */
    public String getStampId() {
        // For a stampFile of /a/b/seal.png this returns seal.png.
        return stampFile != null ? stampFile.getName() : null;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    /**
     * The stamp password, which the stamp data keeps as its author.
     */
    public String getPassword() {
        return stampData != null ? stampData.getAuthor() : null;
    }

    public boolean isBatch() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the list show in this event.
     */
    public ArrayList<Integer> getPages() {
        return pages;
    }

    public ArrayList<String> getStampIds() {
        return stampIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these ten values in exactly this order, so adding or moving
        // a field means changing both places.
        dest.writeInt(this.pageIndex);
        dest.writeString(this.imageId);
        dest.writeFloat(this.docX);
        dest.writeFloat(this.docY);
        // File is Serializable, so each file crosses as a serialized object and may be null.
        dest.writeSerializable(this.stampFile);
        dest.writeSerializable(this.pageFile);
        dest.writeParcelable(this.stampData, flags);
        dest.writeByte(this.batchMode ? (byte) 1 : (byte) 0);
        dest.writeList(this.pages);
        dest.writeStringList(this.stampIds);
    }

    protected PDFStampAddedToDocumentEvent(Parcel in) {
        this.pageIndex = in.readInt();
        this.imageId = in.readString();
        this.docX = in.readFloat();
        this.docY = in.readFloat();
        this.stampFile = (File) in.readSerializable();
        this.pageFile = (File) in.readSerializable();
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
        this.batchMode = in.readByte() != 0;
        // Reads into the lists created by the field initializers, appending to them. They are
        // empty at this point, so the result equals what was written.
        in.readList(this.pages, Integer.class.getClassLoader());
        in.readStringList(this.stampIds);
    }

    public static final Creator<PDFStampAddedToDocumentEvent> CREATOR = new Creator<PDFStampAddedToDocumentEvent>() {
        @Override
        public PDFStampAddedToDocumentEvent createFromParcel(Parcel source) {
            return new PDFStampAddedToDocumentEvent(source);
        }

        @Override
        public PDFStampAddedToDocumentEvent[] newArray(int size) {
            return new PDFStampAddedToDocumentEvent[size];
        }
    };
}
