/*
 * Names the license table and its columns. LicenseDbHelper creates floating_value and fixed_value
 * as INT and the rest as TEXT, and uses serial_number both to find a license and to replace an
 * earlier row when one is saved again.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 许可数据表。
 *
 */
public class LicenseContract {

    private LicenseContract() {
    }

    /**
     * 许可数据表字段约定。
     */
    public static class LicenseEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_license";
        public static final String RESULT_VERSION = "result_version";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String VERIFICATION_RESULT = "verification_result";
        public static final String CORPORATION = "corporation";
        public static final String EXPIRATION_DATE = "expiration_date";
        public static final String FLOATING_VALUE = "floating_value";
        public static final String FIXED_VALUE = "fixed_value";
    }
}
