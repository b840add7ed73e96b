/*
 * Holds the details of a single-file upload: one file, the form field it goes under, extra form
 * fields and headers. These are supplied at construction or copied from another UploadInfo.
 * Getters hand back the stored references, while the file map, the streaming and resumable flags
 * and the type string are fixed.
 */
package com.evtania.app.support.internal.uploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimpleUploadInfo implements UploadInfo {
    private File file;
    private String fieldName;
    private Map<String, String> formFields;
    private Map<String, String> headers;

    public SimpleUploadInfo(File file, String fieldName, Map<String, String> formFields, Map<String, String> headers) {
        this.file = file;
        this.fieldName = fieldName;
        this.formFields = formFields;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getFormFields() {
        return this.formFields;
    }

    @Override
    public Map<String, File> getFiles() {
        // A new empty map on each call; this class carries its one file through getFile and
        // getFieldName instead.
        return new HashMap<>();
    }

    @Override
    public String getFieldName() {
        return this.fieldName;
    }

    @Override
    public File getFile() {
        return this.file;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public SimpleUploadInfo(UploadInfo info) {
        // With a null source, every field stays null rather than the constructor failing.
        if(info != null) {
            this.file = info.getFile();
            this.fieldName = info.getFieldName();
            this.formFields = info.getFormFields();
            this.headers = info.getHeaders();
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public String getType() {
        return "fileUpload";
    }

    @Override
    public boolean isResumable() {
        return false;
    }
}
