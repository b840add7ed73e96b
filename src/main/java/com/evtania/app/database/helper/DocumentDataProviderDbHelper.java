/*
 * Stores and reads DocumentDataProviderImpl records, each an id plus a provider name string, in
 * one SQLite table. Every query or delete method gets a database from the SQLitDbHelper given to
 * the constructor, runs one statement and closes the database before returning. Because of this,
 * methods can call one another in turn: insert calls findById, and findByProviderImpl calls
 * deleteById once for each duplicate it removes. The class is abstract and leaves getColumnNames
 * to a subclass.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.evtania.app.database.contract.DocumentDataProviderContract;
import com.evtania.app.vm.DocumentDataProviderImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class DocumentDataProviderDbHelper implements DbHelper<DocumentDataProviderImpl> {
    /**
     * _ID is the INTEGER PRIMARY KEY, so SQLite assigns it on insert. provider_impl has no UNIQUE
     * constraint, so the same name can be stored more than once.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME + " (" +
            DocumentDataProviderContract.DocumentDataProviderEntry._ID + " INTEGER PRIMARY KEY," +
            DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL + TEXT_TYPE + " )";
    static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME;
    /**
     * Source of every database handle these methods open.
     */
    private SQLitDbHelper dbHelper;

    DocumentDataProviderDbHelper(SQLitDbHelper dbHelper) {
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
    public DocumentDataProviderImpl insert(DocumentDataProviderImpl documentDataProviderImpl) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL, documentDataProviderImpl.getName());
        // db.insert returns -1 on failure, and findById(-1) then matches no row, so insert returns
        // null.
        long id = db.insert(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME, null, values);
        // The handle is closed before findById because findById opens its own.
        db.close();
        return findById(id);
    }

    @Override
    public DocumentDataProviderImpl findById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                new String[]{
                        DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                        DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL,
                },
                DocumentDataProviderContract.DocumentDataProviderEntry._ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );
        DocumentDataProviderImpl entity = null;
        // _ID is the primary key, so at most one row matches; with no match the method returns
        // null.
        if (cursor.moveToFirst()) {
            entity = fromCursor(cursor);
        }
        cursor.close();
        db.close();
        return entity;
    }

    @Override
    public List<DocumentDataProviderImpl> findAll() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                new String[]{
                        DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                        DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL,
                },
                null,
                null,
                null,
                null,
                DocumentDataProviderContract.DocumentDataProviderEntry._ID + " DESC"
        );
        List<DocumentDataProviderImpl> ret = new ArrayList<>();
        // An empty table skips the loop and returns an empty list, never null.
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
     * Looks up rows by provider name and keeps only one. With no match it returns null, and with
     * one match it returns that row. With several, it deletes every row except the one with the
     * lowest id and returns that row.
     */
    public DocumentDataProviderImpl findByProviderImpl(String providerImpl) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                new String[]{
                        DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                        DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL,
                },
                DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL + "= ?",
                new String[]{providerImpl},
                null,
                null,
                null
        );
        List<DocumentDataProviderImpl> ret = new ArrayList<>();
        if (cursor.moveToFirst()) {
            ret.add(fromCursor(cursor));
            while (cursor.moveToNext()) {
                ret.add(fromCursor(cursor));
            }
        }
        cursor.close();
        db.close();
        int size = ret.size();
        if (size == 0) {
            return null;
        } else if (size == 1) {
            return ret.get(0);
        } else { // 删除重复的。
            // List.sort exists only from API 24 (N). Below that level the list keeps the query's
            // order, which has no ORDER BY, so the row kept is whichever SQLite returned first.
            // Example with sorting: ids 7, 3 and 5 become 3, 5, 7; id 3 is kept, and 5 and 7 are
            // deleted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ret.sort(new Comparator<DocumentDataProviderImpl>() {
                    @Override
                    public int compare(DocumentDataProviderImpl o1, DocumentDataProviderImpl o2) {
                        return Integer.compare(o1.getId(), o2.getId());
                    }
                });
            }
            // remove(0) takes the kept row out of the list, so the loop deletes only the others.
            // Each deleteById opens and closes its own handle.
            DocumentDataProviderImpl targetItem = ret.remove(0);
            for (DocumentDataProviderImpl documentDataProviderImpl : ret) {
                deleteById(documentDataProviderImpl.getId());
            }
            return targetItem;
        }
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                DocumentDataProviderContract.DocumentDataProviderEntry._ID + "= ?",
                new String[]{
                        String.valueOf(id)
                }
        );
        db.close();
    }

    /**
     * Deletes every row whose provider name equals the argument, not just one.
     */
    public void deleteByProviderImpl(String providerImpl) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL + "= ?",
                new String[]{
                        providerImpl
                }
        );
        db.close();
    }

    /**
     * Each column index is looked up by name, so every projection passed here must include both
     * _ID and PROVIDER_IMPL, or getColumnIndexOrThrow throws.
     */
    private DocumentDataProviderImpl fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(DocumentDataProviderContract.DocumentDataProviderEntry._ID));
        String providerImpl = cursor.getString(cursor.getColumnIndexOrThrow(DocumentDataProviderContract.DocumentDataProviderEntry.PROVIDER_IMPL));
        return new DocumentDataProviderImpl(id, providerImpl);
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public String getTableName() {
        return DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME;
    }
}
