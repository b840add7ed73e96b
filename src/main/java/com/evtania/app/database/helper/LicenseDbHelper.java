/*
 * Saves and loads AppLicense records in an SQLite table, using the serial number as the key that
 * callers match on. insert first deletes any rows with the same serial number, then writes the new
 * row and reads it back by id, so a license saved again replaces the earlier one. Reads go through
 * findById, findBySerialNumber and findAll, all of which map rows with fromCursor. getColumnNames
 * is left to a subclass.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.database.contract.LicenseContract;
import com.evtania.app.vm.AppLicense;

import java.util.ArrayList;
import java.util.List;

public abstract class LicenseDbHelper implements DbHelper<AppLicense> {
    /**
     * FLOATING_VALUE and FIXED_VALUE use the INT suffix and are read back with getInt; every other
     * data column is TEXT.
     */
    static final String CREATE_TABLE = "CREATE TABLE "
            + LicenseContract.LicenseEntry.TABLE_NAME
            + " ("
            + LicenseContract.LicenseEntry._ID + " INTEGER PRIMARY KEY,"
            + LicenseContract.LicenseEntry.RESULT_VERSION + TEXT_TYPE + ","
            + LicenseContract.LicenseEntry.SERIAL_NUMBER + TEXT_TYPE + ","
            + LicenseContract.LicenseEntry.VERIFICATION_RESULT + TEXT_TYPE + ","
            + LicenseContract.LicenseEntry.CORPORATION + TEXT_TYPE + ","
            + LicenseContract.LicenseEntry.EXPIRATION_DATE + TEXT_TYPE + ","
            + LicenseContract.LicenseEntry.FLOATING_VALUE + INT_TYPE + ","
            + LicenseContract.LicenseEntry.FIXED_VALUE + INT_TYPE
            + " )";
    static final String DROP_TABLE = "DROP TABLE IF EXISTS " + LicenseContract.LicenseEntry.TABLE_NAME;
    /**
     * Source of every database handle these methods open.
     */
    private SQLitDbHelper dbHelper;

    LicenseDbHelper(SQLitDbHelper dbHelper) {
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
    /**
     * Deletes every row with this serial number. insert calls it first so that saving a license
     * replaces any row stored for that serial number.
     */
    public void deleteBySerialNumber(String serialNumber) {
        SQLiteDatabase db = getReadableDatabase();
        db.delete(LicenseContract.LicenseEntry.TABLE_NAME, LicenseContract.LicenseEntry.SERIAL_NUMBER + " = ?", new String[]{ serialNumber });
    }

    /**
     * The projection leaves out _ID, so the returned AppLicense carries no row id. Returns null
     * when no row has this id.
     */
    @Override
    public AppLicense findById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                LicenseContract.LicenseEntry.TABLE_NAME,
                new String[]{
                        LicenseContract.LicenseEntry.RESULT_VERSION,
                        LicenseContract.LicenseEntry.SERIAL_NUMBER,
                        LicenseContract.LicenseEntry.VERIFICATION_RESULT,
                        LicenseContract.LicenseEntry.CORPORATION,
                        LicenseContract.LicenseEntry.EXPIRATION_DATE,
                        LicenseContract.LicenseEntry.FLOATING_VALUE,
                        LicenseContract.LicenseEntry.FIXED_VALUE
                },
                LicenseContract.LicenseEntry._ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );
        AppLicense ret = null;
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return ret;
    }

    @Override
    public AppLicense insert(AppLicense entity) {
        // Deleting first keeps at most one row per serial number, as long as every write goes
        // through insert. Example: saving serial "A" twice leaves only the second row, under a
        // new, higher _ID.
        deleteBySerialNumber(entity.getSerialNumber());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LicenseContract.LicenseEntry.RESULT_VERSION, entity.getVersion());
        values.put(LicenseContract.LicenseEntry.SERIAL_NUMBER, entity.getSerialNumber());
        values.put(LicenseContract.LicenseEntry.VERIFICATION_RESULT, entity.getVerification());
        values.put(LicenseContract.LicenseEntry.CORPORATION, entity.getCorporation());
        values.put(LicenseContract.LicenseEntry.EXPIRATION_DATE, entity.getExpirationDate());
        values.put(LicenseContract.LicenseEntry.FLOATING_VALUE, entity.getFloatingValue());
        values.put(LicenseContract.LicenseEntry.FIXED_VALUE, entity.getFixedValue());
        // db.insert returns -1 on failure, and findById(-1) then returns null.
        long id = db.insert(LicenseContract.LicenseEntry.TABLE_NAME, null, values);
        db.close();
        return findById(id);
    }

    /**
     * Rows are ordered by _ID DESC and only the first is taken, so if several rows share the
     * serial number the newest one is returned; null when none match.
     */
    public AppLicense findBySerialNumber(String serialNumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                LicenseContract.LicenseEntry.TABLE_NAME,
                new String[]{
                        LicenseContract.LicenseEntry.RESULT_VERSION,
                        LicenseContract.LicenseEntry.SERIAL_NUMBER,
                        LicenseContract.LicenseEntry.VERIFICATION_RESULT,
                        LicenseContract.LicenseEntry.CORPORATION,
                        LicenseContract.LicenseEntry.EXPIRATION_DATE,
                        LicenseContract.LicenseEntry.FLOATING_VALUE,
                        LicenseContract.LicenseEntry.FIXED_VALUE
                },
                LicenseContract.LicenseEntry.SERIAL_NUMBER + " = ?",
                new String[]{ serialNumber },
                null,
                null,
                LicenseContract.LicenseEntry._ID + " DESC"
        );
        AppLicense ret = null;
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Every license, newest _ID first; an empty table gives an empty list, never null.
     */
    @Override
    public List<AppLicense> findAll() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                LicenseContract.LicenseEntry.TABLE_NAME,
                new String[]{
                        LicenseContract.LicenseEntry.RESULT_VERSION,
                        LicenseContract.LicenseEntry.SERIAL_NUMBER,
                        LicenseContract.LicenseEntry.VERIFICATION_RESULT,
                        LicenseContract.LicenseEntry.CORPORATION,
                        LicenseContract.LicenseEntry.EXPIRATION_DATE,
                        LicenseContract.LicenseEntry.FLOATING_VALUE,
                        LicenseContract.LicenseEntry.FIXED_VALUE
                },
                null,
                null,
                null,
                null,
                LicenseContract.LicenseEntry._ID + " DESC"
        );
        List<AppLicense> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            list.add(fromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every license row.
        db.delete(LicenseContract.LicenseEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(LicenseContract.LicenseEntry.TABLE_NAME, LicenseContract.LicenseEntry._ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Reads only the seven data columns, so no id is set on the result. The projections in
     * findById, findBySerialNumber and findAll must each keep all seven, or getColumnIndexOrThrow
     * throws.
     */
    private AppLicense fromCursor(Cursor cursor) {
        String version = cursor.getString(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.RESULT_VERSION));
        String serialNo = cursor.getString(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.SERIAL_NUMBER));
        String verification = cursor.getString(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.VERIFICATION_RESULT));
        String corporation = cursor.getString(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.CORPORATION));
        String expirationDate = cursor.getString(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.EXPIRATION_DATE));
        int floatingValue = cursor.getInt(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.FLOATING_VALUE));
        int fixedValue = cursor.getInt(cursor.getColumnIndexOrThrow(LicenseContract.LicenseEntry.FIXED_VALUE));

        AppLicense ret = new AppLicense();
        ret.setVersion(version);
        ret.setSerialNumber(serialNo);
        ret.setVerification(verification);
        ret.setCorporation(corporation);
        ret.setExpirationDate(expirationDate);
        ret.setFloatingValue(floatingValue);
        ret.setFixedValue(fixedValue);
        return ret;
    }
    @Override
    public String getTableName() {
        return LicenseContract.LicenseEntry.TABLE_NAME;
    }
}
