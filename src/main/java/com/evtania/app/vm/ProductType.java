package com.evtania.app.vm;

/**
 * 授权对应的产品类型。授权服务器以名称回传，未知或缺省时为 UNKNOWN。
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum ProductType {
    UNKNOWN
}
