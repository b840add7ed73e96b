package com.evtania.app.support.appcompat;

/**
 * The product the SDK is licensed for: the enterprise edition (OFFICE_ENT) uses WPS Professional,
 * the startup edition (OFFICE_STARTUP) WPS Personal.
 */
public enum Product {
    OFFICE_ENT,
    OFFICE_STARTUP;

    /**
     * The product of that name; OFFICE_ENT when the name is empty or unknown.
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
