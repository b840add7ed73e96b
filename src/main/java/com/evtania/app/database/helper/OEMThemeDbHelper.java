/*
 * Maps OEMTheme objects to and from two-string rows in the rhmo_oem_theme table. Every operation
 * gets a database from the shared SQLitDbHelper, runs one statement and closes that database
 * before it returns, so no connection is held between calls. insert writes the primary colour into
 * oem_vendor and the accent colour into oem_theme, then reads the new row back through findById;
 * cursorToTheme reverses the same pairing.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.OEMTheme;

import java.util.ArrayList;
import java.util.List;

public abstract class OEMThemeDbHelper implements DbHelper<OEMTheme> {

    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_oem_theme";

    /**
     * SQLitDbHelper runs this statement when it first creates the database, and again whenever a
     * close() hook finds the table missing.
     */
    static final String createTableSql = "CREATE TABLE rhmo_oem_theme (" +
            "_id INTEGER PRIMARY KEY," +
            "oem_vendor TEXT," +
            "oem_theme TEXT" +
            " )";

    private SQLitDbHelper dbHelper;

    OEMThemeDbHelper(SQLitDbHelper dbHelper) {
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
    public OEMTheme insert(OEMTheme theme) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("oem_vendor", theme.getPrimaryColor());
        values.put("oem_theme", theme.getAccentColor());

        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails; findById(-1)
        // then normally finds no row, so insert returns null.
        long id = database.insert(getTableName(), null, values);
        database.close(); // Closing database connection

        // findById opens the database again through the helper, because the connection above has
        // just been closed.
        return findById(id);
    }

    @Override
    public OEMTheme findById(long id) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"oem_vendor", "oem_theme"},
                "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        OEMTheme theme = null;
        // When no row matches, theme stays null; _id is the primary key, so at most one row can
        // match.
        if (cursor.moveToFirst()) {
            theme = cursorToTheme(cursor);
        }
        cursor.close();
        database.close();
        return theme;
    }

    @Override
    public List<OEMTheme> findAll() {
        List<OEMTheme> themes = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                new String[]{"oem_vendor", "oem_theme"},
                null, null, null, null, "_id DESC");

        // Rows come back highest _id first because of "_id DESC"; an empty table yields an empty
        // list, never null.
        if (cursor.moveToFirst()) {
            OEMTheme theme = cursorToTheme(cursor);
            themes.add(theme);

            while (cursor.moveToNext()) {
                theme = cursorToTheme(cursor);
                themes.add(theme);
            }
        }

        cursor.close();
        database.close();

        return themes;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), null, null);
        database.close();
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(),
                "_id= ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    private OEMTheme cursorToTheme(Cursor cursor) {
        // Column positions are looked up by name, so the projections in findById and findAll must
        // keep both columns, or getColumnIndexOrThrow throws IllegalArgumentException.
        String primaryColor = cursor.getString(cursor.getColumnIndexOrThrow("oem_vendor"));
        String accentColor = cursor.getString(cursor.getColumnIndexOrThrow("oem_theme"));
        return new OEMTheme(primaryColor, accentColor);
    }

    @Override
    public String getTableName() {
        return "rhmo_oem_theme";
    }
}
