/*
 * Adds two kinds of document handling on top of the shared agent. Image documents open in the
 * device's viewer through a file provider URI. The public open, save, create, print, convert and
 * export overloads that have a body each forward to one abstract Word, Excel or presentation
 * operation, chosen by their parameter list, and the concrete WPS agent does the work. Closing a
 * document in WPS needs the bound office service and broadcasts a close event for this session. A
 * ServiceDisconnectedException reported with a document pending launches the WPS starter screen,
 * and the later WPS_APP_STARTED event reopens that document through openWithParams.
 */
package com.evtania.app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.networking.utils.Utils;
import com.evtania.app.office.wps.ServiceDisconnectedException;
import com.evtania.app.office.wps.event.WPSAppStartedEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnCloseEvent;
import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.view.WPSAppStarter;
import com.evtania.app.support.view.WPSInvokingActivity;

import java.io.File;

/**
 * Opens image documents, and holds the entry points of the Office document interface
 * ({@link WPSOfficeAgent}): each open/save/create/print/convert/export overload maps, by its
 * arguments, to creating, opening locally or opening remotely a Word, Excel or presentation document.
 */
public abstract class AbstractImageDocumentAgent extends AbstractDocumentsAgent {

    // ---- the document operations (implemented by the WPS agent) ----

    public abstract void openRemoteWord(Params params, CustomFields customFields);

    /**
     * These remote operations take prepared Params; the Params entry points below route open to
     * the Word one, save to the Excel one and create to the presentation one.
     */
    public abstract void openRemoteExcel(Params params, CustomFields customFields);

    public abstract void openRemotePresentation(Params params, CustomFields customFields);

    /**
     * The create overloads take either a user name with custom fields or an FTPUploadingConfig as
     * the upload target; the String-based entry points pass their server argument here as the file
     * name.
     */
    public abstract void createWord(String fileName, String user, CustomFields customFields);

    public abstract void createWord(String fileName, FTPUploadingConfig config, CustomFields customFields);

    /**
     * The openLocalWord ladder adds an Office version and then a document id step by step; the
     * shortest form takes only a name and a path.
     */
    public abstract void openLocalWord(String fileName, String filePath);

    public abstract void openLocalWord(String fileName, String filePath, Params.OfficeVersion version);

    public abstract void openLocalWord(String fileName, String filePath, String user, CustomFields customFields);

    public abstract void openLocalWord(String fileName, String filePath, String user, CustomFields customFields,
                                       Params.OfficeVersion version);

    public abstract void openLocalWord(String fileName, String filePath, String user, CustomFields customFields,
                                       Params.OfficeVersion version, String documentId);

    public abstract void openLocalWord(String fileName, String filePath, FTPUploadingConfig config);

    public abstract void openLocalWord(String fileName, String filePath, FTPUploadingConfig config,
                                       Params.OfficeVersion version);

    public abstract void openLocalWord(String fileName, String filePath, FTPUploadingConfig config,
                                       Params.OfficeVersion version, String documentId);

    /**
     * The openRemoteWord overloads follow the openLocalWord shapes: a user-and-fields form and an
     * FTPUploadingConfig form, each optionally followed by a version and a document id.
     */
    public abstract void openRemoteWord(String fileName, String filePath, String user, CustomFields customFields);

    public abstract void openRemoteWord(String fileName, String filePath, String user, CustomFields customFields,
                                        Params.OfficeVersion version);

    public abstract void openRemoteWord(String fileName, String filePath, String user, CustomFields customFields,
                                        Params.OfficeVersion version, String documentId);

    public abstract void openRemoteWord(String fileName, String filePath, FTPUploadingConfig config);

    public abstract void openRemoteWord(String fileName, String filePath, FTPUploadingConfig config,
                                        Params.OfficeVersion version);

    public abstract void openRemoteWord(String fileName, String filePath, FTPUploadingConfig config,
                                        Params.OfficeVersion version, String documentId);

