package com.evtania.app.support.internal.patcher;

import android.content.Context;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.vm.AppSerialNumbers;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one serial number to every stored app entry when WPS is installed.
 */

public class WPSSerialNumberPatcher implements Patcher {
    private String serialNumber;
    public WPSSerialNumberPatcher(String serialNumber){
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean patch(Context context) {
        if (context == null || this.serialNumber == null || this.serialNumber.trim().length() <= 0) {
            return false;
        }
        boolean isWPSInstalled = AppUtils.checkAppInstallation(
                context, "com.kingsoft.moffice_pro");
        if (isWPSInstalled) {
            SQLitDbHelper dbHelper = new SQLitDbHelper(context);
            SerialNumberDbHelper snDbHelper = dbHelper.serialNumber();
            List<AppSerialNumbers> allSerialNumbers = snDbHelper.findAll();
            List<AppSerialNumbers> newSerialNumbers = new ArrayList<>();
            for (AppSerialNumbers asn:allSerialNumbers) {
                AppSerialNumbers newSerialNumber = new AppSerialNumbers(asn.getAppPackage(),asn.getAppName(),this.serialNumber);
                if (!newSerialNumbers.contains(newSerialNumber)) {
                    newSerialNumbers.add(newSerialNumber);
                }
            }

            if (!newSerialNumbers.isEmpty()) {
                snDbHelper.deleteAll();
                for (AppSerialNumbers newSerialNumber:newSerialNumbers) {
                    snDbHelper.insert(newSerialNumber);
                }
            }

            return true;
        }
        return false;
    }
}
