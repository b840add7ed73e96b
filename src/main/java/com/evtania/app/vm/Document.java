package com.evtania.app.vm;

/**
 * 文档记录（rhmo_document 表的一行）。构造参数的顺序与 DocumentDbHelper.fromCursor 读取列的顺序一致。
 */
public class Document {
    private final long id;
    private final String title;
    private final String localPath;
    private final String docType;
    private final boolean stared;
    private final String remoteUrl;
    private final String uploadUrl;
    private final String createDate;
    private final String lastModifiedDate;
    private final String lastOpenDate;

    public Document(long id, String title, String localPath, String docType, boolean stared,
                    String remoteUrl, String uploadUrl, String createDate,
                    String lastModifiedDate, String lastOpenDate) {
        this.id = id;
        this.title = title;
        this.localPath = localPath;
        this.docType = docType;
        this.stared = stared;
        this.remoteUrl = remoteUrl;
        this.uploadUrl = uploadUrl;
        this.createDate = createDate;
        this.lastModifiedDate = lastModifiedDate;
        this.lastOpenDate = lastOpenDate;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDocType() {
        return docType;
    }

    public boolean isStared() {
        return stared;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLastOpenDate() {
        return lastOpenDate;
    }
}
