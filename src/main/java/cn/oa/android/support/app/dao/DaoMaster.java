/*
 * Manages the app's whole database schema through greenDAO: it creates or drops the table of each
 * of the 31 DAO classes, registers those classes against one opened database, and hands out
 * DaoSession objects built on that registration. OpenHelper creates every table when Android first
 * creates the database file. DevOpenHelper handles a version change by dropping all tables and
 * creating them again, which loses all stored data. The create list, the drop list and the
 * registration list must name the same DAOs, or a table will be left out of creation, dropping or
 * session access.
 */
package cn.oa.android.support.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's database schema: creates and drops every table of the DAOs that DaoSession
 * holds, and hands out sessions on one opened database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes Android call onUpgrade
     * on the next open, which under DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's static createTable runs in turn. With ifNotExists false, the first table that
        // already exists throws and stops the rest of the list.
        CasesFormCategoryInfoDao.createTable(db, ifNotExists);
        CasesFormInfoDao.createTable(db, ifNotExists);
        SysMessageInfoDao.createTable(db, ifNotExists);
        PushMessageInfoDao.createTable(db, ifNotExists);
        MyAttendInfoDao.createTable(db, ifNotExists);
        AttachmentInfoDao.createTable(db, ifNotExists);
        AccountInfoDao.createTable(db, ifNotExists);
        TodayInfoDao.createTable(db, ifNotExists);
        PostDataInfoDao.createTable(db, ifNotExists);
        DepartmentInfoDao.createTable(db, ifNotExists);
        PositionInfoDao.createTable(db, ifNotExists);
        MemberInfoDao.createTable(db, ifNotExists);
        ContactInfoDao.createTable(db, ifNotExists);
        SystemMessageInfoDao.createTable(db, ifNotExists);
        CommentInfoDao.createTable(db, ifNotExists);
        FormInfoDao.createTable(db, ifNotExists);
        ModuleInfoDao.createTable(db, ifNotExists);
        PreferenceInfoDao.createTable(db, ifNotExists);
        TabInfoDao.createTable(db, ifNotExists);
        ActionInfoDao.createTable(db, ifNotExists);
        ListInfoDao.createTable(db, ifNotExists);
        FindKeywordInfoDao.createTable(db, ifNotExists);
        ParamInfoDao.createTable(db, ifNotExists);
        MeetingInfoDao.createTable(db, ifNotExists);
        NewsInfoDao.createTable(db, ifNotExists);
        LocationInfoDao.createTable(db, ifNotExists);
        DetailItemInfoDao.createTable(db, ifNotExists);
        AdmindocsInfoDao.createTable(db, ifNotExists);
        ZoneItemInfoDao.createTable(db, ifNotExists);
        ChooseMemberInfoDao.createTable(db, ifNotExists);
        PointInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirrors the create list in the same order. With ifExists true, tables that were never
        // created are skipped instead of aborting the loop.
        CasesFormCategoryInfoDao.dropTable(db, ifExists);
        CasesFormInfoDao.dropTable(db, ifExists);
        SysMessageInfoDao.dropTable(db, ifExists);
        PushMessageInfoDao.dropTable(db, ifExists);
        MyAttendInfoDao.dropTable(db, ifExists);
        AttachmentInfoDao.dropTable(db, ifExists);
        AccountInfoDao.dropTable(db, ifExists);
        TodayInfoDao.dropTable(db, ifExists);
        PostDataInfoDao.dropTable(db, ifExists);
        DepartmentInfoDao.dropTable(db, ifExists);
        PositionInfoDao.dropTable(db, ifExists);
        MemberInfoDao.dropTable(db, ifExists);
        ContactInfoDao.dropTable(db, ifExists);
        SystemMessageInfoDao.dropTable(db, ifExists);
        CommentInfoDao.dropTable(db, ifExists);
        FormInfoDao.dropTable(db, ifExists);
        ModuleInfoDao.dropTable(db, ifExists);
        PreferenceInfoDao.dropTable(db, ifExists);
        TabInfoDao.dropTable(db, ifExists);
        ActionInfoDao.dropTable(db, ifExists);
        ListInfoDao.dropTable(db, ifExists);
        FindKeywordInfoDao.dropTable(db, ifExists);
        ParamInfoDao.dropTable(db, ifExists);
        MeetingInfoDao.dropTable(db, ifExists);
        NewsInfoDao.dropTable(db, ifExists);
        LocationInfoDao.dropTable(db, ifExists);
        DetailItemInfoDao.dropTable(db, ifExists);
        AdmindocsInfoDao.dropTable(db, ifExists);
        ZoneItemInfoDao.dropTable(db, ifExists);
        ChooseMemberInfoDao.dropTable(db, ifExists);
        PointInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is left for subclasses to supply.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // The schema version is fixed here, so every helper opens the file against the same
            // version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only when the database file has no version yet, so the tables
            // can't exist and no IF NOT EXISTS guard is needed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true, so an upgrade from a schema that lacked some tables still
            // runs to the end.
            dropAllTables(db, true);
            // Recreates the empty tables by reusing the first-open path, leaving the schema
            // exactly as createAllTables builds it.
            onCreate(db);
        }
    }

    /**
     * The database passed in is shared by every DAO config registered below, and by every session
     * made from this master.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap; newSession
        // passes that map to DaoSession.
        registerDaoClass(CasesFormCategoryInfoDao.class);
        registerDaoClass(CasesFormInfoDao.class);
        registerDaoClass(SysMessageInfoDao.class);
        registerDaoClass(PushMessageInfoDao.class);
        registerDaoClass(MyAttendInfoDao.class);
        registerDaoClass(AttachmentInfoDao.class);
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(TodayInfoDao.class);
        registerDaoClass(PostDataInfoDao.class);
        registerDaoClass(DepartmentInfoDao.class);
        registerDaoClass(PositionInfoDao.class);
        registerDaoClass(MemberInfoDao.class);
        registerDaoClass(ContactInfoDao.class);
        registerDaoClass(SystemMessageInfoDao.class);
        registerDaoClass(CommentInfoDao.class);
        registerDaoClass(FormInfoDao.class);
        registerDaoClass(ModuleInfoDao.class);
        registerDaoClass(PreferenceInfoDao.class);
        registerDaoClass(TabInfoDao.class);
        registerDaoClass(ActionInfoDao.class);
        registerDaoClass(ListInfoDao.class);
        registerDaoClass(FindKeywordInfoDao.class);
        registerDaoClass(ParamInfoDao.class);
        registerDaoClass(MeetingInfoDao.class);
        registerDaoClass(NewsInfoDao.class);
        registerDaoClass(LocationInfoDao.class);
        registerDaoClass(DetailItemInfoDao.class);
        registerDaoClass(AdmindocsInfoDao.class);
        registerDaoClass(ZoneItemInfoDao.class);
        registerDaoClass(ChooseMemberInfoDao.class);
        registerDaoClass(PointInfoDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope gives each session an identity cache, so loading the same key twice within
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, such as IdentityScopeType.None to turn off the
     * per-session entity cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
