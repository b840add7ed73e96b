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
 * 从网页或推送传来的 JSON 中取出移动编辑的调用参数：
 * <pre>
 * {"method": "openWordFromURLInternal", "saveFilePath": "文档名", "sourceURL": "http://...",
 *  "localCopyFileId": "...", "watermarkText": "...", "officeVersion": "LATEST",
 *  "customFields": {...}, "customData": {...}, "customProperties": {...},
 *  "wordParameters": {"mode": "EditMode", "revisionMode": true, "revisionPanelVisible": true,
 *                     "readOnly": false, "documentId": "...", "watermark": "..."},
 *  "pdfSettings": {"initialPage": 0, "zoomScale": 1.0, "readOnly": false, "saveOnClose": true},
 *  "dataProviders": ["类名"], "license1": "...", "license2": "...", "edition": "Cn"}
 * </pre>
 * e(JSON) 读入，t() 解析出各项，其余单字母方法取值。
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
     * 读入调用参数。
     */
    public void e(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no arguments");
        }
        this.json = json;
    }

    /**
     * 解析读入的参数。
     */
    public void t() {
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

    /** 数据加解密实现的类名 */
    public List<String> f() {
        return dataProviders;
    }

    /** 源文档地址 */
    public String g() {
        return sourceURL;
    }

    /** 保存的文档名 */
    public String h() {
        return saveFilePath;
    }

    /** 随打开请求提交的数据 */
    public CustomFields j() {
        return customData;
    }

    /** 自定义（表单）字段 */
    public CustomFields k() {
        return customFields;
    }

    /** 调用的方法名 */
    public String n() {
        return method;
    }

    public String o() {
        return text("license1");
    }

    public String p() {
        return text("license2");
    }

    /** Office 文件格式版本 */
    public Params.OfficeVersion q() {
        return officeVersion;
    }

    public PDFSettings s() {
        return pdfSettings;
    }

    /** 本地副本的文档编号 */
    public String u() {
        return localCopyFileId;
    }

    /** 要广播给文档程序的自定义属性 */
    public Map<String, String> v() {
        return map(json.optJSONObject("customProperties"));
    }

    /** 水印文字 */
    public String w() {
        return watermarkText;
    }

    public WPSWordParameters x() {
        return wordParameters;
    }

    /** WPS 版本："Cn" 为个人版，其它为专业版 */
    public String y() {
        return text("edition");
    }
}
