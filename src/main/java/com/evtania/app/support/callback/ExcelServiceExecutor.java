package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Save and export operations on a spreadsheet addressed by key: save with custom fields, save with
 * an Office version, save a copy under newKey, or export to a server path.
 */
public interface ExcelServiceExecutor {
    void saveWithFields(String key, String filePath, CustomFields fields);

    void saveWithVersion(String key, String filePath, Params.OfficeVersion version);

    void saveAs(String key, String newKey, String filePath, CustomFields fields, Params.OfficeVersion version);

    void exportTo(String key, String serverFilePath, String filePath, CustomFields fields, Params.OfficeVersion fileVersion);
}
