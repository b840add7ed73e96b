/*
 * Holds the custom data written into a PDF as a stamp: title, author, keywords and notes, a page
 * position and rotation, a creation time, a layout mode, image bytes and optional
 * PDFStampCorrectionInfo entries. toBytes and deserialize define a versioned binary layout whose
 * first long is the format version. Only version 7 carries the extended section, which holds
 * keywords, notes, layout mode, the image and nested corrections. A separate Parcel path moves all
 * fields in its own order, toString gives JSON, and toCorrectionInfo and reset reshape or clear an
 * instance.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * 用来描述向 PDF 文件写入自定义数据项所需要的封装信息。
 */
public class PDFStampData implements Parcelable {

    /**
     * Starts at 7, so toBytes writes the extended section by default. deserialize replaces the
     * value with the stored version, and getId returns it.
     */
    private long formatVersion = ID.VERSION_7.getValue();
    /**
     * Transient, so Gson leaves the image out of toString's JSON; toBytes and the Parcel form
     * carry it explicitly.
     */
    private transient byte[] imageData;
    private String title;
    private String author;
    private String keywords;
    private String notes;
    private int pageIndex;
    private int rotation;
    private int offsetX;
    private int offsetY;
    private long createdTime;
    /**
     * Defaults to 1 until set, deserialized or reset, and reset sets it to -1.
     */
    private int layoutMode = 1;
    private PDFStampCorrectionInfo[] corrections;

    public PDFStampData() {
        //using default settings
    }

