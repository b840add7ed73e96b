/*
 * Names a serial number table with product, serial_number and wps_serial_number columns, plus the
 * _ID inherited from BaseColumns; the private constructor stops instantiation.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 序列号数据表。
 *
 */
public class SerialNumberContract {

    private SerialNumberContract() {
    }

    /**
     * 序列号数据表字段约定。
     */
    public static class SerialNumberEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_serial_number";
        public static final String PRODUCT = "product";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String WPS_SERIAL_NUMBER = "wps_serial_number";
    }
}
