/*
 * Describes one saved stroke set as up to three files, the stroke data, a rendered view image and
 * a signature image, plus a flag marking an item that only wraps a plain image. Items are built
 * directly, found from a data file by infer, which looks for images in a thumbnails folder beside
 * it, or made by placeholder. Identity rests on the data file alone, and the item travels in a
 * Parcel by writing its three files and then its flag in a fixed order.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class StrokesItem implements Parcelable {
    /**
     * Rebuilds items through the protected Parcel constructor, so the read order there must stay
     * in step with writeToParcel.
     */
    public static final Creator<StrokesItem> CREATOR = new Creator<StrokesItem>() {
        @Override
        public StrokesItem createFromParcel(Parcel in) {
            return new StrokesItem(in);
        }

        @Override
        public StrokesItem[] newArray(int size) {
            return new StrokesItem[size];
        }
    };
    public static final String STROKES_DIR_NAME = "strokes";
    public static final String STROKES_FILE_NAME = "strokes_file";

    private boolean placeholder;
    private File dataFile;
    private File thumbnailFile;
    private File signatureFile;

    /**
     * Leaves every file null and placeholder false; only infer uses it, filling in what it finds.
     */
    private StrokesItem() {
    }

    public StrokesItem(File data, File thumbnail, File signature) {
        this.dataFile = data;
        this.thumbnailFile = thumbnail;
        this.signatureFile = signature;
    }

    protected StrokesItem(Parcel in) {
        dataFile = (File) in.readSerializable();
        thumbnailFile = (File) in.readSerializable();
        signatureFile = (File) in.readSerializable();
        // The flag is written last as 1 or 0, so it is read last, and any value other than 1 reads
        // as false.
        placeholder = in.readInt() == 1;
    }

    /**
     * For /x/strokes/abc the images are looked for as /x/strokes/thumbnails/abc_view.png and
     * abc_sign.png; a missing image, or a missing thumbnails folder, leaves that field null. A
     * null argument gives an item with every field null.
     */
    public static StrokesItem infer(File strokesFile) {
        StrokesItem item = new StrokesItem();
        if (strokesFile != null) {
            item.dataFile = strokesFile;
            File thumbnailDir = new File(strokesFile.getParentFile(), "thumbnails");
            if (thumbnailDir.exists()) {
                item.thumbnailFile = new File(thumbnailDir, strokesFile.getName() + "_view.png");
                if (!item.thumbnailFile.exists()) {
                    item.thumbnailFile = null;
                }
                item.signatureFile = new File(thumbnailDir, strokesFile.getName() + "_sign.png");
                if (!item.signatureFile.exists()) {
                    item.signatureFile = null;
                }
            }
        }
        return item;
    }

    /**
     * All three fields point at the same image, so deleteFiles on a placeholder removes that
     * image.
     */
    public static StrokesItem placeholder(File image) {
        StrokesItem item = new StrokesItem(image, image, image);
        item.placeholder = true;
        return item;
    }

    public void deleteFiles() {
        if (dataFile != null && dataFile.exists()) {
            dataFile.delete();
        }
        if (thumbnailFile != null && thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
        if (signatureFile != null && signatureFile.exists()) {
            signatureFile.delete();
        }
    }

    public File getDataFile() {
        return dataFile;
    }

    public File getSignatureFile() {
        return signatureFile;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    /**
     * Compares only data files, so a placeholder and a regular item with the same data file are
     * equal, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && StrokesItem.class == obj.getClass()) {
            StrokesItem signature = (StrokesItem) obj;
            return dataFile.equals(signature.dataFile);
        }
        return false;
    }

    public boolean hasDataFile() {
        return this.dataFile != null && this.dataFile.exists();
    }

    @Override
    public int hashCode() {
        return dataFile.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("data=").append(dataFile);
        sb.append(", thumbnail=").append(thumbnailFile);
        sb.append(", signature=").append(signatureFile);
        sb.append(", image=").append(placeholder);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(dataFile);
        dest.writeSerializable(thumbnailFile);
        dest.writeSerializable(signatureFile);
        dest.writeInt(placeholder ? 1 : 0);
    }
}