    public String getAuthor() {
        return this.author;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public long getId() {
        return formatVersion;
    }

    public String getNotes() {
        return this.notes;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getRotation() {
        return this.rotation;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public PDFStampCorrectionInfo[] getCorrections() {
        return corrections;
    }

    /**
     * Treats a null array as zero corrections, so callers need no null check.
     */
    public int getCorrectionCount() {
        return corrections == null ? 0 : corrections.length;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCorrections(PDFStampCorrectionInfo[] corrections) {
        this.corrections = corrections;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    /**
     * Writes the header (version, title, author, created time, page index, rotation, offsets) and
     * then the version-7 section. Title and author must be non-null for writeUTF, while null
     * keywords and notes are written as empty strings.
     */
    public byte[] toBytes() throws IOException {
        byte[] result = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(bos)) {
            dos.writeLong(formatVersion);
            dos.writeUTF(title);
            dos.writeUTF(author);
            dos.writeLong(createdTime);
            dos.writeInt(pageIndex);
            dos.writeInt(rotation);
            dos.writeInt(offsetX);
            dos.writeInt(offsetY);

            // Any other version value, for example 0 from a deserialized older record, produces
            // only the header.
            if (formatVersion == ID.VERSION_7.getValue()) {
                dos.writeUTF(keywords != null ? keywords : "");
                dos.writeUTF(notes != null ? notes : "");
                dos.writeInt(layoutMode); //layout mode
                if (imageData != null) {
                    dos.writeInt(imageData.length);
                    dos.write(imageData, 0, imageData.length);
                } else {
                    dos.writeInt(0);
                }

                // A null array and an empty array are both written as count 0, and read back
                // leaves corrections untouched.
                if (corrections != null && corrections.length > 0) {
                    dos.writeInt(corrections.length);
                    for (PDFStampCorrectionInfo item : corrections) {
                        // Each correction is written as its own length-prefixed blob, so the
                        // reader can cut exact slices. For example, a correction labelled "A" with
                        // no image takes 4 + 35 = 39 bytes.
                        byte[] itemBytes = item.toBytes();
                        dos.writeInt(itemBytes.length);
                        dos.write(itemBytes, 0, itemBytes.length);
                    }
                } else {
                    dos.writeInt(0);
                }
            }
            dos.flush();
            result = bos.toByteArray();

        }
        return result;
    }

    /**
     * Reads the header unconditionally and the extended section only for version 7. Fields not
     * read in this call keep whatever values the instance already had.
     */
    public void deserialize(byte[] bytes) throws IOException {

        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             DataInputStream dis = new DataInputStream(bis)) {

            formatVersion = dis.readLong();
            title = dis.readUTF();
            author = dis.readUTF();
            createdTime = dis.readLong();
            pageIndex = dis.readInt();
            rotation = dis.readInt();
            offsetX = dis.readInt();
            offsetY = dis.readInt();

            // Records of other versions end after the header, so keywords, notes, layout mode,
            // image and corrections stay unchanged.
            if (formatVersion == ID.VERSION_7.getValue()) {
                keywords = dis.readUTF();
                notes = dis.readUTF();
                layoutMode = dis.readInt();

                int dataLen = dis.readInt();
                if (dataLen > 0) {
                    // Refuses a declared image length larger than the remaining bytes before
                    // allocating. A length of zero or below leaves imageData as it was.
                    if (dataLen > bis.available()) {
                        throw new EOFException("Image data length exceeds available bytes");
                    }
                    imageData = new byte[dataLen];
                    dis.readFully(imageData, 0, dataLen);
                }
                int correctionCount = dis.readInt();
                // Each correction needs at least its four-byte length prefix, so with 12 bytes
                // left at most 3 corrections can be present, and a larger count is rejected before
                // the array is allocated.
                if (correctionCount > 0) {
                    if (correctionCount > bis.available() / 4) {
                        throw new EOFException("Correction count exceeds available bytes");
                    }
                    corrections = new PDFStampCorrectionInfo[correctionCount];
                    for (int i = 0; i < correctionCount; i++) {
                        int itemLen = dis.readInt();
                        // A negative length would make the array allocation fail, and an oversized
                        // one would read past the buffer, so both are turned into an EOFException.
                        if (itemLen < 0 || itemLen > bis.available()) {
                            throw new EOFException("Correction item length exceeds available bytes");
                        }
                        byte[] item = new byte[itemLen];
                        dis.readFully(item, 0, itemLen);
                        PDFStampCorrectionInfo info = new PDFStampCorrectionInfo();
                        // Each slice is parsed by PDFStampCorrectionInfo's own reader, so its
                        // layout must match that class's toBytes.
                        info.deserialize(item);
                        corrections[i] = info;
                    }
                }
            }
        }
    }

    /**
     * Maps fields by position into the correction constructor: page index becomes left, rotation
     * becomes top, offsetX becomes width, offsetY becomes height, title becomes label, created
     * time becomes timestamp, and layout mode becomes revision. The image array is shared, not
     * copied.
     */
    public PDFStampCorrectionInfo toCorrectionInfo() {
        return new PDFStampCorrectionInfo(
                getPageIndex(),
                getRotation(),
                getOffsetX(),
                getOffsetY(),
                getTitle(),
                getCreatedTime(),
                getLayoutMode(),
                getImageData()
        );
    }

    /**
     * Clears the instance: numeric fields become -1, title, author, image and corrections become
     * null, notes and keywords become empty, and the format goes back to version 7. pageIndex is
     * not touched.
     */
    public void reset() {
        this.setTitle(null);
        this.setOffsetX(-1);
        this.setOffsetY(-1);
        this.setRotation(-1);
        this.setRotation(-1);
        this.setCreatedTime(-1);
        this.setImageData((byte[]) null);

        this.setAuthor(null);
        this.setNotes("");
        this.setKeywords("");

        this.setCorrections((PDFStampCorrectionInfo[]) null);
        this.setLayoutMode(-1);

        formatVersion = ID.VERSION_7.getValue();
    }

    /**
     * Format versions stored as the leading long of the binary layout; only VERSION_7's value
     * selects the extended section.
     */
    public static enum ID {
        DEPRECATED(0L),
        VERSION_7(7L);

        private long value;

        private ID(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // region ParcelableSupport
    protected PDFStampData(Parcel in) {
        // Parcel order differs from toBytes, for example created time comes before author here,
        // and it must match writeToParcel exactly.
        formatVersion = in.readLong();
        title = in.readString();
        createdTime = in.readLong();
        author = in.readString();
        pageIndex = in.readInt();
        rotation = in.readInt();
        offsetX = in.readInt();
        offsetY = in.readInt();
        keywords = in.readString();
        notes = in.readString();
        layoutMode = in.readInt();
        // createByteArray returns null when null was written, so a missing image survives the
        // round trip as null.
        imageData = in.createByteArray();
        // Rebuilds the corrections through PDFStampCorrectionInfo.CREATOR, matching
        // writeTypedArray on the writing side.
        corrections = in.createTypedArray(PDFStampCorrectionInfo.CREATOR);
    }

    public static final Creator<PDFStampData> CREATOR = new Creator<PDFStampData>() {
        @Override
        public PDFStampData createFromParcel(Parcel in) {
            return new PDFStampData(in);
        }

        @Override
        public PDFStampData[] newArray(int size) {
            return new PDFStampData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written regardless of format version, unlike toBytes, which drops the
        // extended section for versions other than 7.
        dest.writeLong(formatVersion);
        dest.writeString(title);
        dest.writeLong(createdTime);
        dest.writeString(author);
        dest.writeInt(pageIndex);
        dest.writeInt(rotation);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
        dest.writeString(keywords);
        dest.writeString(notes);
        dest.writeInt(layoutMode);
        dest.writeByteArray(imageData);
        dest.writeTypedArray(corrections, flags);
    }
    // endregion

}
