/*
 * Describes one correction attached to a stamp: a rectangle given by left, top, width and height,
 * plus a label, a timestamp, a revision number and optional image bytes. toBytes and deserialize
 * define a compact binary form, which PDFStampData nests inside its own bytes. The Parcel
 * constructor and writeToParcel give an Android IPC form, and toString gives pretty-printed JSON.
 * The binary and Parcel forms order their fields differently, so each writer must be paired only
 * with its own reader.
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

public class PDFStampCorrectionInfo implements Parcelable {
    public PDFStampCorrectionInfo() {
    }

    /**
     * createdTime is stored as the timestamp field, and the image array is kept by reference, not
     * copied.
     */
    public PDFStampCorrectionInfo(int left, int top, int width, int height, String label, long createdTime, int revision, byte[] imageData) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.label = label;
        this.timestamp = createdTime;
        this.revision = revision;
        this.imageData = imageData;
    }

    private int left;
    private int top;
    private int width;
    private int height;
    private String label;
    private long timestamp;
    /**
     * The no-arg constructor leaves revision at 1, while deserialize and the Parcel constructor
     * replace it with the stored value.
     */
    private int revision = 1;
    /**
     * Being transient keeps the image bytes out of Gson's JSON in toString; the binary and Parcel
     * forms still carry them explicitly.
     */
    private transient byte[] imageData;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the label field.
     */
    public String getTitle() {
        return label;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return this.left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return this.top;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getRevision() {
        return this.revision;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    /**
     * Layout: label as modified UTF-8 with a two-byte length, timestamp as a long, then left, top,
     * width, height and revision as ints, then an int image length and the image bytes. Example:
     * label "A" and no image gives 3 + 8 + 20 + 4 = 35 bytes. The label must be non-null, because
     * writeUTF cannot encode null.
     */
    public byte[] toBytes() throws IOException {
        byte[] result = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(bos)) {
            dos.writeUTF(label);
            dos.writeLong(timestamp);
            dos.writeInt(left);
            dos.writeInt(top);
            dos.writeInt(width);
            dos.writeInt(height);
            dos.writeInt(revision);
            // A null image is written as length 0, so deserialize cannot tell it apart from an
            // empty array.
            if (imageData != null) {
                dos.writeInt(imageData.length);
                dos.write(imageData, 0, imageData.length);
            } else {
                dos.writeInt(0);
            }
            dos.flush();
            result = bos.toByteArray();
        }
        return result;
    }

    /**
     * Reads the toBytes layout in the same order and overwrites this instance's fields. A
     * truncated buffer surfaces as an EOFException from the stream.
     */
    public void deserialize(byte[] bytes) throws IOException {
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             DataInputStream dis = new DataInputStream(bis)) {

            label = dis.readUTF();
            timestamp = dis.readLong();
            left = dis.readInt();
            top = dis.readInt();
            width = dis.readInt();
            height = dis.readInt();
            revision = dis.readInt();
            int dataLen = dis.readInt();
            // A length of zero or below leaves imageData as it was, so an instance that is reused
            // keeps its previous image.
            if (dataLen > 0) {
                // Rejects a corrupt length before allocating. For example, a declared length of
                // 1000 with 10 bytes left throws instead of creating a 1000-byte array.
                if (dataLen > bis.available()) {
                    throw new EOFException("Image data length exceeds available bytes");
                }
                imageData = new byte[dataLen];
                dis.readFully(imageData, 0, dataLen);
            }
        }
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.label);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.revision);
        // writeByteArray records null distinctly, and createByteArray returns null for it, so the
        // Parcel form keeps the difference between null and empty that toBytes loses.
        dest.writeByteArray(this.imageData);
    }

    protected PDFStampCorrectionInfo(Parcel in) {
        this.left = in.readInt();
        this.top = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.label = in.readString();
        this.timestamp = in.readLong();
        this.revision = in.readInt();
        this.imageData = in.createByteArray();
    }

    public static final Creator<PDFStampCorrectionInfo> CREATOR = new Creator<PDFStampCorrectionInfo>() {
        @Override
        public PDFStampCorrectionInfo createFromParcel(Parcel source) {
            return new PDFStampCorrectionInfo(source);
        }

        @Override
        public PDFStampCorrectionInfo[] newArray(int size) {
            return new PDFStampCorrectionInfo[size];
        }
    };
}
