package com.evtania.app.web.args;

import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes the office web launcher's call arguments from the JSON a web page or a push message sends:
 * <pre>
 * {"method": "openWordFromURLInternal", "saveFilePath": "document name", "sourceURL": "http://...",
 *  "localCopyFileId": "...", "watermarkText": "...", "officeVersion": "LATEST",
 *  "customFields": {...}, "customData": {...}, "customProperties": {...},
 *  "wordParameters": {"mode": "EditMode", "revisionMode": true, "revisionPanelVisible": true,
 *                     "readOnly": false, "documentId": "...", "watermark": "..."},
 *  "pdfSettings": {"initialPage": 0, "zoomScale": 1.0, "readOnly": false, "saveOnClose": true},
 *  "dataProviders": ["class name"], "license1": "...", "license2": "...", "edition": "Cn"}
 * </pre>
 * read(JSON) reads it, parse() parses the entries, the other methods give the values.
 */
public class OfficeArgsExtractor {
    private JSONObject json = new JSONObject();

    private String method;
    private String saveFilePath;
    private String sourceURL;
    private String localCopyFileId;
    private String watermarkText;
    private CustomFields customFields;
    private CustomFields customData;
    private Params.OfficeVersion officeVersion = Params.OfficeVersion.LATEST;
    private WPSWordParameters wordParameters;
    private PDFSettings pdfSettings;
    private List<String> dataProviders = new ArrayList<>();

    public OfficeArgsExtractor() {
    }

    /**
     * Reads the call arguments.
     */
    public void read(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no arguments");
        }
        this.json = json;
    }

    /**
     * Parses the arguments read.
     */
    public void parse() {
        method = text("method");
        saveFilePath = text("saveFilePath");
        sourceURL = text("sourceURL");
        localCopyFileId = text("localCopyFileId");
        watermarkText = text("watermarkText");
        customFields = fields(json.optJSONObject("customFields"));
        customData = fields(json.optJSONObject("customData"));
        String version = text("officeVersion");
        officeVersion = "COMPATIBLE".equalsIgnoreCase(version)
                ? Params.OfficeVersion.COMPATIBLE : Params.OfficeVersion.LATEST;
        wordParameters = word(json.optJSONObject("wordParameters"));
        pdfSettings = pdf(json.optJSONObject("pdfSettings"));
        dataProviders = new ArrayList<>();
        JSONArray providers = json.optJSONArray("dataProviders");
        if (providers != null) {
            for (int i = 0; i < providers.length(); i++) {
                String name = providers.optString(i, null);
                if (name != null && name.trim().length() > 0) {
                    dataProviders.add(name.trim());
                }
            }
        }
    }

    private String text(String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static Map<String, String> map(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key, ""));
            }
        }
        return map;
    }

    private static CustomFields fields(JSONObject object) {
        CustomFields fields = new CustomFields();
        for (Map.Entry<String, String> entry : map(object).entrySet()) {
            fields.addPairs(new CustomFieldKeyPair(entry.getKey(), entry.getValue()));
        }
        return fields;
    }

    private WPSWordParameters word(JSONObject object) {
        WPSWordParameters parameters = new WPSWordParameters();
        if (object != null) {
            if (object.has("mode")) {
                parameters.setMode(object.optString("mode"));
            }
            parameters.setReadOnly(object.optBoolean("readOnly", false));
            parameters.setRevisionMode(object.optBoolean("revisionMode", false));
            parameters.setRevisionPanelVisible(object.optBoolean("revisionPanelVisible", false));
            if (object.has("documentId")) {
                parameters.setDocumentId(object.optString("documentId"));
            }
            if (object.has("watermark")) {
                parameters.setWatermark(object.optString("watermark"));
            }
        }
        if (parameters.getWatermark() == null && watermarkText != null) {
            parameters.setWatermark(watermarkText);
        }
        return parameters;
    }

    private static PDFSettings pdf(JSONObject object) {
        if (object == null) {
            return new PDFSettings();
        }
        PDFSettings settings = new PDFSettings(object.optInt("initialPage", 0),
                (float) object.optDouble("zoomScale", 1.0));
        settings.setReadOnly(object.optBoolean("readOnly", false));
        settings.setSaveOnClose(object.optBoolean("saveOnClose", false));
        return settings;
    }

    /** Class names of the data providers (encryption) */
    public List<String> getDataProviders() {
        return dataProviders;
    }

    /** The source document's address */
    public String getSourceURL() {
        return sourceURL;
    }

    /** The document name to save under */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** Data posted with the open request */
    public CustomFields getCustomData() {
        return customData;
    }

    /** Custom (form) fields */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /** The method called */
    public String getMethod() {
        return method;
    }

    public String o() {
        return text("license1");
    }

    public String p() {
        return text("license2");
    }

    /** The Office file format version */
    public Params.OfficeVersion getOfficeVersion() {
        return officeVersion;
    }

    public PDFSettings getPdfSettings() {
        return pdfSettings;
    }

    /** The document id of the local copy */
    public String getLocalCopyFileId() {
        return localCopyFileId;
    }

    /** Custom properties to broadcast to the document program */
    public Map<String, String> getCustomProperties() {
        return map(json.optJSONObject("customProperties"));
    }

    /** The watermark text */
    public String getWatermarkText() {
        return watermarkText;
    }

    public WPSWordParameters getWordParameters() {
        return wordParameters;
    }

    /** The WPS edition: "Cn" is personal, anything else professional */
    public String getEdition() {
        return text("edition");
    }
}
