package com.evtania.app.vm;

/**
 * 授权状态。授权服务器以名称回传，未知或缺省时为 UNKNOWN。
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum LicenseStatus {
    UNKNOWN
}
