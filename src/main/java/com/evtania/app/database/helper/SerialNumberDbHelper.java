/*
 * Maps AppSerialNumbers to rows of the rhmo_serial_number table, each holding product,
 * serial_number and wps_serial_number strings. Every method gets a database from the shared
 * SQLitDbHelper, runs one statement and closes that database before it returns. insert hands back
 * the stored row as read back by its id, and lookups by serial number return the match with the
 * highest id.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.AppSerialNumbers;

import java.util.ArrayList;
import java.util.List;

public abstract class SerialNumberDbHelper implements DbHelper<AppSerialNumbers> {

    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_serial_number";

    /**
     * serial_number has no unique constraint, so the same value can appear in many rows.
     */
    static final String createTableSql = "CREATE TABLE rhmo_serial_number (" +
            "_id INTEGER PRIMARY KEY," +
            "product TEXT," +
            "serial_number TEXT," +
            "wps_serial_number TEXT" +
            " )";

    private SQLitDbHelper dbHelper;

    SerialNumberDbHelper(SQLitDbHelper dbHelper) {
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
    public AppSerialNumbers insert(AppSerialNumbers entity) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("product", entity.getProduct());
        values.put("serial_number", entity.getSerialNumber());
        values.put("wps_serial_number", entity.getWpsSerialNumber());

        // Returns -1 if the insert fails; findById then normally returns null.
        long id = database.insert(getTableName(), null, values);
        database.close(); // Closing database connection

        return findById(id);
    }

    @Override
    public AppSerialNumbers findById(long id) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"product", "serial_number", "wps_serial_number"},
                "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        AppSerialNumbers appSerialNumbers = null;
        if (cursor.moveToFirst()) {
            appSerialNumbers = cursorToNumbers(cursor);
        }
        cursor.close();
        database.close();
        return appSerialNumbers;
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), null, null);
        database.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), null, null);
        database.close();
    }

    /**
     * Removes every row carrying that serial number, so all duplicates go. A null argument makes
     * the argument binding throw IllegalArgumentException.
     */
    public void deleteBySerialNumber(String serialNumber) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(),
                "serial_number = ?",
                new String[]{serialNumber});
        database.close();
    }

    public AppSerialNumbers findBySerialNumber(String serialNumber) {
        SQLiteDatabase database = getReadableDatabase();
        // "_id DESC" combined with moveToFirst picks the row with the highest id among duplicates;
        // with no match the method returns null.
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"product", "serial_number", "wps_serial_number"},
                "serial_number = ?",
                new String[]{serialNumber}, null, null, "_id DESC");

        AppSerialNumbers appSerialNumbers = null;
        if (cursor.moveToFirst()) {
            appSerialNumbers = cursorToNumbers(cursor);
        }
        cursor.close();
        database.close();
        return appSerialNumbers;
    }

    @Override
    public List<AppSerialNumbers> findAll() {
        List<AppSerialNumbers> serialNumbers = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"product", "serial_number", "wps_serial_number"},
                null, null, null, null, "_id DESC");

        // Rows come back highest id first; an empty table yields an empty list.
        if (cursor.moveToFirst()) {
            AppSerialNumbers appSerialNumbers = cursorToNumbers(cursor);
            serialNumbers.add(appSerialNumbers);

            while (cursor.moveToNext()) {
                appSerialNumbers = cursorToNumbers(cursor);
                serialNumbers.add(appSerialNumbers);
            }
        }

        cursor.close();
        database.close();

        return serialNumbers;
    }

    /**
     * Columns are found by name, so every query's projection must include all three of them, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private AppSerialNumbers cursorToNumbers(Cursor cursor) {
        String product = cursor.getString(cursor.getColumnIndexOrThrow("product"));
        String serialNumber = cursor.getString(cursor.getColumnIndexOrThrow("serial_number"));
        String wpsSerialNumber = cursor.getString(cursor.getColumnIndexOrThrow("wps_serial_number"));

        return new AppSerialNumbers(
                product, serialNumber, wpsSerialNumber
        );
    }

    @Override
    public String getTableName() {
        return "rhmo_serial_number";
    }
}
