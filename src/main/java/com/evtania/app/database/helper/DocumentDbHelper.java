/*
 * Saves Document records in one SQLite table through the SQLitDbHelper given to the constructor.
 * Each record holds a title, paths, a type, the STARED flag, URLs and three date strings. The list
 * queries all go through findWhere, which filters on a single column equality or on nothing and
 * returns rows with the highest id first; findById returns a single row. Each query or delete
 * method opens its own database, runs one statement and closes it. insert reads its new row back
 * through findById after closing, and getColumnNames is left to a subclass.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.database.contract.DocumentContract;
import com.evtania.app.vm.Document;

import java.util.ArrayList;
import java.util.List;

public abstract class DocumentDbHelper implements DbHelper<Document> {
    /**
     * STARED is an INTEGER column. insert writes the boolean, which SQLite stores as 1 or 0, and
     * fromCursor treats only 1 as true. The dates are stored as TEXT, exactly as the entity gives
     * them.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + DocumentContract.DocumentEntry.TABLE_NAME + " (" +
            DocumentContract.DocumentEntry._ID + " INTEGER PRIMARY KEY," +
            DocumentContract.DocumentEntry.TITLE + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.LOCAL_PATH + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.DOC_TYPE + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.STARED + " INTEGER" + "," +
            DocumentContract.DocumentEntry.REMOTE_URL + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.UPLOAD_URL + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.CREATE_DATE + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.LAST_MODIFIED_DATE + TEXT_TYPE + "," +
            DocumentContract.DocumentEntry.LAST_OPEN_DATE + TEXT_TYPE +
            " )";

    static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DocumentContract.DocumentEntry.TABLE_NAME;
    /**
     * Source of every database handle these methods open.
     */
    private SQLitDbHelper dbHelper;

    DocumentDbHelper(SQLitDbHelper dbHelper) {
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
     * Passes the string "1". Because the column has INTEGER affinity, SQLite compares that text as
     * the number 1, so rows stored with true match.
     */
    public List<Document> findStarred() {
        return findWhere(DocumentContract.DocumentEntry.STARED, "1");
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DocumentContract.DocumentEntry.TABLE_NAME, DocumentContract.DocumentEntry._ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    @Override
    public Document findById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentContract.DocumentEntry.TABLE_NAME,
                new String[]{
                        DocumentContract.DocumentEntry._ID,
                        DocumentContract.DocumentEntry.TITLE,
                        DocumentContract.DocumentEntry.LOCAL_PATH,
                        DocumentContract.DocumentEntry.DOC_TYPE,
                        DocumentContract.DocumentEntry.STARED,
                        DocumentContract.DocumentEntry.REMOTE_URL,
                        DocumentContract.DocumentEntry.UPLOAD_URL,
                        DocumentContract.DocumentEntry.CREATE_DATE,
                        DocumentContract.DocumentEntry.LAST_MODIFIED_DATE,
                        DocumentContract.DocumentEntry.LAST_OPEN_DATE
                },
                DocumentContract.DocumentEntry._ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );
        Document entity = null;
        if (cursor.moveToFirst()) {
            entity = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return entity;
    }

    @Override
    public Document insert(Document entity) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentContract.DocumentEntry.TITLE, entity.getTitle());
        values.put(DocumentContract.DocumentEntry.LOCAL_PATH, entity.getLocalPath());
        values.put(DocumentContract.DocumentEntry.DOC_TYPE, entity.getDocType());
        // A boolean value is bound as 1 or 0 in the INTEGER column.
        values.put(DocumentContract.DocumentEntry.STARED, entity.isStared());
        values.put(DocumentContract.DocumentEntry.REMOTE_URL, entity.getRemoteUrl());
        values.put(DocumentContract.DocumentEntry.UPLOAD_URL, entity.getUploadUrl());
        values.put(DocumentContract.DocumentEntry.CREATE_DATE, entity.getCreateDate());
        values.put(DocumentContract.DocumentEntry.LAST_MODIFIED_DATE, entity.getLastModifiedDate());
        values.put(DocumentContract.DocumentEntry.LAST_OPEN_DATE, entity.getLastOpenDate());
        long id = db.insert(DocumentContract.DocumentEntry.TABLE_NAME, null, values);
        db.close();
        // db.insert returns -1 on failure, and SQLite row ids start at 1, so the id > 0 check
        // returns null for a failed write instead of querying.
        return id > 0 ? findById(id) : null;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DocumentContract.DocumentEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public List<Document> findAll() {
        // Passing nulls drops the WHERE clause, so every document is returned, newest id first.
        return findWhere(null, null);
    }

    /**
     * The id arrives as a string and comes back as a list, which is empty or has one element
     * because _ID is the primary key.
     */
    public List<Document> findWhereId(String value) {
        return findWhere(DocumentContract.DocumentEntry._ID, value);
    }

    /**
     * When either argument is null the query has no WHERE clause and returns all rows. Otherwise
     * property is joined into the SQL as a column name and only value is bound as a parameter, so
     * property must be a column name such as a DocumentEntry constant. Example: findWhere(STARED,
     * "1") runs doc_stared = ? with "1".
     */
    public List<Document> findWhere(String property, String value) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentContract.DocumentEntry.TABLE_NAME,
                new String[]{
                        DocumentContract.DocumentEntry._ID,
                        DocumentContract.DocumentEntry.TITLE,
                        DocumentContract.DocumentEntry.LOCAL_PATH,
                        DocumentContract.DocumentEntry.DOC_TYPE,
                        DocumentContract.DocumentEntry.STARED,
                        DocumentContract.DocumentEntry.REMOTE_URL,
                        DocumentContract.DocumentEntry.UPLOAD_URL,
                        DocumentContract.DocumentEntry.CREATE_DATE,
                        DocumentContract.DocumentEntry.LAST_MODIFIED_DATE,
                        DocumentContract.DocumentEntry.LAST_OPEN_DATE
                },
                (property == null || value == null) ? null : (property + " = ?"),
                (property == null || value == null) ? null : new String[]{ value },
                null,
                null,
                DocumentContract.DocumentEntry._ID + " DESC"
        );
        List<Document> ret = new ArrayList<>();
        // An empty result skips the loop and returns an empty list, never null.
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

    /**
     * Arguments follow the order of the Document constructor's parameters, so changing one means
     * changing the other. Every index is looked up by name, so callers' projections must list all
     * ten columns.
     */
    private Document fromCursor(Cursor cursor) {
        return new Document(
                cursor.getLong(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.TITLE)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.LOCAL_PATH)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.DOC_TYPE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.STARED)) == 1,
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.REMOTE_URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.UPLOAD_URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.CREATE_DATE)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.LAST_MODIFIED_DATE)),
                cursor.getString(cursor.getColumnIndexOrThrow(DocumentContract.DocumentEntry.LAST_OPEN_DATE))
        );
    }

    @Override
    public String getTableName() {
        return DocumentContract.DocumentEntry.TABLE_NAME;
    }
}
