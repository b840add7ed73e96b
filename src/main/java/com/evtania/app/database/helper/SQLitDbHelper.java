/*
 * Owns the app's single local SQLite database file and hands out one data-access object per table.
 * The constructor registers seven DbTable entries, each pairing a newly built DAO with its table's
 * SQL. onCreate runs the create statements in registration order, while onUpgrade and onDowngrade
 * ask each DAO for column statements and execute whatever it returns. Each factory method returns
 * a new anonymous subclass whose close() creates its table when it is missing and whose
 * getColumnNames() decides its upgrade statements. prepareAllTables chains those close() hooks
 * with deleteAll so that every table exists and is empty.
 */
package com.evtania.app.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLitDbHelper extends SQLiteOpenHelper {

    /**
     * Filled only in the constructor; its order fixes the order in which onCreate creates tables
     * and onUpgrade visits them.
     */
    private final List<DbTable> tables = new ArrayList<>();

    public SQLitDbHelper(Context context) {
        // SQLiteOpenHelper compares version 6 with the version stored in the file; a file stored
        // at any other version triggers onUpgrade or onDowngrade the next time it is opened.
        this(context, "RHMODocumentData.db", null, 6);
    }

    /**
     * Ties one DAO to the SQL for its table; onCreate reads only the create SQL and onUpgrade
     * reads only the DAO.
     */
    private class DbTable {
        private DbHelper<?> helper;
        private String dropSql;
        private String createSql;

        DbTable(DbHelper<?> helper, String dropSql, String createSql) {
            this.helper = helper;
            this.dropSql = dropSql;
            this.createSql = createSql;
        }

        String getCreateSql() {
            return createSql;
        }

        DbHelper<?> getHelper() {
            return helper;
        }

        String getDropSql() {
            return dropSql;
        }
    }

    /**
     * Each call builds a new instance and nothing is cached, so the constructor and
     * prepareAllTables work with separate DAO objects.
     */
    public DocumentDbHelper document() {
        return new DocumentDbHelper(this) {
            @Override public void close() {
                if (!tableExists("rhmo_oem_theme")) {
                    execSafely(OEMThemeDbHelper.createTableSql);
                }
            }

            // An empty array makes onUpgrade skip this table, so a version change leaves its
            // columns untouched.
            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }

    public DocumentSessionDbHelper documentSessions() {
        return new DocumentSessionDbHelper(this) {
            @Override public void close() {
                if (!tableExists("rhmo_document_sessions")) {
                    execSafely("CREATE TABLE rhmo_document_sessions (_id INTEGER PRIMARY KEY,sessions_file_name TEXT,sessions_file_id TEXT,sessions_file_type TEXT,sessions_data_type TEXT,sessions_file_path TEXT,sessions_server_path TEXT,sessions_upload_url TEXT)");
                }
            }

            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }

    public DocumentDataProviderDbHelper documentDataProvider() {
        return new DocumentDataProviderDbHelper(this) {
            @Override public void close() {
                if (!tableExists("rhmo_document_data_provider")) {
                    execSafely("CREATE TABLE rhmo_document_data_provider (_id INTEGER PRIMARY KEY,provider_impl TEXT )");
                }
            }
            @Override public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }


    public LicenseDbHelper license() {
        return new LicenseDbHelper(this) {
            @Override public void close() {
                if (!tableExists("rhmo_license")) {
                    execSafely("CREATE TABLE rhmo_license (_id INTEGER PRIMARY KEY,result_version TEXT,serial_number TEXT,verification_result TEXT,corporation TEXT,expiration_date TEXT,floating_value INT,fixed_value INT )");
                }
            }

            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }

    public OEMThemeDbHelper oemTheme() {
        return new OEMThemeDbHelper(this) {
            @Override public void close() {
                // Uses getTableName(), so the existence check names the same table that the data
                // methods read and write.
                if (!tableExists(getTableName())) {
                    execSafely(createTableSql);
                }
            }
            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }

    public SerialNumberDbHelper serialNumber() {
        return new SerialNumberDbHelper(this) {
            @Override public void close() {
                if (!tableExists("rhmo_oem_theme")) {
                    execSafely(OEMThemeDbHelper.createTableSql);
                }
            }

            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                // 不写默认都不更新字段
                return new String[0];
            }
        };
    }

    public SerialNumberVerificationDbHelper serialNumberVerification() {
        return new SerialNumberVerificationDbHelper(this) {
            @Override public void close() {
                if (!tableExists(getTableName())) {
                    execSafely(createTableSql);
                }
            }

            // Builds the ALTER statements from the columns the live rhmo_sn_verification table
            // still lacks, checking only od_act and l_status. For example, a table missing both
            // gets the single od_act statement followed by the six statements of group 3, seven in
            // all. A table missing only l_status gets the six. A table that has both, or any
            // newVersion below 3, gets null, and onUpgrade then skips the table.
            @Override
            public String[] getColumnNames(SQLiteDatabase database, int newVersion) {
                String[] statements = null;
                if (newVersion >= 3) {
                    // 只补充表中尚缺少的列
                    if (!columnExists(database, "rhmo_sn_verification", "od_act")) {
                        statements = SerialNumberVerificationDbHelper.upgradeStatements.get(2);
                    }
                    // The presence of l_status alone decides the whole of group 3, so the other
                    // five columns in that group are assumed to come and go together with it.
                    if (!columnExists(database, "rhmo_sn_verification", "l_status")) {
                        if (statements != null) {
                            String[] target = SerialNumberVerificationDbHelper.upgradeStatements.get(3);
                            // The concatenation keeps group 2 first, so od_act is added before the
                            // group 3 columns.
                            String[] temp = new String[statements.length + target.length];
                            System.arraycopy(statements, 0, temp, 0, statements.length);
                            System.arraycopy(target, 0, temp, statements.length, target.length);
                            statements = temp;
                        } else {
                            statements = SerialNumberVerificationDbHelper.upgradeStatements.get(3);
                        }
                    }
                }

                return statements;
            }
        };
    }

    /**
     * Private, so every instance is built through the public constructor with its fixed file name
     * and version.
     */
    private SQLitDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The tables field initializer has already run here, because Java runs field initializers
        // right after the super call and before the rest of the constructor body.
        tables.add(new DbTable(
                document(),
                "DROP TABLE IF EXISTS rhmo_document",
                "CREATE TABLE rhmo_document (_id INTEGER PRIMARY KEY,doc_title TEXT,doc_local_path TEXT,doc_doc_type TEXT,doc_stared INTEGER,doc_remote_url TEXT,doc_upload_url TEXT,doc_create_date TEXT,doc_last_modified_date TEXT,doc_last_open_date TEXT )"
        ));
        tables.add(new DbTable(
                license(),
                "DROP TABLE IF EXISTS rhmo_license",
                "CREATE TABLE rhmo_license (_id INTEGER PRIMARY KEY,result_version TEXT,serial_number TEXT,verification_result TEXT,corporation TEXT,expiration_date TEXT,floating_value INT,fixed_value INT )"
        ));
        tables.add(new DbTable(
                serialNumber(),
                SerialNumberDbHelper.dropTableSql,
                SerialNumberDbHelper.createTableSql
        ));
        tables.add(new DbTable(
                documentSessions(),
                "DROP TABLE IF EXISTS rhmo_document_sessions",
                "CREATE TABLE rhmo_document_sessions (_id INTEGER PRIMARY KEY,sessions_file_name TEXT,sessions_file_id TEXT,sessions_file_type TEXT,sessions_data_type TEXT,sessions_file_path TEXT,sessions_server_path TEXT,sessions_upload_url TEXT)"
        ));
        tables.add(new DbTable(
                oemTheme(),
                OEMThemeDbHelper.dropTableSql,
                OEMThemeDbHelper.createTableSql
        ));
        tables.add(new DbTable(
                documentDataProvider(),
                "DROP TABLE IF EXISTS rhmo_document_data_provider",
                "CREATE TABLE rhmo_document_data_provider (_id INTEGER PRIMARY KEY,provider_impl TEXT )"
        ));
        tables.add(new DbTable(
                serialNumberVerification(),
                SerialNumberVerificationDbHelper.dropTableSql,
                SerialNumberVerificationDbHelper.createTableSql
        ));
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbTable table : tables) {
            String message = "SQLiteDatabase create: " + table.getHelper().getTableName();
            // Runs only when the database file is first created and executes directly on db; the
            // close() hooks are not involved.
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This replaces SQLiteOpenHelper's default onDowngrade, which throws. Opening a file
        // stored at a higher version therefore takes the same additive column path instead of
        // failing.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbTable table : tables) {
            DbHelper<?> dbHelper = table.getHelper();

            // 如果版本升级策略无法确定，则不更新
            String[] columnUpgradeStatements = dbHelper.getColumnNames(db, newVersion);
            // Null or empty means this table has no upgrade strategy; nothing is dropped or
            // recreated.
            if (columnUpgradeStatements == null || columnUpgradeStatements.length == 0) {
                continue;
            }

            // Statements run in array order inside the transaction SQLiteOpenHelper opens for the
            // upgrade. If one throws, the exception leaves the open call, the transaction rolls
            // back and no new version is recorded.
            for (String statement : columnUpgradeStatements) {
                db.execSQL(statement);
            }
        }
    }

    /**
     * Opens the database through the helper, so it must not be called from onCreate or onUpgrade,
     * where SQLiteOpenHelper rejects a recursive open.
     */
    public boolean tableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName}
        );
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }

            cursor.close();
        }

        return false;
    }

    private boolean columnExists(SQLiteDatabase db, String table, String column) {
        boolean exists = false;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);

            int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumnIndex);
                // The match is case-sensitive: "OD_ACT" would not count as "od_act".
                if (name.equals(column)) {
                    exists = true;
                    break;
                }
            }

        } finally {
            // Closes the cursor even when getColumnIndexOrThrow or the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }

    /**
     * 确保各表存在，并清空其中的全部数据。
     */
    public void prepareAllTables() {
        prepareTable(document());
        prepareTable(license());
        prepareTable(serialNumber());
        prepareTable(documentSessions());
        prepareTable(oemTheme());
        prepareTable(documentDataProvider());
        prepareTable(serialNumberVerification());
    }

    /**
     * close() here is the factory's override that creates the table when it is missing. It must
     * run before deleteAll, which deletes from that table by name.
     */
    private void prepareTable(DbHelper<?> helper) {
        if (helper != null) {
            helper.close();
            helper.deleteAll();
        }
    }


    /**
     * Any exception from opening the database or running the statement is caught and discarded, so
     * the caller gets no sign that the statement did not run.
     */
    private void execSafely(String sql) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL(sql);
        } catch (Exception ignored) {}
    }
}
