/*
 * Persists license verification records in rhmo_sn_verification, one row per
 * SerialNumberVerification. Enum fields are stored by name() and the expiration date as epoch
 * milliseconds. The class also holds the table's drop and create SQL and numbered groups of ALTER
 * statements, which SQLitDbHelper applies when an older table lacks columns. Reads go through
 * cursorToVerification, which turns the stored names back into enums with valueOf. Every method
 * gets a database from the shared SQLitDbHelper and closes it before returning.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class SerialNumberVerificationDbHelper implements DbHelper<SerialNumberVerification> {

    public static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_sn_verification";

    /**
     * A freshly created database gets every current column from this statement, so the upgrade
     * groups below matter only for tables created under an older schema.
     */
    public static final String createTableSql = "CREATE TABLE rhmo_sn_verification (" +
            "_id INTEGER PRIMARY KEY," +
            "serial_number TEXT," +
            "corporation_name TEXT," +
            "product_name TEXT," +
            "expires_in TEXT," +
            "result_name TEXT," +
            "floating_value INT," +
            "fixed_value INT," +
            "od_act TEXT," +
            "l_status TEXT," +
            "l_type TEXT," +
            "l_src TEXT," +
            "activation_type TEXT," +
            "product_code TEXT," +
            "product_type TEXT" +
            " )";

    /**
     * Keys 2 and 3 name groups of ALTER statements, which SQLitDbHelper looks up by key when it
     * builds the upgrade list for this table.
     */
    static final Map<Integer, String[]> upgradeStatements = new ArrayMap<>();
    static {
        // Group 2 adds od_act with the default 'NOTIFY', so existing rows read back as
        // OverdueStrategy.NOTIFY.
        upgradeStatements.put(2, new String[] {
                "ALTER TABLE rhmo_sn_verification ADD COLUMN od_act TEXT DEFAULT 'NOTIFY'"
        });
        // Group 3 gives the enum columns the default 'UNKNOWN' and product_code the default ''.
        // Upgraded rows therefore read back only if each of those enums declares an UNKNOWN
        // constant, since cursorToVerification passes the values to valueOf.
        upgradeStatements.put(3, new String[] {
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_status TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_type TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_src TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN activation_type TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN product_code TEXT DEFAULT ''",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN product_type TEXT DEFAULT 'UNKNOWN'"
        });
    }

    private SQLitDbHelper dbHelper;

    SerialNumberVerificationDbHelper(SQLitDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public SerialNumberVerification insert(SerialNumberVerification verification) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("serial_number", verification.getSerialNumber());
        // corporation_name receives getVersion() and product_name receives getLicensee();
        // cursorToVerification reads them back in the same pairing, so both sides must change
        // together.
        values.put("corporation_name", verification.getVersion());
        values.put("product_name", verification.getLicensee());
        // getTime() gives epoch milliseconds. The column has TEXT affinity, so SQLite stores a
        // value such as 1700000000000 as the text "1700000000000", and getLongColumn converts it
        // back to the same long.
        values.put("expires_in", verification.getExpirationDate().getTime());
        // name() is called on every enum getter below, and getTime() on the date above; if any of
        // them is null, insert throws NullPointerException before anything is written.
        values.put("result_name", verification.getVerificationResult().name());
        values.put("floating_value", verification.getFloatingValue());
        values.put("fixed_value", verification.getFixedValue());
        values.put("od_act", verification.getOverdueStrategy().name());
        values.put("l_status", verification.getStatus().name());
        values.put("l_type", verification.getType().name());
        values.put("l_src", verification.getSource().name());
        values.put("activation_type", verification.getActivationType().name());
        values.put("product_code", verification.getCustomerId());
        values.put("product_type", verification.getProduct().name());

        // Returns -1 if the insert fails; findById then normally returns null.
        long id = database.insert(getTableName(), null, values);
        database.close(); // Closing database connection

        return findById(id);
    }

    @Override
    public SerialNumberVerification findById(long id) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"serial_number", "corporation_name", "product_name", "expires_in", "result_name",
                        "floating_value", "fixed_value", "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"},
                "_id = ?",
                new String[]{String.valueOf(id)}, null, null, "_id DESC");

        SerialNumberVerification verification = null;
        if (cursor.moveToFirst()) {
            verification = cursorToVerification(cursor);
        }
        cursor.close();
        database.close();
        return verification;
    }

    @Override
    public void deleteById(long id) {
        deleteAll();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), null, null);
        database.close();
    }

    /**
     * Serial numbers are not unique in this table; "_id DESC" with moveToFirst returns the newest
     * matching record, or null if none matches.
     */
    public SerialNumberVerification findBySerialNumber(String serialNumber) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"serial_number", "corporation_name", "product_name", "expires_in", "result_name",
                        "floating_value", "fixed_value", "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"},
                "serial_number = ?",
                new String[]{serialNumber}, null, null, "_id DESC");

        SerialNumberVerification verification = null;
        if (cursor.moveToFirst()) {
            verification = cursorToVerification(cursor);
        }
        cursor.close();
        database.close();
        return verification;
    }

    @Override
    public List<SerialNumberVerification> findAll() {
        List<SerialNumberVerification> serialNumberVerifications = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"serial_number", "corporation_name", "product_name", "expires_in", "result_name",
                        "floating_value", "fixed_value", "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"},
                null, null, null, null, "_id DESC");

        // Rows come back highest id first; an empty table yields an empty list.
        if (cursor.moveToFirst()) {
            SerialNumberVerification verification = cursorToVerification(cursor);
            serialNumberVerifications.add(verification);

            while (cursor.moveToNext()) {
                verification = cursorToVerification(cursor);
                serialNumberVerifications.add(verification);
            }
        }

        cursor.close();
        database.close();

        return serialNumberVerifications;
    }

    /**
     * Every column is looked up by name, so each query's projection must list all fourteen
     * columns.
     */
    private SerialNumberVerification cursorToVerification(Cursor cursor) {
        String key = getStringColumn(cursor, "serial_number");
        String version = getStringColumn(cursor, "corporation_name");
        String licensee = getStringColumn(cursor, "product_name");
        long expirationDate = getLongColumn(cursor, "expires_in");
        String licenseVerificationResult = getStringColumn(cursor, "result_name");
        int floatingValue = getIntColumn(cursor, "floating_value");
        int fixedValue = getIntColumn(cursor, "fixed_value");
        String overdueStrategyName = getStringColumn(cursor, "od_act");
        // od_act 为空时按 NOTIFY 处理
        if (overdueStrategyName == null || overdueStrategyName.trim().equals("")) {
            overdueStrategyName = OverdueStrategy.NOTIFY.name();
        }

        // These values reach valueOf unchecked: a NULL column makes it throw NullPointerException
        // and an unknown name throws IllegalArgumentException, which makes findById,
        // findBySerialNumber or findAll fail.
        String licenseStatus = getStringColumn(cursor, "l_status");
        String licenseType = getStringColumn(cursor, "l_type");
        String licenseSource = getStringColumn(cursor, "l_src");
        String licenseActivationType = getStringColumn(cursor, "activation_type");
        String licenseCustomerId = getStringColumn(cursor, "product_code");
        String productType = getStringColumn(cursor, "product_type");

        return new SerialNumberVerification(
                key, version, licensee, new Date(expirationDate),
                LicenseVerificationResult.valueOf(licenseVerificationResult), floatingValue, fixedValue, OverdueStrategy.valueOf(overdueStrategyName),
                LicenseStatus.valueOf(licenseStatus), LicenseType.valueOf(licenseType), LicenseSource.valueOf(licenseSource), ActivationType.valueOf(licenseActivationType), licenseCustomerId,
                ProductType.valueOf(productType)
        );
    }

    private String getStringColumn(Cursor cursor, String col) {
        return cursor.getString(cursor.getColumnIndexOrThrow(col));
    }

    private long getLongColumn(Cursor cursor, String col) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(col));
    }

    private int getIntColumn(Cursor cursor, String col) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(col));
    }

    @Override
    public String getTableName() {
        return "rhmo_sn_verification";
    }
}
