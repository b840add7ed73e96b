/*
 * Turns JSON arguments into office document actions for a hosting Activity. Arguments go into an
 * OfficeArgsExtractor; setCustomProperties reads them and broadcasts any custom properties at
 * once, while launch later hops to the UI thread, parses the arguments, registers the named data
 * providers and dispatches on the method name to the agent's Word, Excel, PowerPoint or PDF
 * operations, a license store or a WPS install check. The Activity is held weakly, so every entry
 * point checks it is still alive and returns otherwise. launch acts on whatever the extractor
 * holds at that time, so it is filled first via withJSON, setCustomProperties or a supplied
 * extractor.
 */
package com.evtania.app.web.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.AbstractPDFDocumentsAgent;
import com.evtania.app.support.AbstractWPSDocumentsAgent;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.WPSOfficeAgent;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.web.args.OfficeArgsExtractor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeWebLauncherImpl implements OfficeWebLauncher {

    public static final String displayName = "示例 移动编辑";

    /**
     * Default extractor; withArgsExtractor replaces it with the caller's instance, after which
     * setCustomProperties reads into that one.
     */
    private OfficeArgsExtractor argsExtractor = new OfficeArgsExtractor();

    /**
     * Weak, so this reference alone does not keep the Activity alive; get() can return null at any
     * later call.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Private: instances come only from the two factories below.
     */
    private OfficeWebLauncherImpl(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Uses the given extractor as is; nothing is read or broadcast here, so launch will use
     * whatever it already holds.
     */
    public static OfficeWebLauncher withArgsExtractor(Activity activity,
                                                      OfficeArgsExtractor argsExtractor) throws JSONException {
        OfficeWebLauncherImpl launcher = new OfficeWebLauncherImpl(activity);
        launcher.argsExtractor = argsExtractor;
        return launcher;
    }

    /**
     * Reads the JSON into the default extractor immediately, which may also send the
     * custom-properties broadcast before the launcher is returned.
     */
    public static OfficeWebLauncher withJSON(Activity activity,
                                             JSONObject jsonObject) throws JSONException {
        OfficeWebLauncherImpl launcher = new OfficeWebLauncherImpl(activity);
        launcher.setCustomProperties(jsonObject);
        return launcher;
    }

    @Override
    public void setCustomProperties(JSONObject jsonObject) throws JSONException {
        // Reading happens before the Activity check, so the extractor is updated even when no
        // broadcast can be sent.
        argsExtractor.read(jsonObject);
        Activity activity = activityRef.get();
        if(activity == null){
            return;
        }
        Map<String, String> customProperties = argsExtractor.getCustomProperties();
        if(customProperties != null && !customProperties.isEmpty()){
            // Broadcast the properties as numbered Key/Value extras, starting at 1
            final Set<String> keys = customProperties.keySet();
            final int size = keys.size();
            Intent intent = new Intent("RH.SetCustomProperties");
            intent.putExtra("Size", size);
            // index is bumped before use, so with two keys a and b the intent carries Size=2,
            // Key1=a, Value1=a's value, Key2=b, Value2=b's value; the numbering follows the map's
            // keySet iteration order.
            int index = 0;
            for(String key : keys){
                index++;
                intent.putExtra("Key" + (index), key);
                intent.putExtra("Value" + (index), customProperties.get(key));
            }
            activity.sendBroadcast(intent);

        }
    }

    @Override
    public void launch(DocumentsCompatAgent agent) {
        Activity activity = activityRef.get();
        if(activity == null){
            return;
        }
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise, so parsing and the agent calls below always happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeAction(agent);
            }
        });
    }

    /**
     * Looks up the class by name without initializing it and registers it with the shared
     * DocumentsLibrary only if it is a DocumentDataProvider; a missing class, a load failure or a
     * non-provider class is skipped without any error.
     */
    private void registerDataProvider(Context context, String providerClassFullName) {
        Class<DocumentDataProvider> dataProviderClass = null;
        try {
            Class<?> clazz = Class.forName(providerClassFullName, false,
                    OfficeWebLauncherImpl.class.getClassLoader());
            if (DocumentDataProvider.class.isAssignableFrom(clazz)) {
                // The unchecked cast is guarded by the isAssignableFrom test above.
                dataProviderClass = (Class<DocumentDataProvider>) clazz;
            }
        } catch (Exception ex) {
            // class not found or not loadable: the provider is skipped
        }

        if (dataProviderClass != null) {
            DocumentsLibrary.getInstance().registerProvider(context, dataProviderClass);
        }
    }

    /**
     * Case-insensitive: "Cn" or "cn" gives PERSONAL; any other value, including null, gives
     * PROFESSIONAL.
     */
    private WPSOfficeAgent.WPSAppEdition resolveEdition(String edition) {
        if ("Cn".equalsIgnoreCase(edition)) {
            return WPSOfficeAgent.WPSAppEdition.PERSONAL;
        } else {
            return WPSOfficeAgent.WPSAppEdition.PROFESSIONAL;
        }
    }

    private void executeAction(DocumentsCompatAgent agent) {
        Activity activity = activityRef.get();
        if(activity == null){
            return;
        }
        // parse runs before every getter, so the values read below come from the parsed arguments.
        argsExtractor.parse();
        final String method = argsExtractor.getMethod();
        String saveFilePath = argsExtractor.getSaveFilePath();
        String sourceURL = argsExtractor.getSourceURL();
        String localCopyFileId = argsExtractor.getLocalCopyFileId();
        String watermarkText = argsExtractor.getWatermarkText();
        final CustomFields customFields = argsExtractor.getCustomFields();
        final CustomFields customData = argsExtractor.getCustomData();
        final Params.OfficeVersion officeVersion = argsExtractor.getOfficeVersion();
        final WPSWordParameters wordParameters = argsExtractor.getWordParameters();
        final PDFSettings pdfSettings = argsExtractor.getPdfSettings();

        final List<String> dataProviders = argsExtractor.getDataProviders();
        // Providers are registered before the dispatch, so they are in place when the agent call
        // runs; a null or empty list skips this.
        if (dataProviders != null && !dataProviders.isEmpty()) {
            for (String dataProvider : dataProviders) {
                registerDataProvider(activity, dataProvider);
            }
        }
        // Custom fields are set for every method, including the license and install-check
        // branches.
        agent.withCustomFields(customFields);
        // Dispatch on the requested method name
        if ("createNewWordInternal".equals(method)) {
            // The callback hands back the Word parameters captured above when the service asks for
            // them.
            agent.wordService(new WPSWordParametersCallback() {
                @Override
                public WPSWordParameters prepare() {
                    return wordParameters;
                }
            }).saveWithFields(saveFilePath, localCopyFileId, customData);
        } else if ("openWordFromURLInternal".equals(method)) {
            agent.withCustomFields(customFields).wordService(new WPSWordParametersCallback() {
                @Override
                public WPSWordParameters prepare() {
                    return wordParameters;
                }
            }).exportAs(saveFilePath,sourceURL, localCopyFileId, customData, officeVersion);
        } else if ("createNewExcelInternal".equals(method)) {
            ((AbstractWPSDocumentsAgent) agent.withCustomFields(customFields)).createExcel(saveFilePath, localCopyFileId, customData);
        } else if ("openExcelFromURLInternal".equals(method)) {
            agent.withCustomFields(customFields).openRemoteExcel(saveFilePath, sourceURL, localCopyFileId, customData, officeVersion);
        } else if ("createNewPowerPointInternal".equals(method)) {
            agent.withCustomFields(customFields).createPresentation(saveFilePath, localCopyFileId, customData);
        } else if ("openPowerPointFromURLInternal".equals(method)) {
            agent.withCustomFields(customFields).openRemotePresentation(saveFilePath, sourceURL, localCopyFileId, customData, officeVersion);
        } else if("openPDFFromURLInternal".equals(method)){
            // A PDF request is built by hand: remote source, PDF type, the save path as file name,
            // the local copy id as document id, and a fixed Normal edit mode.
            Params params = new Params(Params.SourceType.REMOTE);
            params.setRawFileType(Params.RawFileType.PDF);
            params.setRemoteUrl(sourceURL);
            params.setDocumentId(localCopyFileId);
            params.setFileName(saveFilePath);
            params.setWatermarkText(watermarkText);
            params.setEditMode("Normal");
            // This method requires the passed agent to be a PDF agent for the cast to succeed.
            AbstractPDFDocumentsAgent pdfAgent = (AbstractPDFDocumentsAgent) agent.withCustomFields(customFields);
            pdfAgent.save(params, pdfSettings, customData);
        } else if ("setLicenseInternal".equals(method)) {
            // Both values go to a private preferences file; apply writes asynchronously, so
            // finishing right after does not wait for the disk write.
            activity.getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE)
                    .edit()
                    .putString("license1", argsExtractor.o())
                    .putString("license2", argsExtractor.p())
                    .apply();
            // Only this branch and the install check finish the Activity; the document branches
            // and an unmatched method leave it open.
            activity.finish();
        } else if ("isWPSAppInstalledInternal".equals(method)) {
            final WPSOfficeAgent.WPSAppEdition edition = this.resolveEdition(argsExtractor.getEdition());
            // The agent must be a WPS agent here; the edition chosen above decides which app is
            // checked.
            boolean wpsInstalled = ((AbstractWPSDocumentsAgent) agent).isInstalled(activity.getPackageManager(), edition);
            String message = null;
            String status = wpsInstalled ? "已安装" : "尚未安装";
            // resolveEdition returns only these two values, so message is always set; it joins a
            // per-edition label with the status text chosen above.
            switch (edition) {
                case PERSONAL:
                    message = "WPS 个人版应用" + status;
                    break;
                case PROFESSIONAL:
                    message = "WPS 企业版应用" + status;
                    break;
            }
            // The result is shown as a long toast rather than returned to the caller.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