    public abstract void createExcel(String fileName, String user, CustomFields customFields);

    public abstract void createExcel(String fileName, FTPUploadingConfig config, CustomFields customFields);

    /**
     * The Excel and presentation open operations always take custom fields and a version; their
     * FTPUploadingConfig forms also always take the document id.
     */
    public abstract void openLocalExcel(String fileName, String filePath, String user, CustomFields customFields,
                                        Params.OfficeVersion version);

    public abstract void openLocalExcel(String fileName, String filePath, String user, CustomFields customFields,
                                        Params.OfficeVersion version, String documentId);

    public abstract void openLocalExcel(String fileName, String filePath, FTPUploadingConfig config,
                                        CustomFields customFields, Params.OfficeVersion version, String documentId);

    public abstract void openRemoteExcel(String fileName, String filePath, String user, CustomFields customFields,
                                         Params.OfficeVersion version);

    public abstract void openRemoteExcel(String fileName, String filePath, String user, CustomFields customFields,
                                         Params.OfficeVersion version, String documentId);

    public abstract void openRemoteExcel(String fileName, String filePath, FTPUploadingConfig config,
                                         CustomFields customFields, Params.OfficeVersion version, String documentId);

    public abstract void createPresentation(String fileName, String user, CustomFields customFields);

    public abstract void createPresentation(String fileName, FTPUploadingConfig config, CustomFields customFields);

    public abstract void openLocalPresentation(String fileName, String filePath, String user,
                                               CustomFields customFields, Params.OfficeVersion version);

    public abstract void openLocalPresentation(String fileName, String filePath, String user,
                                               CustomFields customFields, Params.OfficeVersion version,
                                               String documentId);

    public abstract void openLocalPresentation(String fileName, String filePath, FTPUploadingConfig config,
                                               CustomFields customFields, Params.OfficeVersion version,
                                               String documentId);

    public abstract void openRemotePresentation(String fileName, String filePath, String user,
                                                CustomFields customFields, Params.OfficeVersion version);

    public abstract void openRemotePresentation(String fileName, String filePath, String user,
                                                CustomFields customFields, Params.OfficeVersion version,
                                                String documentId);

    public abstract void openRemotePresentation(String fileName, String filePath, FTPUploadingConfig config,
                                                CustomFields customFields, Params.OfficeVersion version,
                                                String documentId);

    /**
     * These lists configure the WPS menu bar and the disallowed actions; the public
     * getMenuBarHiddenList, getMenuBarDisabledList and getDisallowedActions below forward to them.
     */
    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    public abstract WPSDisallowedActionList getDisallowedActionList();

    public abstract void clearSessionPreferences();

    /**
     * Reports whether the given WPS edition is installed, checked through the PackageManager the
     * caller supplies.
     */
    public abstract boolean isInstalled(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition edition);

    /** The bound WPS document service, or null when not bound */
    abstract OfficeService getOfficeService();

    /** PDF: downloads the remote document, then opens it in the editor */
    public abstract void save(Params params, PDFSettings settings, CustomFields fields);

    // ---- WPSOfficeAgent entry points ----

    public void open(Params params, CustomFields customFields) {
        // All three Params overloads go to a remote operation; only the document kind differs
        // between open, save and create.
        openRemoteWord(params, customFields);
    }

    public void save(Params params, CustomFields customFields) {
        openRemoteExcel(params, customFields);
    }

    public void create(Params params, CustomFields customFields) {
        openRemotePresentation(params, customFields);
    }

    public void open(String server, String token, CustomFields customFields) {
        // In the three-argument String overloads, server becomes the file name and token the user
        // name of a new document: open creates a spreadsheet, save a Word document and create a
        // presentation.
        createExcel(server, token, customFields);
    }

    public void save(String server, String token, CustomFields customFields) {
        createWord(server, token, customFields);
    }

    public void create(String server, String token, CustomFields customFields) {
        createPresentation(server, token, customFields);
    }

