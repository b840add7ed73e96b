/*
 * Answers one-off questions about the device and installed apps through Android system services
 * and keeps no state between calls. Package checks go through PackageManager, and checkPackage
 * calls checkAppInstallation before it asks whether the app is enabled. Service checks scan
 * ActivityManager's running list, and meta-data comes from this app's own ApplicationInfo. Null
 * inputs and a package-not-found exception end in false or null rather than an exception.
 */
package com.evtania.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;

import java.util.List;

/**
 * Queries about apps, services and the device.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Whether an app of that package name is installed.
     */
    public static boolean checkAppInstallation(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks only for basic package info; a package that is absent makes this call
            // throw NameNotFoundException, and that exception is the "not installed" signal.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app is installed and enabled.
     */
    public static boolean checkPackage(Context context, String packageName) {
        // The installation check also rejects a null context or name, so the lookup below never
        // runs on a null context.
        if (!checkAppInstallation(context, packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // The package can be removed between the two lookups, so the second lookup can still
            // throw.
            return false;
        }
    }

    /**
     * Whether this app's service of that class name is running.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || serviceClassName == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for as many entries as the system will report; the loop compares
        // the class name alone, not the package.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A meta-data value under the manifest's application element, or null.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required: without it info.metaData comes back null and the method
            // always returns null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                Object value = metaData.get(key);
                // Meta-data values that are not strings are turned into text, so an integer value
                // 5 is returned as "5".
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Vibrates for the given milliseconds (needs the vibrate permission).
     */
    public static void vibrator(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                // A SecurityException from a missing permission is swallowed, so the call does
                // nothing instead of failing.
                vibrator.vibrate(milliseconds);
            } catch (SecurityException ignored) {
            }
        }
    }
}
