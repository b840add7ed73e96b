package com.evtania.app.networking.error;

/**
 * 网络请求错误。c() 是错误类别："connectionError"、"responseFromServerError"、"parseError" 或
 * "requestCancelledError"（请求被取消）；b() 是 HTTP 状态码（没有应答时为 0）。
 */
public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";
    public static final String CANCELLED = "requestCancelledError";

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    public ANError(int errorCode, String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " (" + errorCode + ")" : "")
                + (cause != null && cause.getMessage() != null ? ": " + cause.getMessage() : ""), cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    /** HTTP 状态码 */
    public int b() {
        return errorCode;
    }

    /** 错误类别 */
    public String c() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
