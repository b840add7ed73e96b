/*
 * Records DocumentSession rows in an SQLite table. Each row holds a file name, file id, file type,
 * data type, local and server paths and an upload URL. Rows can be found by row id, by file id, as
 * the newest row, or all at once. Row order is by _ID, so the row with the highest id counts as
 * the latest session. Each query or delete method gets a database from the SQLitDbHelper given to
 * the constructor, runs one statement and closes it. Only insert wraps its write in a transaction,
 * and it then reads the row back by id; getColumnNames is left to a subclass.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.database.contract.DocumentSessionContract;
import com.evtania.app.vm.DocumentSession;

import java.util.ArrayList;
import java.util.List;

public abstract class DocumentSessionDbHelper implements DbHelper<DocumentSession> {
    /**
     * All seven data columns are TEXT, including FILE_ID, so lookups by file id compare strings.
     * _ID is the INTEGER PRIMARY KEY that SQLite assigns.
     */
    static final String CREATE_TABLE = "CREATE TABLE "
            + DocumentSessionContract.SessionEntry.TABLE_NAME
            + " ("
            + DocumentSessionContract.SessionEntry._ID + " INTEGER PRIMARY KEY,"
            + DocumentSessionContract.SessionEntry.FILE_NAME + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.FILE_ID + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.FILE_TYPE + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.DATA_TYPE + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.FILE_PATH + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.SERVER_PATH + TEXT_TYPE + ","
            + DocumentSessionContract.SessionEntry.UPLOAD_URL + TEXT_TYPE
            + ")";

    static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DocumentSessionContract.SessionEntry.TABLE_NAME;
    /**
     * Source of every database handle these methods open.
     */
    private SQLitDbHelper dbHelper;

    DocumentSessionDbHelper(SQLitDbHelper dbHelper) {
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
     * Returns the row with the highest _ID, using ORDER BY _ID DESC and a limit of "1", or null
     * when the table is empty. Example: rows with ids 4, 9 and 6 give back the one with id 9.
     */
    public DocumentSession findLatest() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                new String[]{
                        DocumentSessionContract.SessionEntry._ID,
                        DocumentSessionContract.SessionEntry.FILE_NAME,
                        DocumentSessionContract.SessionEntry.FILE_ID,
                        DocumentSessionContract.SessionEntry.FILE_TYPE,
                        DocumentSessionContract.SessionEntry.DATA_TYPE,
                        DocumentSessionContract.SessionEntry.FILE_PATH,
                        DocumentSessionContract.SessionEntry.SERVER_PATH,
                        DocumentSessionContract.SessionEntry.UPLOAD_URL
                },
                null,
                null,
                null,
                null,
                DocumentSessionContract.SessionEntry._ID + " DESC",
                "1"
        );
        DocumentSession ret = null;
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return ret;
    }

    @Override
    public DocumentSession insert(DocumentSession entity) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentSessionContract.SessionEntry.FILE_NAME, entity.getFileName());
        values.put(DocumentSessionContract.SessionEntry.FILE_ID, entity.getFileId());
        // The file type is written from getFileTypeName, and fromCursor hands the same string back
        // through setFileType.
        values.put(DocumentSessionContract.SessionEntry.FILE_TYPE, entity.getFileTypeName());
        values.put(DocumentSessionContract.SessionEntry.DATA_TYPE, entity.getDataType());
        values.put(DocumentSessionContract.SessionEntry.FILE_PATH, entity.getFilePath());
        values.put(DocumentSessionContract.SessionEntry.SERVER_PATH, entity.getServerPath());
        values.put(DocumentSessionContract.SessionEntry.UPLOAD_URL, entity.getUploadUrl());

        // The finally block always ends the transaction and closes the database. If anything
        // throws before setTransactionSuccessful runs, the write is rolled back.
        db.beginTransaction();
        long id = -1;
        try {
            // db.insert returns -1 on failure rather than throwing, and findById(-1) then returns
            // null.
            id = db.insert(DocumentSessionContract.SessionEntry.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        // Runs after the write handle is closed, because findById opens its own.
        return findById(id);
    }

    @Override
    public DocumentSession findById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                new String[]{
                        DocumentSessionContract.SessionEntry._ID,
                        DocumentSessionContract.SessionEntry.FILE_NAME,
                        DocumentSessionContract.SessionEntry.FILE_ID,
                        DocumentSessionContract.SessionEntry.FILE_TYPE,
                        DocumentSessionContract.SessionEntry.DATA_TYPE,
                        DocumentSessionContract.SessionEntry.FILE_PATH,
                        DocumentSessionContract.SessionEntry.SERVER_PATH,
                        DocumentSessionContract.SessionEntry.UPLOAD_URL
                },
                DocumentSessionContract.SessionEntry._ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                DocumentSessionContract.SessionEntry._ID + " DESC"
        );
        DocumentSession ret = null;
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Returns every session with this file id, newest first, or an empty list, never null, when
     * none match. FILE_ID has no unique constraint, so several rows can share one file id.
     */
    public List<DocumentSession> findByFileId(String fileId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                new String[]{
                        DocumentSessionContract.SessionEntry._ID,
                        DocumentSessionContract.SessionEntry.FILE_NAME,
                        DocumentSessionContract.SessionEntry.FILE_ID,
                        DocumentSessionContract.SessionEntry.FILE_TYPE,
                        DocumentSessionContract.SessionEntry.DATA_TYPE,
                        DocumentSessionContract.SessionEntry.FILE_PATH,
                        DocumentSessionContract.SessionEntry.SERVER_PATH,
                        DocumentSessionContract.SessionEntry.UPLOAD_URL
                },
                DocumentSessionContract.SessionEntry.FILE_ID + "= ?",
                new String[]{fileId},
                null,
                null,
                DocumentSessionContract.SessionEntry._ID + " DESC"
        );
        List<DocumentSession> ret = new ArrayList<>();
        // The first row is added before the loop because moveToFirst already moved onto it;
        // moveToNext then adds the rest.
        if (cursor.moveToFirst()) {
            ret.add(fromCursor(cursor));
            while (cursor.moveToNext()) {
                ret.add(fromCursor(cursor));
            }
        }
        cursor.close();
        db.close();
        return ret;
    }

    @Override
    public List<DocumentSession> findAll() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                new String[]{
                        DocumentSessionContract.SessionEntry._ID,
                        DocumentSessionContract.SessionEntry.FILE_NAME,
                        DocumentSessionContract.SessionEntry.FILE_ID,
                        DocumentSessionContract.SessionEntry.FILE_TYPE,
                        DocumentSessionContract.SessionEntry.DATA_TYPE,
                        DocumentSessionContract.SessionEntry.FILE_PATH,
                        DocumentSessionContract.SessionEntry.SERVER_PATH,
                        DocumentSessionContract.SessionEntry.UPLOAD_URL
                },
                null,
                null,
                null,
                null,
                DocumentSessionContract.SessionEntry._ID + " DESC"
        );
        List<DocumentSession> ret = new ArrayList<>();
        if (cursor.moveToFirst()) {
            ret.add(fromCursor(cursor));
            while (cursor.moveToNext()) {
                ret.add(fromCursor(cursor));
            }
        }
        cursor.close();
        db.close();
        return ret;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every session row.
        db.delete(DocumentSessionContract.SessionEntry.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Removes every session with this file id and returns how many rows were deleted, which is 0
     * when none matched.
     */
    public int deleteByFileId(String fileId) {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                DocumentSessionContract.SessionEntry.FILE_ID + "= ?",
                new String[]{fileId}
        );
        db.close();
        return count;
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                DocumentSessionContract.SessionEntry.TABLE_NAME,
                DocumentSessionContract.SessionEntry._ID + "= ?",
                new String[]{
                        String.valueOf(id)
                }
        );
        db.close();
    }

    /**
     * Builds the entity through setters, reading the id with getInt. The UPLOAD_URL column is read
     * into callbackUrl and stored with setUploadUrl. Each index is looked up by name, so every
     * projection in this class lists all eight columns, or getColumnIndexOrThrow would throw.
     */
    private DocumentSession fromCursor(Cursor cursor) {
        DocumentSession result = new DocumentSession();
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry._ID));
        String fileName =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.FILE_NAME));
        String fileId =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.FILE_ID));
        String fileType =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.FILE_TYPE));
        String dataType =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.DATA_TYPE));
        String filePath =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.FILE_PATH));
        String serverPath =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.SERVER_PATH));
        String callbackUrl =  cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.UPLOAD_URL));

        result.setId(id);
        result.setFileName(fileName);
        result.setFileId(fileId);
        result.setFileType(fileType);
        result.setDataType(dataType);
        result.setFilePath(filePath);
        result.setServerPath(serverPath);
        result.setUploadUrl(callbackUrl);
        return result;
    }

    @Override
    public String getTableName() {
        return DocumentSessionContract.SessionEntry.TABLE_NAME;
    }
}
