/*
 * Opens office documents through the DocumentsLibrary agent. openDocument activates the library
 * with the serial stored under "oa_ntko_code", and only a successful activation reaches open. open
 * picks a Word or Excel service from a lowercased path and builds the service's parameters from a
 * JSON string. getInstance builds the agent and its lifecycle listener once, and every later open
 * shares them; destroy releases the library instance and clears both so the next open builds them
 * again. A failed activation posts a DocumentEvent on the app event bus, and retrieveLicense only
 * logs the outcome of a license query.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;

import java.util.Date;

public class DocumentsCompatAgentManager {
    /**
     * Shared agent, built lazily by getInstance with the serial stored at that moment; a later
     * change to the stored serial does not reach it until destroy clears it.
     */
    public static DocumentsCompatAgent agent;

    public static boolean activated = false;
    /**
     * Refreshed from shared preferences on every call to getInstance and to openDocument.
     */
    private static String ntkoCode;
    private static String wpsCode;


    /**
     * Added to the agent once, right after the agent is first built; it only logs which kind of
     * document was opened.
     */
    public static LifecycleListenerImpl lifecycleListener;


    /**
     * Re-reads both stored codes on each call but builds the agent only when none exists, so the
     * agent keeps the serial that was stored when it was first created, at startup or after
     * destroy.
     */
    private static DocumentsCompatAgent getInstance(Activity context) {

        ntkoCode = (String) SharedPreferencesUtils.getParam(context, "oa_ntko_code", "");
        wpsCode = (String) SharedPreferencesUtils.getParam(context, "oa_wps_code", "");
        if (agent == null) {
            agent = DocumentsLibrary.getInstance().obtainAgent(context).initWithSerialNumbers(Product.OFFICE_ENT, ntkoCode, "");
            Logger.getLogger().d("DocumentsCompatAgentManager_ntkoCode:" + ntkoCode);
        }

        // Checked separately so the listener is added to the agent a single time; destroy nulls
        // both fields together, so a rebuilt agent also gets a new listener.
        if (lifecycleListener == null) {
            lifecycleListener = new LifecycleListenerImpl() {
                @Override
                public void onSaveAsDocument(String fullPath) {

                }

                @Override
                public void onDocumentOpened(int type, Params.RawFileType rawFileType) {

                    Logger.getLogger().e("WPS LifeCycle Listener onDocumentOpened");
                    // Only documents of MSO type are classified; each matching file kind writes
                    // one log line and nothing else happens.
                    if (Params.DocType.MSO.getType() == type) {
                        Logger.getLogger().e("WPS LifeCycle Listener !");
                        if (Params.RawFileType.WORD.equals(rawFileType) || Params.RawFileType.WORD_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener WORD");
                        }

                        if (Params.RawFileType.EXCEL.equals(rawFileType) || Params.RawFileType.EXCEL_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener EXCEL");
                        }

                        if (Params.RawFileType.POWER_POINT.equals(rawFileType) || Params.RawFileType.POWER_POINT_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener PPT");
                        }

                        if (Params.RawFileType.PDF.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener PDF");
                        }
                    }

                }

            };
            agent.addLifecycleListener(lifecycleListener);
        }

        return agent;
    }


    /**
     * The service is chosen from path alone, testing "doc" before "xls": "/files/Report.DOCX"
     * becomes "/files/report.docx" and takes the Word branch, and a path with "doc" anywhere, even
     * in a folder name, takes it too. A path matching neither opens nothing. The JSON is read
     * later, inside prepare, when the service asks for parameters.
     */
    private static void open(Activity context, String title, String displayName, String filePath, String path,
                             final String jsonParams) {

        // The username becomes the Word watermark; the given default is used when the key is
        // absent.
        String username = JSONUtils.getString(jsonParams, "username", "");

        path = path.toLowerCase();
        if (path.contains("doc") || path.contains("docx")) {
            getInstance(context)
                    .wordService(new WPSWordParametersCallback() {

                        @Override
                        public WPSWordParameters prepare() {

                            // readOnly defaults to 1, so JSON without it opens ReadOnly. With
                            // readOnly 0 the mode is EditMode unless openInEditMode and
                            // enableHandWrite are both present and not 1: {readOnly:0,
                            // openInEditMode:0, enableHandWrite:0} gives Normal, but {readOnly:0,
                            // openInEditMode:0} gives EditMode because enableHandWrite defaults to
                            // 1.
                            int readOnly = JSONUtils.getInt(jsonParams, "readOnly", 1);

                            String mode = "EditMode";

                            if (readOnly == 1) {
                                mode = "ReadOnly";
                            } else {
                                int openInEditMode = JSONUtils.getInt(jsonParams, "openInEditMode", 1);
                                if (openInEditMode == 1 || JSONUtils.getInt(jsonParams, "enableHandWrite", 1) == 1)
                                    mode = "EditMode";
                                else mode = "Normal";

                            }

                            // Revision tracking is on only for an explicit 1; the revision panel
                            // is shown whatever this flag is.
                            int enableRevision = JSONUtils.getInt(jsonParams, "enableRevision", 0);
                            boolean revisionEnabled = (enableRevision == 1);

                            WPSWordParameters config = new WPSWordParameters();


                            config.setWatermark(username);
                            config.setRevisionPanelVisible(true);
                            config.setRevisionMode(revisionEnabled);
                            config.setMode(mode);
                            return config;
                        }
                    }).exportAs(title, displayName, filePath, null, Params.OfficeVersion.LATEST);


        } else if (path.contains("xls") || path.contains("xlsx")) {


            getInstance(context)

                    .excelService(new WPSExcelParametersCallback() {
                        @Override
                        public WPSExcelParameters prepare() {

                            // The Excel parameters carry only a fixed password; none of the JSON
                            // settings or the username apply to spreadsheets.
                            WPSExcelParameters config = new WPSExcelParameters();

                            config.setPassword("this-file-is-not-encrypted");
                            return config;
                        }
                    }).exportTo(title, displayName, filePath, null, Params.OfficeVersion.LATEST);


        }


    }

    /**
     * 激活并打开文档
     *
     * @param context            上下文
     * @param documentUrl        文档路径或地址
     * @param documentSecretKey  文档密钥
     * @param displayName        文档显示的名称
     * @param catchedFileAbsPath 打开后本地缓存的绝对路径
     */
    public static void openDocument(final Activity context, final String documentUrl, final String documentSecretKey, final String displayName, final String catchedFileAbsPath, final String jsonParams) {

        // Read fresh here, so activation uses the currently stored serial even when the cached
        // agent was built with an older one.
        ntkoCode = (String) SharedPreferencesUtils.getParam(context, "oa_ntko_code", "");

        DocumentsLibrary.getInstance()
                .activateWithSerials(context, Product.OFFICE_ENT, ntkoCode, "", new DocumentsLibrary.ActivationCallback() {

                    @Override
                    public void onActivation(boolean result) {
                        Logger.getLogger().d("DocumentsCompatAgentManager_onActivation" + result);
                        // Opening happens only inside this callback; the file type is chosen from
                        // catchedFileAbsPath, which lands in open's path parameter.
                        if (result) {

                            open(context, documentUrl, documentSecretKey, displayName, catchedFileAbsPath, jsonParams);

                        } else {
                            Logger.getLogger().e("DocumentsCompatAgentManager_onActivation" + result);
                            // Nothing is opened on failure; a DocumentEvent carrying 5102 is
                            // posted on the app event bus for its subscribers.
                            DocumentEvent documentEvent = new DocumentEvent(5102);
                            AppContextBase.getInstance().getEventBus().post(documentEvent);
                        }
                    }
                });
    }


    /**
     * Releases the library instance for this activity only when an agent exists; an exception
     * while releasing is printed and not rethrown.
     */
    public static void destroy(Activity activity) {
        try {
            if (agent != null) {
                DocumentsLibrary.getInstance().destroyInstance(activity);
            }
        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {
            // Cleared even when the release throws, so the next getInstance() builds a fresh
            // agent and registers a fresh listener on it.
            agent = null;
            lifecycleListener = null;
        }
    }

    /**
     * 文件资源包授权
     *
     * @param code 授权码
     */
    public static void retrieveLicense(Context context, String code) {
        // The callback only logs, and no field changes with the result, so a caller gets nothing
        // back from this method.
        DocumentsLibrary.getInstance().queryLicense(context, code, new DocumentsLibrary.LicenseCallback() {
            @Override
            public void onLicenseNotFound() {
                Logger.getLogger().d("Document--onLicenseNotFound");
            }

            @Override
            public void onLicenseNotValid(String s) {
                Logger.getLogger().d("Document--onLicenseNotValid:" + s);
            }

            @Override
            public void onLicenseRetrieved(String key, String product, int res1, int res2, Date res3) {
                Logger.getLogger().d("Document--onLicenseRetrieved" + key + "--" + product + "i--" + res2 + "--" + res3);
            }

        });
    }
}
