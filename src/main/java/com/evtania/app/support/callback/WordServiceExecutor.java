/*
 * Caller-facing wrapper over the Word service: open with Params, save with an Office version or
 * custom fields, save or export to a target path with or without a title, and export or upload to
 * FTP. Unlike the spreadsheet and presentation executors, these methods take the file or server
 * path before key, so argument order must be checked when moving calls between them. Every method
 * that takes an OfficeVersion marks it @NonNull.
 */
package com.evtania.app.support.callback;

import android.support.annotation.NonNull;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

/**
 * WordServiceExecutor 用于WordService服务接口封装对外调用接口
 */
public interface WordServiceExecutor {
    void openWithParams(Params params);

    void saveWithVersion(String filePath, String key, @NonNull Params.OfficeVersion version);

    void saveWithFields(String filePath, String key, CustomFields fields);

    void saveAs(String serverPath, String key, String targetPath, CustomFields fields, @NonNull Params.OfficeVersion version);

    void saveAsWithTitle(String serverPath, String key, String targetPath, CustomFields fields, @NonNull Params.OfficeVersion version, String target);

    void exportAs(String serverPath, String key, String targetPath, CustomFields fields, @NonNull Params.OfficeVersion version);

    void exportAsWithTitle(String serverPath, String key, String targetPath, CustomFields fields, @NonNull Params.OfficeVersion version, String label);

    void exportToFtp(String serverPath, String key, FTPUploadingConfig config, @NonNull Params.OfficeVersion version, String fileName);

    void uploadToFtp(String serverPath, String key, FTPUploadingConfig config, @NonNull Params.OfficeVersion version, String fileName);
}
