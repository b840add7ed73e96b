package com.evtania.app.support.internal.license;

/**
 * 授权（激活）服务器：地址、接口版本，以及是否跳过应答签名校验。
 */
public class ActivationServer {

    /**
     * V2 以 JSON 字段回传校验结果（/oa/v2/verify）；V3 回传签名的编码结果（/verify）。
     */
    public enum ApiVersion {
        V2,
        V3
    }

    private final String baseUrl;
    private final ApiVersion apiVersion;
    private final boolean skipSignatureVerification;

    public ActivationServer(String baseUrl, ApiVersion apiVersion, boolean skipSignatureVerification) {
        String url = baseUrl == null ? "" : baseUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
        this.apiVersion = apiVersion == null ? ApiVersion.V3 : apiVersion;
        this.skipSignatureVerification = skipSignatureVerification;
    }

    /**
     * 不以 "/" 结尾的服务器地址，接口路径直接拼在后面。
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public ApiVersion getApiVersion() {
        return apiVersion;
    }

    public boolean skipsSignatureVerification() {
        return skipSignatureVerification;
    }
}
