package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息：厂商、型号、产品名、系统版本、SDK 版本和设备标识。
 * 单字母方法是沿用的简写，与同义的具名方法相同。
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
     * 设备标识：[0] 综合标识（下列非空标识的 MD5），[1] 设备号，[2] SIM 卡序列号，[3] Android ID，
     * [4] ESN/MEID。系统不允许读取的项为空字符串。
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
     * 厂商;型号;产品名;系统版本;SDK 版本
     */
    public String getDeviceInfoText() {
        return getManufacturer() + ";" + getModel() + ";" + getProduct() + ";" + getOsVersion() + ";" + getSdkVersion();
    }

    /** The combined device id (getDeviceIds' first entry). */
    public String g() {
        return getDeviceIds(context)[0];
    }
}