    public void open(String server, FTPUploadingConfig config, CustomFields customFields) {
        // This follows the same routing, with an FTPUploadingConfig as the upload target instead
        // of a user name.
        createExcel(server, config, customFields);
    }

    public void save(String server, FTPUploadingConfig config, CustomFields customFields) {
        createWord(server, config, customFields);
    }

    public void create(String server, FTPUploadingConfig config, CustomFields customFields) {
        createPresentation(server, config, customFields);
    }

    public void open(String server, String token) {
        // The two- and three-argument open forms go to openLocalWord, with server as the file name
        // and token as the file path.
        openLocalWord(server, token);
    }

    public void open(String server, String token, Params.OfficeVersion version) {
        openLocalWord(server, token, version);
    }

    public void open(String server, String token, FTPUploadingConfig config) {
        openLocalWord(server, token, config);
    }

    public void save(String server, String token, FTPUploadingConfig config) {
        // With an FTPUploadingConfig, save goes to the remote Word open and the matching open goes
        // to the local one; the forms that add a version and appUrl keep the same split.
        openRemoteWord(server, token, config);
    }

    public void open(String server, String token, FTPUploadingConfig config, Params.OfficeVersion version) {
        openLocalWord(server, token, config, version);
    }

    public void save(String server, String token, FTPUploadingConfig config, Params.OfficeVersion version) {
        openRemoteWord(server, token, config, version);
    }

    public void open(String server, String token, FTPUploadingConfig config, Params.OfficeVersion version,
                     String appUrl) {
        openLocalWord(server, token, config, version, appUrl);
    }

    public void save(String server, String token, FTPUploadingConfig config, Params.OfficeVersion version,
                     String appUrl) {
        openRemoteWord(server, token, config, version, appUrl);
    }

    public void save(String server, String token, String rev, CustomFields customFields) {
        // With a rev string and custom fields, rev is passed on as the user name: save opens Word
        // remotely and create opens it locally.
        openRemoteWord(server, token, rev, customFields);
    }

    public void create(String server, String token, String rev, CustomFields customFields) {
        openLocalWord(server, token, rev, customFields);
    }

    public void open(String server, String token, String rev, CustomFields customFields,
                     Params.OfficeVersion version) {
        // The five-argument rev forms split by verb: open and save pick local or remote Word,
        // create and print pick local or remote Excel, and convert and export pick local or remote
        // presentation.
        openLocalWord(server, token, rev, customFields, version);
    }

    public void save(String server, String token, String rev, CustomFields customFields,
                     Params.OfficeVersion version) {
        openRemoteWord(server, token, rev, customFields, version);
    }

    public void create(String server, String token, String rev, CustomFields customFields,
                       Params.OfficeVersion version) {
        openLocalExcel(server, token, rev, customFields, version);
    }

    public void print(String server, String token, String rev, CustomFields customFields,
                      Params.OfficeVersion version) {
        openRemoteExcel(server, token, rev, customFields, version);
    }

    public void convert(String server, String token, String rev, CustomFields customFields,
                        Params.OfficeVersion version) {
        openLocalPresentation(server, token, rev, customFields, version);
    }

    public void export(String server, String token, String rev, CustomFields customFields,
                       Params.OfficeVersion version) {
        openRemotePresentation(server, token, rev, customFields, version);
    }

    public void open(String server, String token, String rev, CustomFields customFields,
                     Params.OfficeVersion version, String appUrl) {
        // The six-argument rev forms keep the same verb split and pass the last String on as the
        // document id.
        openLocalWord(server, token, rev, customFields, version, appUrl);
    }

    public void save(String server, String token, String rev, CustomFields customFields,
                     Params.OfficeVersion version, String appUrl) {
        openRemoteWord(server, token, rev, customFields, version, appUrl);
    }

