/*
 * Describes one document attachment. Its file name, title, format and view mode come from the
 * constructor, while its local path and download address are set later. The title can change
 * afterwards. Attachments travel inside Params, whose Parcel constructor reads its attachment list
 * with this class's CREATOR. For that to work, the six fields must be written and read in the same
 * order.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A document attachment: file name, title, format and view mode, and the local path it opens from.
 */
public class Attachment implements Parcelable {
    private String fileName;
    private String title;
    private String format;
    private String viewMode;
    private String filePath;
    private String url;

    /**
     * Leaves filePath and url null until setFilePath, setLocalPath or setUrl is called.
     */
    public Attachment(String fileName, String title, String format, String viewMode) {
        this.fileName = fileName;
        this.title = title;
        this.format = format;
        this.viewMode = viewMode;
    }

    /**
     * Returns the same field as getFileName.
     */
    public String getName() {
        return fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormat() {
        return format;
    }

    public String getViewMode() {
        return viewMode;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The local file, or null while there is no local path.
     */
    public File getFile() {
        // Builds a new File on each call and does not check that the file exists.
        return filePath == null ? null : new File(filePath);
    }

    /**
     * The attachment's download address.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * setLocalPath writes this same field, so whichever setter runs last decides the path.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The path after downloading; the same value as setFilePath sets.
     */
    public void setLocalPath(String localPath) {
        this.filePath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor below. Adding a field means adding it in
        // both places at the same position.
        dest.writeString(fileName);
        dest.writeString(title);
        dest.writeString(format);
        dest.writeString(viewMode);
        dest.writeString(filePath);
        dest.writeString(url);
    }

    /**
     * Reads fields in writeToParcel's order. A null string written there comes back as null.
     */
    protected Attachment(Parcel in) {
        fileName = in.readString();
        title = in.readString();
        format = in.readString();
        viewMode = in.readString();
        filePath = in.readString();
        url = in.readString();
    }

    /**
     * Params reads its attachment list through this CREATOR, so renaming or removing it breaks
     * passing Params.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
