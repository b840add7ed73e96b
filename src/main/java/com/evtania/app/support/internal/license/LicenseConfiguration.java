package com.evtania.app.support.internal.license;

/**
 * The licence server. The default one is on this machine (http://127.0.0.1:8080); the system
 * property "evtania.license.server" gives another address (a custom server). Both use the V3 API,
 * whose answer counts only when it carries the server's signature: the property changes where the
 * check asks, never what it trusts.
 */
public final class LicenseConfiguration {
    public static final String SERVER_PROPERTY = "evtania.license.server";
    static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private LicenseConfiguration() {
    }

    public static boolean isCustomServerEnabled() {
        String url = System.getProperty(SERVER_PROPERTY);
        return url != null && url.trim().length() > 0;
    }

    public static ActivationServer getCustomServer() {
        return new ActivationServer(System.getProperty(SERVER_PROPERTY), ActivationServer.ApiVersion.V3, false);
    }

    public static ActivationServer getDefaultServer() {
        return new ActivationServer(DEFAULT_SERVER, ActivationServer.ApiVersion.V3, false);
    }
}
