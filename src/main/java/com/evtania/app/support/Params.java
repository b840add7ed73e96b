package com.evtania.app.support;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.appcompat.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开一个文档所需的参数：来源、文件类型、本地路径、远程地址、上传地址、打开用户、打开模式和水印等。
 * 随 Intent 在 SDK 的各个页面之间传递。单字母方法是对外接口中沿用的简写，与同义的具名方法读写同一个字段。
 */
public class Params implements Parcelable {

    /**
     * 文档来源：新建、本地文件或远程地址。
     */
    public enum SourceType {
        NEW,
        LOCAL,
        REMOTE
    }

    /**
     * 启动方式：本地文档直接打开，远程文档先下载。
     */
    public enum LaunchType {
        LOCAL,
        REMOTE
    }

    /**
     * 文档数据形式：普通文件、加密文件，或不落地的数据流（SCF 模式）。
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
     * 文档所属的处理程序，getType() 是回调里传递的类型值。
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
     * Office 文件格式版本：LATEST 为 Office 2007 起的 OOXML 格式（.docx 等），COMPATIBLE 为旧的二进制格式（.doc 等）。
     */
    public enum OfficeVersion {
        LATEST,
        COMPATIBLE;

        /**
         * 把旧格式扩展名（".doc"、".xls"、".ppt"）按本版本换算成文件类型，其它扩展名按其本身判断。
         */
        public RawFileType toRawFileType(String legacySuffix) {
            String suffix = legacySuffix == null ? "" : legacySuffix.trim().toLowerCase();
            boolean latest = this == LATEST;
            if (suffix.startsWith(".doc")) {
                return latest ? RawFileType.WORD_X : RawFileType.WORD;
            } else if (suffix.startsWith(".xls")) {
                return latest ? RawFileType.EXCEL_X : RawFileType.EXCEL;
            } else if (suffix.startsWith(".ppt")) {
                return latest ? RawFileType.POWER_POINT_X : RawFileType.POWER_POINT;
            }
            return RawFileType.ofSuffix(suffix);
        }
    }

    /**
     * 文件类型及其扩展名（含点）。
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
         * 类型名，即常量名（下载完成后按它恢复类型）。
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
     * 数据流模式（SCF）：文档内容不以普通文件的形式保存在本地。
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
     * 标题即文档名。
     */
    public String getTitle() {
        return fileName;
    }

    /**
     * 文档格式，即文件类型名，如 "PDF"。
     */
    public String getFormat() {
        return rawFileType.name();
    }

    /**
     * 正文作为附件展示时附带的信息：它的打开模式。
     */
    public String getExtras() {
        return openMode;
    }

    /**
     * 本地文件的路径：本地文档的原路径，远程文档下载后的路径，或新建文档生成的路径。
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
     * 远程文档的下载地址。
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
     * 下载时是否保留原文件名（否则以文件名的 MD5 命名）：有文件名时保留，便于在 WPS 中显示。
     */
    public boolean getDownloadParams() {
        return fileName != null && fileName.trim().length() > 0;
    }

    /**
     * 保存后上传文档的地址。
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * 打开文档的用户（WPS 中的修订者、PDF 中的签批人）。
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
     * 打开模式，如 "Normal"、"ReadOnly"、"EditMode"。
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
     * 保存时使用的新文件名，为空表示不改名。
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

    // ---- 正文作为附件列表的第一项展示时使用 ----

    /**
     * 正文的标识名：文档编号，没有编号时为文件名。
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
     * 正文的打开模式。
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
