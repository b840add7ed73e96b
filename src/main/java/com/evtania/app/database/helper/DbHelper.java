/*
 * Declares the CRUD contract each table helper implements, plus the constants they build SQL from:
 * type suffixes with a leading space so they can follow a column name directly, the comma
 * separator, and the database file name and schema version.
 */
package com.evtania.app.database.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 预定义数据库 CRUD 基本操作接口。
 *
 * @param <Entity> 泛型。
 */

public interface DbHelper<Entity> {
    String SEPARATOR = ",";
    String TEXT_TYPE = " TEXT";
    String INT_TYPE = " INT";
    int DATABASE_VERSION = 6;
    String DATABASE_NAME = "RHMODocumentData.db";

    Entity insert(Entity entity);

    String[] getColumnNames(SQLiteDatabase db, int oldVersion);

    List<Entity> findAll();

    void deleteById(long id);

    Entity findById(long id);

    void deleteAll();

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();

    void close();

    String getTableName();
}
