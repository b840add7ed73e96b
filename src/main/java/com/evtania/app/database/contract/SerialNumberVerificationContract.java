/*
 * Names the table for online serial number verification results, with fourteen columns besides the
 * _ID inherited from BaseColumns. Three of these column strings, serial_number, floating_value and
 * fixed_value, are the same text as columns in the license table, so code that reads either table
 * by name gets matching keys. The remaining names are used as they stand.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 在线验证序列号数据表字段约定。
 *
 */
public class SerialNumberVerificationContract {

    /**
     * 在线验证序列号数据表字段约定。
     */
    public static class VerificationEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_sn_verification";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String CORPORATION_NAME = "corporation_name";
        public static final String PRODUCT_NAME = "product_name";
        public static final String EXPIRES_IN = "expires_in";
        public static final String RESULT_NAME = "result_name";
        public static final String FLOATING_VALUE = "floating_value";
        public static final String FIXED_VALUE = "fixed_value";
        public static final String OD_ACT = "od_act";
        public static final String L_STATUS = "l_status";
        public static final String L_TYPE = "l_type";
        public static final String L_SRC = "l_src";
        public static final String ACTIVATION_TYPE = "activation_type";
        public static final String PRODUCT_CODE = "product_code";
        public static final String PRODUCT_TYPE = "product_type";
    }
}