    public void create(String server, String token, String rev, CustomFields customFields,
                       Params.OfficeVersion version, String appUrl) {
        openLocalExcel(server, token, rev, customFields, version, appUrl);
    }

    public void print(String server, String token, String rev, CustomFields customFields,
                      Params.OfficeVersion version, String appUrl) {
        openRemoteExcel(server, token, rev, customFields, version, appUrl);
    }

    public void convert(String server, String token, String rev, CustomFields customFields,
                        Params.OfficeVersion version, String appUrl) {
        openLocalPresentation(server, token, rev, customFields, version, appUrl);
    }

    public void export(String server, String token, String rev, CustomFields customFields,
                       Params.OfficeVersion version, String appWebPath) {
        openRemotePresentation(server, token, rev, customFields, version, appWebPath);
    }

    public void open(String server, String token, FTPUploadingConfig config, CustomFields customFields,
                     Params.OfficeVersion version, String appWebPath) {
        // The FTPUploadingConfig six-argument forms route by verb as well: open and save go to
        // local or remote presentation, and create and print go to local or remote Excel, each
        // passing the last String as the document id.
        openLocalPresentation(server, token, config, customFields, version, appWebPath);
    }

    public void save(String server, String token, FTPUploadingConfig config, CustomFields customFields,
                     Params.OfficeVersion version, String appUrl) {
        openRemotePresentation(server, token, config, customFields, version, appUrl);
    }

    public void create(String server, String token, FTPUploadingConfig config, CustomFields customFields,
                       Params.OfficeVersion version, String appUrl) {
        openLocalExcel(server, token, config, customFields, version, appUrl);
    }

    public void print(String server, String token, FTPUploadingConfig config, CustomFields customFields,
                      Params.OfficeVersion version, String appUrl) {
        openRemoteExcel(server, token, config, customFields, version, appUrl);
    }

    /**
     * Ends the current document session.
     */
    public void close() {
        closeSession();
    }

    public WPSMenuBarViewHiddenList getMenuBarHiddenList() {
        return getMenuBarViewHiddenList();
    }

    public WPSMenuBarViewDisabledList getMenuBarDisabledList() {
        return getMenuBarViewDisabledList();
    }

    public WPSDisallowedActionList getDisallowedActions() {
        return getDisallowedActionList();
    }

    // ---- closing the document in WPS ----

