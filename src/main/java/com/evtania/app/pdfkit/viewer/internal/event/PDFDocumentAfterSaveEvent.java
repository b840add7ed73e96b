package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent after the editor saved a document. The action tells the editor what to do next: EXIT
 * closes it, NONE keeps it open.
 */
public class PDFDocumentAfterSaveEvent implements Parcelable {

    public enum Action {
        NONE, EXIT
    }

    private final String filePath;
    private final String fileName;
    /**
     * Path of the file that was written, when it differs from the opened one (an attachment or a
     * reloaded copy).
     */
    private String documentPath;
    private String uploadUrl;
    private Action action = Action.NONE;
    private boolean success;

    public PDFDocumentAfterSaveEvent(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * The saved file: the document path when one was set, otherwise the opened file path.
     */
    public String getFilePath() {
        return documentPath != null ? documentPath : filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    /**
     * Null means: upload to the address the document was opened with.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeString(this.documentPath);
        dest.writeString(this.uploadUrl);
        dest.writeInt(this.action == null ? -1 : this.action.ordinal());
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    protected PDFDocumentAfterSaveEvent(Parcel in) {
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.documentPath = in.readString();
        this.uploadUrl = in.readString();
        int tmpAction = in.readInt();
        this.action = tmpAction == -1 ? null : Action.values()[tmpAction];
        this.success = in.readByte() != 0;
    }

    public static final Creator<PDFDocumentAfterSaveEvent> CREATOR = new Creator<PDFDocumentAfterSaveEvent>() {
        @Override
        public PDFDocumentAfterSaveEvent createFromParcel(Parcel source) {
            return new PDFDocumentAfterSaveEvent(source);
        }

        @Override
        public PDFDocumentAfterSaveEvent[] newArray(int size) {
            return new PDFDocumentAfterSaveEvent[size];
        }
    };
}
