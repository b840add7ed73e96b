package com.evtania.app.support;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.appcompat.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * What opening a document takes: source, file type, local path, remote address, upload address, the
 * user who opens it, open mode, watermark and so on.
 * Passed between the SDK's screens with the Intent.
 */
public class Params implements Parcelable {

    /**
     * Where the document comes from: new, a local file or a remote address.
     */
    public enum SourceType {
        NEW,
        LOCAL,
        REMOTE
    }

    /**
     * How it launches: a local document opens at once, a remote one is downloaded first.
     */
    public enum LaunchType {
        LOCAL,
        REMOTE
    }

    /**
     * The document's data form: a plain file, an encrypted file, or a stream never stored (SCF mode).
     */
    public enum DataType {
        FILE,
        ENCRYPTED_FILE,
        STREAM
    }

    public enum ImageFileType {
        JPG,
        PNG,
        BMP,
        TIFF
    }

    /**
     * The program that handles the document; getType() is the type value passed in callbacks.
     */
    public enum DocType {
        PDF(1),
        MSO(2);

        private final int type;

        DocType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Office file format version: LATEST is the OOXML format from Office 2007 on (.docx and so on),
     * COMPATIBLE the older binary format (.doc and so on).
     */
    public enum OfficeVersion {
        LATEST,
        COMPATIBLE;

        /**
         * Maps a legacy extension (".doc", ".xls", ".ppt") to a file type by this version; other extensions
         * are taken as they are.
         */
        public RawFileType toRawFileType(String legacySuffix) {
            String suffix = legacySuffix == null ? "" : legacySuffix.trim().toLowerCase();
            boolean latest = this == LATEST;
            if (suffix.equals(".doc")) {
                return latest ? RawFileType.WORD_X : RawFileType.WORD;
            } else if (suffix.equals(".xls")) {
                return latest ? RawFileType.EXCEL_X : RawFileType.EXCEL;
            } else if (suffix.equals(".ppt")) {
                return latest ? RawFileType.POWER_POINT_X : RawFileType.POWER_POINT;
            }
            return RawFileType.ofSuffix(suffix);
        }
    }

    /**
     * A file type and its extension (with the dot).
     */
    public enum RawFileType {
        WORD(".doc"),
        WORD_X(".docx"),
        EXCEL(".xls"),
        EXCEL_X(".xlsx"),
        POWER_POINT(".ppt"),
        POWER_POINT_X(".pptx"),
        PDF(".pdf"),
        JPG(".jpg"),
        BMP(".bmp"),
        TIFF(".tiff"),
        PNG(".png"),
        UNKNOWN("");

        private final String suffix;

        RawFileType(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }

        /**
         * The type name, that is the constant's name (the type is restored from it after a download).
         */
        public String getTypeName() {
            return name();
        }