    /**
     * Closes the document in WPS: while the WPS document service is bound, the document counts as closed
     * (this session's WPS_FILE_CLOSED event is sent, the listeners told and the session ended); when it
     * is not bound, RemoteException is thrown.
     */
    private void closeOfficeDocument(String path) throws RemoteException {
        // Without a bound service, the call fails with RemoteException before any event is sent,
        // so callers of the three close methods must handle it.
        if (getOfficeService() == null) {
            throw new RemoteException("WPS 文档服务未连接");
        }
        // The closed path travels in a WPSDocumentOnCloseEvent tagged with this agent's sessionId,
        // so receivers can match the event to its session.
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.WPS_FILE_CLOSED,
                new WPSDocumentOnCloseEvent(path), sessionId);
    }

    /**
     * The Word, Excel and presentation close methods share one path; the document kind makes no
     * difference to what is sent.
     */
    protected void closeWordDocument(String path) throws RemoteException {
        closeOfficeDocument(path);
    }

    protected void closeExcelDocument(String path) throws RemoteException {
        closeOfficeDocument(path);
    }

    protected void closePresentationDocument(String path) throws RemoteException {
        closeOfficeDocument(path);
    }

    // ---- images ----

    /**
     * Opens a downloaded image in the device's image viewer.
     */
    @Override
    protected void openImage(Params params) {
        Context context = getContext();
        // A missing context, params or file path reports an error and returns before any session
        // state is touched.
        if (context == null || params == null || params.getFilePath() == null) {
            notifyError("无效的参数！");
            return;
        }
        File file = new File(params.getFilePath());
        // The path must name an existing file; a stale path is reported the same way instead of
        // reaching the viewer.
        if (!file.exists()) {
            notifyError("无法打开不存在的文档！");
            return;
        }
        // The parameters are stored and the opening is announced before the viewer starts, so a
        // viewer that fails to launch still leaves a recorded session, which notifyException then
        // reports as failed.
        rememberParams(params);
        onParamsPrepared(params);
        try {
            // The authority is the package name plus ".OfficeFileProvider": package a.b gives
            // a.b.OfficeFileProvider. If no provider is declared for that authority, getUriForFile
            // throws IllegalArgumentException, which is caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".OfficeFileProvider", file);
            Intent view = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the file name through Utils.getMimeType, so the file
            // extension decides which viewers can take the file.
            view.setDataAndType(uri, Utils.getMimeType(file.getName()));
            // NEW_TASK allows the start from a context that is not an Activity; the read grant
            // lets the viewer open the content URI.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(view);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // A missing viewer and an unresolvable file both end as an open failure for the
            // listeners.
            notifyException(e);
        }
    }

    // ---- starting WPS ----

    /**
     * The placeholder screen while WPS is called; "Params" in the extras is the document being opened.
     */
    protected void showInvokingScreen(Bundle extras) {
        Context context = getContext();
        // Without a context, nothing is shown and no error is raised.
        if (context != null) {
            Intent invoking = new Intent(context, WPSInvokingActivity.class);
            invoking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All of the caller's extras are copied, so the screen finds the document under the
            // "Params" key the caller put in.
            invoking.putExtras(extras);
            context.startActivity(invoking);
        }
    }

    /**
     * When the WPS document service can't start, opens the screen that restarts WPS; once WPS has
     * started (WPS_APP_STARTED) the document is opened again.
     */
    @Override
    protected void reportError(Throwable t) {
        // Params are read before the base handling runs, so the starter gets the parameters that
        // were held when the failure arrived.
        Params params = getParams2();
        super.reportError(t);
        Context context = getContext();
        // Only a lost WPS service connection with a document pending triggers the restart; other
        // errors end after the base logging and the open-failure notice.
        if (t instanceof ServiceDisconnectedException && params != null && context != null) {
            Intent starter = new Intent(context, WPSAppStarter.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            starter.putExtra("params", params);
            starter.putExtra("session", sessionId);
            // The edition is sent by its enum name: OFFICE_ENT products ask for PROFESSIONAL, and
            // every other product asks for PERSONAL.
            starter.putExtra("edition", (getProduct() == Product.OFFICE_ENT
                    ? WPSOfficeAgent.WPSAppEdition.PROFESSIONAL : WPSOfficeAgent.WPSAppEdition.PERSONAL).name());
            context.startActivity(starter);
        }
    }

    // ---- events ----

    @Override
    protected void onInternalEvent(InternalEventType.TypeName eventType, Parcelable payload,
                                   SerializableSessionId sessionId) {
        // The base handler runs first for every event, then the restart case, then the subclass
        // hook.
        super.onInternalEvent(eventType, payload, sessionId);
        // After a WPS restart, the event carries the pending params; a payload with null params is
        // ignored rather than reopened.
        if (eventType == InternalEventType.TypeName.WPS_APP_STARTED && payload instanceof WPSAppStartedEvent
                && ((WPSAppStartedEvent) payload).getParams() != null) {
            // Reopening goes straight to openWithParams, the WPS open path for an Office document
            // that is already local.
            openWithParams(((WPSAppStartedEvent) payload).getParams());
        }
        // onBroadcastEvent sees every event, including WPS_APP_STARTED after the reopen has been
        // started.
        onBroadcastEvent(eventType, payload, sessionId);
    }

    /**
     * This session's internal events, handled by each kind of agent as it needs.
     */
    protected void onBroadcastEvent(InternalEventType.TypeName eventType, Parcelable payload,
                                    SerializableSessionId sessionId) {
    }
}
