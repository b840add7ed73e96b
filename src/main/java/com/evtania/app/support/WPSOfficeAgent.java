/*
 * Declares the contract for working with WPS Office documents. Open, save, create, print, convert
 * and export each come in overloads that take Params or a server and token, plus optional
 * revision, CustomFields, FTPUploadingConfig, Params.OfficeVersion and an app URL or web path.
 * Getters expose the Word, Excel and presentation parameter objects along with menu-bar hidden and
 * disabled lists and disallowed actions. Two checks report, per edition, whether WPS is installed
 * and whether its version is supported.
 */
package com.evtania.app.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.wps.params.WPSPresentationParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;

/**
 * WPS Office 文档操作接口
 */
public interface WPSOfficeAgent {
    /**
     * Names of two shared-preferences files, one for the session and one for values kept under the
     * persisted name. Like all interface fields, they are implicitly public static final.
     */
    String officeSessionPreferencesName = "rh_mosdk_session_preferences";
    String persistedSessionPreferencesName = "rh_mosdk_session_preferences_persisted";

    /**
     * Constants whose values name the app URL, revision panel visibility, revision mode and stylus
     * use. Implementations read them through the interface.
     */
    String appUrl = "wps_app_url";
    String revisionPanelVisible = "wps_revision_panel_visible";
    String revisionMode = "wps_revision_mode";
    String useStylus = "wps_use_stylus";

    /**
     * The open overloads differ only in which optional inputs are given. Each pairs a Params
     * object or a server address with an optional token and extras.
     */
    void open(Params params, CustomFields customFields);
    void open(String server, String token, CustomFields customFields);
    /**
     * This overload takes appWebPath where the open overloads below take appUrl; both are plain
     * strings.
     */
    void open(String server, String token, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String appWebPath);
    void open(String server, String token);
    void open(String server, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields);
    void open(String server, String token,
              FTPUploadingConfig ftpUploadingConfig);
    void open(String server, String token,
              FTPUploadingConfig ftpUploadingConfig,
              Params.OfficeVersion officeVersion);
    void open(String server, String token,
              FTPUploadingConfig ftpUploadingConfig,
              Params.OfficeVersion officeVersion,
              String appUrl);
    void open(String server, String token,
              Params.OfficeVersion officeVersion);
    void open(String server, String token, String rev,
              CustomFields customFields,
              Params.OfficeVersion officeVersion);
    void open(String server, String token, String rev,
              CustomFields customFields,
              Params.OfficeVersion officeVersion,
              String appUrl);

    /**
     * close and getContext are the only members without document inputs.
     */
    void close();

    Context getContext();

    /**
     * The save overloads accept the same combinations of optional inputs as open.
     */
    void save(Params params, CustomFields customFields);
    void save(String server, String token, CustomFields customFields);
    void save(String server, String token,
              FTPUploadingConfig ftpUploadingConfig,
              CustomFields customFields,
              Params.OfficeVersion officeVersion,
              String appUrl);
    void save(String server,
              FTPUploadingConfig ftpUploadingConfig,
              CustomFields customFields);
    void save(String server, String token,
              FTPUploadingConfig ftpUploadingConfig);
    void save(String server, String token,
              FTPUploadingConfig ftpUploadingConfig,
              Params.OfficeVersion officeVersion,
              String appUrl);
    void save(String server, String token, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion);
    void save(String server, String token, String rev, CustomFields customFields, Params.OfficeVersion officeVersion, String appUrl);
    void save(String server, String token, String rev, CustomFields customFields, Params.OfficeVersion officeVersion);
    void save(String server, String token, String rev, CustomFields customFields);

    /**
     * The create overloads take the same inputs as open, with or without a revision string.
     */
    void create(Params params, CustomFields customFields);
    void create(String server, String token, CustomFields customFields);
    void create(String server, String token,
                FTPUploadingConfig ftpUploadingConfig,
                CustomFields customFields,
                Params.OfficeVersion officeVersion,
                String appUrl);
    void create(String server,
                FTPUploadingConfig ftpUploadingConfig, CustomFields customFields);
    void create(String server, String token, String rev, CustomFields customFields);
    void create(String server, String token, String rev,
                CustomFields customFields, Params.OfficeVersion officeVersion, String appUrl);
    void create(String server, String token, String rev,
                CustomFields customFields,
                Params.OfficeVersion officeVersion);

    /**
     * Each print overload requires CustomFields and Params.OfficeVersion; the app URL is optional.
     */
    void print(String server, String token,
               FTPUploadingConfig ftpUploadingConfig, CustomFields customFields,
               Params.OfficeVersion officeVersion, String appUrl);
    void print(String server, String token, String rev,
               CustomFields customFields, Params.OfficeVersion officeVersion, String appUrl);
    void print(String server, String token, String rev,
               CustomFields customFields, Params.OfficeVersion officeVersion);

    /**
     * convert always takes a revision string, with an optional app URL.
     */
    void convert(String server, String token, String rev, CustomFields customFields, Params.OfficeVersion officeVersion);
    void convert(String server, String token, String rev, CustomFields customFields, Params.OfficeVersion officeVersion, String appUrl);

    /**
     * export matches convert's inputs, except that its last optional string is named appWebPath.
     */
    void export(String server, String token, String rev, CustomFields customFields,
                Params.OfficeVersion officeVersion);
    void export(String server, String token, String rev, CustomFields customFields,
                Params.OfficeVersion officeVersion, String appWebPath);

    /**
     * Each getter returns an object of the matching WPS parameter type, for the caller to read or
     * adjust.
     */
    WPSWordParameters getWordParameters();
    WPSExcelParameters getExcelParameters();
    WPSPresentationParameters getPresentationParameters();
    WPSMenuBarViewHiddenList getMenuBarHiddenList();
    WPSMenuBarViewDisabledList getMenuBarDisabledList();
    WPSDisallowedActionList getDisallowedActions();

    /**
     * The two WPS editions the install and version checks can ask about.
     */
    enum WPSAppEdition {
        PROFESSIONAL, PERSONAL
    }

    /**
     * Both checks take the caller's PackageManager, the platform service for querying installed
     * packages, together with the edition to check.
     */
    boolean isInstalled(PackageManager packageManager, WPSAppEdition edition);
    boolean isVersionSupported(PackageManager packageManager, WPSAppEdition edition);
}
