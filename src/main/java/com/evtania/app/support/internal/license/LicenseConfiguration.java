package com.evtania.app.support.internal.license;

/**
 * 授权服务器的设置。默认服务器在本机（http://127.0.0.1:8080）；系统属性
 * "evtania.license.server" 给出地址时改用该地址（自定义服务器）。两者都使用 V2 接口。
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
        return new ActivationServer(System.getProperty(SERVER_PROPERTY), ActivationServer.ApiVersion.V2, false);
    }

    public static ActivationServer getDefaultServer() {
        return new ActivationServer(DEFAULT_SERVER, ActivationServer.ApiVersion.V2, false);
    }
}
