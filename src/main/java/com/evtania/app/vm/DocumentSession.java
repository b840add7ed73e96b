/*
 * Describes one document as an int id plus seven strings: file id, name, raw type, data type,
 * local path, server path and upload URL. It can be serialized or parceled. The raw type string is
 * turned into a Params.RawFileType only when asked. The parcel layout puts filePath before
 * dataType, unlike the constructor's argument order, and writing and reading both follow that
 * layout.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

import java.io.Serializable;

public class DocumentSession implements Serializable, Parcelable {
    private int id;
    private String fileId;
    private String fileName;
    private String fileType;
    private String dataType;
    private String filePath;
    private String serverPath;
    private String uploadUrl;

    /**
     * Returns UNKNOWN for a null type. Otherwise it calls valueOf, which throws
     * IllegalArgumentException when the string is not the exact name of a constant; case
     * differences also fail. The logic matches getFileType.
     */
    private Params.RawFileType resolveFileType() {
        return fileType == null ? Params.RawFileType.UNKNOWN : Params.RawFileType.valueOf(fileType);
    }

    public DocumentSession() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Goes through getFileType, so a null type gives "UNKNOWN", and a string that matches no
     * constant throws instead of being returned as is.
     */
    public String getFileTypeName() {
        return getFileType().name();
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public int getId() {
        return id;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public String toString() {
        // Prints the raw fileType string rather than the parsed enum, so it never throws on an
        // unknown type.
        return "DocumentSession{" +
                "id=" + id +
                ", fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", serverPath='" + serverPath + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixes the parcel layout: id, fileId, fileName, fileType, filePath, dataType, serverPath,
        // uploadUrl.
        dest.writeInt(this.id);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        // filePath comes before dataType here. The Parcel constructor reads in the same sequence,
        // so any reorder must change both places.
        dest.writeString(this.filePath);
        dest.writeString(this.dataType);
        dest.writeString(this.serverPath);
        dest.writeString(this.uploadUrl);
    }

    /**
     * Reads in writeToParcel's order; each string field comes back null if it was written as null.
     */
    protected DocumentSession(Parcel in) {
        this.id = in.readInt();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.dataType = in.readString();
        this.serverPath = in.readString();
        this.uploadUrl = in.readString();
    }

    public static final Creator<DocumentSession> CREATOR = new Creator<DocumentSession>() {
        @Override
        public DocumentSession createFromParcel(Parcel source) {
            return new DocumentSession(source);
        }

        @Override
        public DocumentSession[] newArray(int size) {
            return new DocumentSession[size];
        }
    };

    public DocumentSession(String fileId, String fileName, String fileType, String dataType, String filePath, String serverPath, String uploadUrl) {
        // Delegates with id 0, so the id stays at its default until setId is called.
        this(0, fileId, fileName, fileType, dataType, filePath, serverPath, uploadUrl);
    }

    public String getDataType() {
        return dataType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * A string equal to a constant's exact name returns that constant. Any other non-null string
     * makes valueOf throw IllegalArgumentException. The stored string is checked only here, not
     * when it is set.
     */
    public Params.RawFileType getFileType() {
        return fileType == null ? Params.RawFileType.UNKNOWN : Params.RawFileType.valueOf(fileType);
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Stores every argument as given. An invalid fileType is accepted here and fails only later,
     * in getFileType.
     */
    public DocumentSession(int id, String fileId, String fileName, String fileType, String dataType, String filePath, String serverPath, String uploadUrl) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.dataType = dataType;
        this.filePath = filePath;
        this.serverPath = serverPath;
        this.uploadUrl = uploadUrl;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
