package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device information: maker, model, product name, OS version, SDK version and device ids.
 */
public class AndroidDeviceInfo {
    private final Context context;

    public AndroidDeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Device ids: [0] the combined id (the MD5 of the ids below), [1] the device id, [2] the SIM serial,
     * [3] the Android ID, [4] the ESN/MEID. An id the system won't give is an empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String[] getDeviceIds(Context context) {
        String deviceId = "";
        String simSerial = "";
        String esn = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                deviceId = nonNull(tm.getDeviceId());
            } catch (RuntimeException ignored) {
            }
            try {
                simSerial = nonNull(tm.getSimSerialNumber());
            } catch (RuntimeException ignored) {
            }
            try {
                esn = nonNull(tm.getMeid());
            } catch (RuntimeException ignored) {
            } catch (NoSuchMethodError ignored) {
            }
        }
        String androidId = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String combined = MD5Utils.md5(deviceId + ";" + simSerial + ";" + androidId + ";" + esn);
        return new String[]{combined, deviceId, simSerial, androidId, esn};
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * maker;model;product;OS version;SDK version
     */
    public String getDeviceInfoText() {
        return getManufacturer() + ";" + getModel() + ";" + getProduct() + ";" + getOsVersion() + ";" + getSdkVersion();
    }

    /** The combined device id (getDeviceIds' first entry). */
    public String getCombinedDeviceId() {
        return getDeviceIds(context)[0];
    }
}
