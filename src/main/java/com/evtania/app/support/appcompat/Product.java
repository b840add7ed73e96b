package com.evtania.app.support.appcompat;

/**
 * SDK 授权的产品：企业版办公（OFFICE_ENT）使用 WPS 专业版，创业版（OFFICE_STARTUP）使用 WPS 个人版。
 */
public enum Product {
    OFFICE_ENT,
    OFFICE_STARTUP;

    /**
     * 按名称取得产品，名称为空或未知时为 OFFICE_ENT。
     */
    public static Product safeGet(String name) {
        if (name != null) {
            for (Product product : values()) {
                if (product.name().equalsIgnoreCase(name.trim())) {
                    return product;
                }
            }
        }
        return OFFICE_ENT;
    }
}
