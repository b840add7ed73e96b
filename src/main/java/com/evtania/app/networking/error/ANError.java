package com.evtania.app.networking.error;

/**
 * A network request error. c() is its kind: "connectionError", "responseFromServerError", "parseError"
 * or "requestCancelledError" (the request was cancelled); b() is the HTTP status (0 without an answer).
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

    /** The HTTP status */
    public int b() {
        return errorCode;
    }

    /** The error kind */
    public String c() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
