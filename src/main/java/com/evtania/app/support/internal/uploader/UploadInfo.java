/*
 * Read-only view of an upload: form fields, headers, a single file with its field name or a file
 * map, plus type, streaming and resumable flags.
 */
package com.evtania.app.support.internal.uploader;

import java.io.File;
import java.util.Map;

public interface UploadInfo {
    Map<String, String> getFormFields();

    boolean isStreaming();

    String getType();

    boolean isResumable();

    Map<String, File> getFiles();

    String getFieldName();

    File getFile();

    Map<String, String> getHeaders();
}