        static RawFileType ofSuffix(String suffix) {
            for (RawFileType type : values()) {
                if (type != UNKNOWN && type.suffix.equals(suffix)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private SourceType sourceType;
    private RawFileType rawFileType = RawFileType.UNKNOWN;
    private DataType dataType = DataType.FILE;
    private OfficeVersion officeVersion = OfficeVersion.LATEST;
    private String documentId;
    private String fileName;
    private String filePath;
    private String remoteUrl;
    private String uploadUrl;
    private String userName;
    private String openMode;
    private boolean newDocument;
    private FTPUploadingConfig ftpUploadingConfig;
    private String watermarkText;
    private int watermarkColor;
    private String renameFile;
    private Bundle wordOptions;
    private Bundle wordSettings;
    private Bundle documentSettings;
    private Bundle documentOptions;
    private List<Attachment> attachments = new ArrayList<>();

    public Params(SourceType sourceType) {
        this.sourceType = sourceType == null ? SourceType.LOCAL : sourceType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public RawFileType getRawFileType() {
        return rawFileType;
    }

    public void setRawFileType(RawFileType rawFileType) {
        this.rawFileType = rawFileType == null ? RawFileType.UNKNOWN : rawFileType;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Stream mode (SCF): the document's content is not kept locally as a plain file.
     */
    public boolean isStreamMode() {
        return dataType == DataType.STREAM;
    }

    public boolean isEncrypted() {
        return dataType == DataType.ENCRYPTED_FILE;
    }

    public OfficeVersion getOfficeVersion() {
        return officeVersion;
    }

    public void setOfficeVersion(OfficeVersion officeVersion) {
        this.officeVersion = officeVersion;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The title is the document name.
     */
    public String getTitle() {
        return fileName;
    }

    /**
     * The document format, that is the file type name, such as "PDF".
     */
    public String getFormat() {
        return rawFileType.name();
    }

    /**
     * The extra shown with the main document when it is listed as an attachment: its open mode.
     */
    public String getExtras() {
        return openMode;
    }

    /**
     * The local file's path: a local document's own path, a remote document's path once downloaded, or
     * the path made for a new document.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalDocPath() {
        return filePath;
    }

    public void setLocalDocPath(String localDocPath) {
        this.filePath = localDocPath;
    }

    public void setLocalPath(String localPath) {
        this.filePath = localPath;
    }

    /**
     * The remote document's download address.
     */
    public String getRemoteDocPath() {
        return remoteUrl;
    }

    public void setRemoteDocPath(String remoteDocPath) {
        this.remoteUrl = remoteDocPath;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDownloadUrl() {
        return remoteUrl;
    }

    /**
     * Whether a download keeps the file name (otherwise it is named by the name's MD5): kept when there is
     * a file name, so that WPS shows it.
     */
    public boolean getDownloadParams() {
        return fileName != null && fileName.trim().length() > 0;
    }

    /**
     * Where the document is uploaded after saving.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * The user who opens the document (the reviser in WPS, the signer in PDF).
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOffictOpenUserName() {
        return userName;
    }

    public void setOffictOpenUserName(String userName) {
        this.userName = userName;
    }

    public void setAuthorName(String authorName) {
        this.userName = authorName;
    }

    /**
     * The open mode, such as "Normal", "ReadOnly", "EditMode".
     */
    public String getEditMode() {
        return openMode;
    }

    public void setEditMode(String editMode) {
        this.openMode = editMode;
    }

    public String getViewMode() {
        return openMode;
    }

    public String getOffictOpenMode() {
        return openMode;
    }

    public void setOffictOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public boolean isNewDocument() {
        return newDocument;
    }

    public void setNewDocument(boolean newDocument) {
        this.newDocument = newDocument;
    }

    public FTPUploadingConfig getFtpUploadingConfig() {
        return ftpUploadingConfig;
    }

    public void setFtpUploadingConfig(FTPUploadingConfig ftpUploadingConfig) {
        this.ftpUploadingConfig = ftpUploadingConfig;
    }

    public void setFTPUploadingConfig(FTPUploadingConfig ftpUploadingConfig) {
        this.ftpUploadingConfig = ftpUploadingConfig;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    /**
     * The new file name used when saving; empty keeps the name.
     */
    public String getRenameFile() {
        return renameFile;
    }

    public void setRenameFile(String renameFile) {
        this.renameFile = renameFile;
    }

    public Bundle getWordOptions() {
        return wordOptions;
    }

    public void setWordOptions(Bundle wordOptions) {
        this.wordOptions = wordOptions;
    }

    public Bundle getWordSettings() {
        return wordSettings;
    }

    public void setWordSettings(Bundle wordSettings) {
        this.wordSettings = wordSettings;
    }

    public Bundle getDocumentSettings() {
        return documentSettings;
    }

    public void setDocumentSettings(Bundle documentSettings) {
        this.documentSettings = documentSettings;
    }

    public Bundle getDocumentOptions() {
        return documentOptions;
    }

    public void setDocumentOptions(Bundle documentOptions) {
        this.documentOptions = documentOptions;
    }

    // ---- used when the main document is shown as the first entry of the attachment list ----

    /**
     * The main document's name: its document id, or the file name when it has none.
     */
    public String getDocumentName() {
        return documentId != null ? documentId : fileName;
    }

    public String getDocumentPath() {
        return filePath;
    }

    public String getDocumentType() {
        return rawFileType.name();
    }

    /**
     * The main document's open mode.
     */
    public String getDocumentSource() {
        return openMode;
    }

    public String getDocumentTitle() {
        return fileName;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments == null ? new ArrayList<Attachment>() : attachments;
    }

    @Override
    public String toString() {
        return "Params{" + sourceType + ", " + rawFileType + ", id=" + documentId + ", name=" + fileName
                + ", path=" + filePath + ", remote=" + remoteUrl + ", upload=" + uploadUrl + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceType.name());
        dest.writeString(rawFileType.name());
        dest.writeString(dataType.name());
        dest.writeString(officeVersion == null ? null : officeVersion.name());
        dest.writeString(documentId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(remoteUrl);
        dest.writeString(uploadUrl);
        dest.writeString(userName);
        dest.writeString(openMode);
        dest.writeByte(newDocument ? (byte) 1 : 0);
        dest.writeParcelable(ftpUploadingConfig, flags);
        dest.writeString(watermarkText);
        dest.writeInt(watermarkColor);
        dest.writeString(renameFile);
        dest.writeBundle(wordOptions);
        dest.writeBundle(wordSettings);
        dest.writeBundle(documentSettings);
        dest.writeBundle(documentOptions);
        dest.writeTypedList(attachments);
    }

    protected Params(Parcel in) {
        sourceType = SourceType.valueOf(in.readString());
        rawFileType = RawFileType.valueOf(in.readString());
        dataType = DataType.valueOf(in.readString());
        String version = in.readString();
        officeVersion = version == null ? null : OfficeVersion.valueOf(version);
        documentId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        remoteUrl = in.readString();
        uploadUrl = in.readString();
        userName = in.readString();
        openMode = in.readString();
        newDocument = in.readByte() != 0;
        ftpUploadingConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
        watermarkText = in.readString();
        watermarkColor = in.readInt();
        renameFile = in.readString();
        ClassLoader loader = Params.class.getClassLoader();
        wordOptions = in.readBundle(loader);
        wordSettings = in.readBundle(loader);
        documentSettings = in.readBundle(loader);
        documentOptions = in.readBundle(loader);
        in.readTypedList(attachments, Attachment.CREATOR);
    }

    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel in) {
            return new Params(in);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };
}
