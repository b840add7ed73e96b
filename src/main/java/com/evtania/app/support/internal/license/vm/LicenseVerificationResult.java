package com.evtania.app.support.internal.license.vm;

/**
 * The result of a serial number verification. Only CREATED, OK and IGNORED mean a usable licence.
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum LicenseVerificationResult {
    CREATED(0, "授权已创建"),
    OK(1, "授权有效"),
    IGNORED(2, "授权校验已忽略"),
    ERROR(-1, "授权校验失败"),
    EXPIRED(-2, "授权已过期"),
    INVALID_SOURCE(-3, "授权来源无效"),
    LOCKED(-4, "授权已被锁定"),
    LOW_VALUE(-5, "授权数量不足"),
    NOT_FOUND(-6, "序列号不存在"),
    NETWORK_ERROR(-7, "无法连接授权服务器"),
    INVALID_SERVER(-8, "授权服务器不可信");

    private final int code;
    private final String description;

    LicenseVerificationResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public boolean valid() {
        return this == CREATED || this == OK || this == IGNORED;
    }

    /**
     * The result the server answers: a constant name (any case) or a result code, such as "OK", "expired",
     * "-2". null when it is not recognised.
     */
    public static LicenseVerificationResult fromValue(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (LicenseVerificationResult result : values()) {
            if (result.name().equalsIgnoreCase(text) || String.valueOf(result.code).equals(text)) {
                return result;
            }
        }
        return null;
    }

    /**
     * A short text for the user; null counts as a failed verification.
     */
    public static String toShortString(LicenseVerificationResult result) {
        return (result == null ? ERROR : result).description;
    }
}
