/*
 * Immutable holder for one document record: the constructor stores the ten values exactly as
 * given, with no checks, defaults or conversions, and each getter hands back its field unchanged.
 * Because every field is final, changing any value means building a new Document. The three dates
 * are kept as plain strings, so any parsing or ordering of them is left to the code that reads
 * them.
 */
package com.evtania.app.vm;

/**
 * A document record (one row of the rhmo_document table). The constructor takes its arguments in the
 * order DocumentDbHelper.fromCursor reads the columns.
 */
public class Document {
    /**
     * A primitive long, so an id can never be null; callers must pass a number even for a record
     * with no stored id.
     */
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

    /**
     * Several neighbouring parameters are Strings, so swapping two of them, such as createDate and
     * lastModifiedDate, still compiles but silently stores each value in the wrong field.
     */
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
