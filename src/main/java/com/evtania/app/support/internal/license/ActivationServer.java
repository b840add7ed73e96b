package com.evtania.app.support.internal.license;

/**
 * A licence (activation) server: its address, its API version and whether its answer's signature
 * is left unchecked.
 */
public class ActivationServer {

    /**
     * V2 answers the result in plain JSON fields (/oa/v2/verify); V3 answers an encoded, signed
     * result (/verify).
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
     * The server address without a trailing "/"; the endpoint path is appended to it.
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
