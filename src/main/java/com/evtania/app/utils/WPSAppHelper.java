/*
 * Maps an app edition to one of two package names and asks PackageManager about that package. Both
 * public checks share packageInfo, which turns a null manager or a missing package into null.
 */
package com.evtania.app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtania.app.support.WPSOfficeAgent;

/**
 * Whether WPS is installed: the professional edition is com.kingsoft.moffice_pro, the personal one
 * cn.wps.moffice_eng.
 */
public final class WPSAppHelper {
    public static final String PROFESSIONAL_PACKAGE = "com.kingsoft.moffice_pro";
    public static final String PERSONAL_PACKAGE = "cn.wps.moffice_eng";

    private WPSAppHelper() {
    }

    public static String packageOf(WPSOfficeAgent.WPSAppEdition edition) {
        // Any edition other than PERSONAL, including null, maps to PROFESSIONAL_PACKAGE.
        return edition == WPSOfficeAgent.WPSAppEdition.PERSONAL ? PERSONAL_PACKAGE : PROFESSIONAL_PACKAGE;
    }

    public static boolean isWPSAppInstalled(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition edition) {
        return packageInfo(packageManager, edition) != null;
    }

    /**
     * Installed and enabled.
     */
    public static boolean isWPSAppEnabled(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition edition) {
        PackageInfo info = packageInfo(packageManager, edition);
        // applicationInfo is checked for null before enabled is read.
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    private static PackageInfo packageInfo(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition edition) {
        if (packageManager == null) {
            return null;
        }
        try {
            // Flags 0 are enough here, because applicationInfo comes with the basic package info.
            return packageManager.getPackageInfo(packageOf(edition), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
