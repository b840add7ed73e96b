/*
 * Declares the PDF document operations an implementation must provide. Many open overloads combine
 * Params or a server/token pair with optional PDFSettings, CustomFields, a revision string or an
 * FTPUploadingConfig, and three save overloads cover the same inputs.
 */
package com.evtania.app.support;

import com.evtania.app.pdf.PDFSettings;

public interface PDFSDKAgent {

    /**
     * Name of a shared-preferences file for PDF sessions. As an interface field it is implicitly
     * public static final.
     */
    String sessionPreferencesName = "rh_pdfsdk_session_preferences";

    void open(Params params, PDFSettings settings);
    void open(Params params, PDFSettings settings, CustomFields customFields);
    void open(String server, String token, PDFSettings settings);
    void open(String server, String token, PDFSettings settings, CustomFields customFields,
              FTPUploadingConfig ftpUploadingConfig);
    void open(String server, String token, PDFSettings settings, CustomFields customFields, String rev);
    void open(String server, String token, CustomFields customFields,
              String rev);
    void open(String server, String token, FTPUploadingConfig ftpUploadingConfig,
              PDFSettings settings,
              CustomFields customFields
    );
    void open(String server, String token, String rev);
    void open(String server, String token, String rev, PDFSettings pdfSettings);
    void open(String server, String token, String rev, PDFSettings pdfSettings,
              CustomFields customFields);
    void open(String server, String token, String rev, CustomFields customFields);
    void save(Params params, PDFSettings pdfSettings, CustomFields customFields);
    void save(String server, String token);
    void save(String server, String token, String originalFileName, PDFSettings pdfSettings,
              CustomFields customFields);
}
