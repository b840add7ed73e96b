/*
 * Maps ModuleInfo objects to rows of the MODULE_INFO SQLite table through greenDAO's AbstractDao,
 * and uses the nullable LOCALID column as the primary key. createTable and dropTable manage the
 * schema. bindValues writes the 21 fields into a statement, and readKey and the two readEntity
 * methods read them back. The property with ordinal n is read from cursor column offset+n and
 * bound at index n+1, so any layout change must touch every method and the CREATE TABLE text
 * together. After an insert, updateKeyAfterInsert stores the row id that the database assigned.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MODULE_INFO".
*/
public class ModuleInfoDao extends AbstractDao<ModuleInfo, Long> {

    /**
     * The SQL in createTable, dropTable and the index statements spells this name out literally,
     * so changing this constant alone does not rename the table.
     */
    public static final String TABLENAME = "MODULE_INFO";

    /**
     * Properties of entity ModuleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is the cursor column offset used when reading, and one less than
         * the bind index used in bindValues.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Mname = new Property(1, String.class, "mname", false, "MNAME");
        public final static Property Packagename = new Property(2, String.class, "packagename", false, "PACKAGENAME");
        public final static Property Micon = new Property(3, String.class, "micon", false, "MICON");
        public final static Property Mcode = new Property(4, String.class, "mcode", false, "MCODE");
        public final static Property Msort = new Property(5, int.class, "msort", false, "MSORT");
        public final static Property Num = new Property(6, int.class, "num", false, "NUM");
        public final static Property Ishtml = new Property(7, int.class, "ishtml", false, "ISHTML");
        public final static Property Moduletype = new Property(8, String.class, "moduletype", false, "MODULETYPE");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public final static Property Mid = new Property(10, String.class, "mid", false, "MID");
        public final static Property Parentid = new Property(11, String.class, "parentid", false, "PARENTID");
        public final static Property Url = new Property(12, String.class, "url", false, "URL");
        public final static Property Desktop = new Property(13, int.class, "desktop", false, "DESKTOP");
        /**
         * Localid is the only property flagged as primary key and the only boxed Long, so it can
         * be null until the row is inserted. The DAO's Long key type refers to this column.
         */
        public final static Property Localid = new Property(14, Long.class, "localid", true, "LOCALID");
        /**
         * Cid maps to a NOT NULL UNIQUE column, so two rows with the same cid cannot both be
         * stored. Moduleid carries no UNIQUE constraint.
         */
        public final static Property Cid = new Property(15, long.class, "cid", false, "CID");
        public final static Property State = new Property(16, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(17, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(18, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(19, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(20, long.class, "userid", false, "USERID");
    };


    public ModuleInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ModuleInfoDao(DaoConfig config, DaoSession daoSession) {
        // Passes the owning DaoSession to the base class along with the table configuration.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so with ifNotExists true the method
        // can run on a database that already holds them. With false, execSQL throws if any of them
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order matches the Property ordinals. Every column except LOCALID is NOT NULL.
        // LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases SQLite's rowid and ids of
        // deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'MODULE_INFO' (" +
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'MNAME' TEXT NOT NULL ," + // 1: mname
                "'PACKAGENAME' TEXT NOT NULL ," + // 2: packagename
                "'MICON' TEXT NOT NULL ," + // 3: micon
                "'MCODE' TEXT NOT NULL ," + // 4: mcode
                "'MSORT' INTEGER NOT NULL ," + // 5: msort
                "'NUM' INTEGER NOT NULL ," + // 6: num
                "'ISHTML' INTEGER NOT NULL ," + // 7: ishtml
                "'MODULETYPE' TEXT NOT NULL ," + // 8: moduletype
                "'ICON' TEXT NOT NULL ," + // 9: icon
                "'MID' TEXT NOT NULL ," + // 10: mid
                "'PARENTID' TEXT NOT NULL ," + // 11: parentid
                "'URL' TEXT NOT NULL ," + // 12: url
                "'DESKTOP' INTEGER NOT NULL ," + // 13: desktop
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 14: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 15: cid
                "'STATE' INTEGER NOT NULL ," + // 16: state
                "'CRTIME' INTEGER NOT NULL ," + // 17: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 18: uptime
                "'ENTID' INTEGER NOT NULL ," + // 19: entid
                "'USERID' INTEGER NOT NULL );"); // 20: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_STATE ON MODULE_INFO" +
                " (STATE);");
        // Together with the STATE index above, these give indexed lookups on ENTID and USERID,
        // each named IDX_MODULE_INFO_ followed by its column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_ENTID ON MODULE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_USERID ON MODULE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes with the table. With ifExists false, dropping a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODULE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ModuleInfo entity) {
        // The compiled statement is reused across entities, so the old bindings are cleared first.
        // Otherwise a null localid would leave the previous entity's key bound at index 15.
        stmt.clearBindings();
        // Bind indexes are 1-based, so moduleid with ordinal 0 goes to index 1. Android's
        // bindString throws IllegalArgumentException on null, so every String field here must be
        // set before saving.
        stmt.bindLong(1, entity.getModuleid());
        stmt.bindString(2, entity.getMname());
        stmt.bindString(3, entity.getPackagename());
        stmt.bindString(4, entity.getMicon());
        stmt.bindString(5, entity.getMcode());
        stmt.bindLong(6, entity.getMsort());
        stmt.bindLong(7, entity.getNum());
        stmt.bindLong(8, entity.getIshtml());
        stmt.bindString(9, entity.getModuletype());
        stmt.bindString(10, entity.getIcon());
        stmt.bindString(11, entity.getMid());
        stmt.bindString(12, entity.getParentid());
        stmt.bindString(13, entity.getUrl());
        stmt.bindLong(14, entity.getDesktop());
 
        // A null localid leaves index 15 unbound, so SQLite receives NULL for the primary key and
        // assigns the next row id. A localid that is set is inserted as that key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(15, localid);
        }
        // cid through userid fill indexes 16 to 21, with int getters widened to long.
        stmt.bindLong(16, entity.getCid());
        stmt.bindLong(17, entity.getState());
        stmt.bindLong(18, entity.getCrtime());
        stmt.bindLong(19, entity.getUptime());
        stmt.bindLong(20, entity.getEntid());
        stmt.bindLong(21, entity.getUserid());
    }

    @Override
    public Long getKey(ModuleInfo entity) {
        // Returns the key used for identity tracking and deletes. The result is null for a null
        // entity and for one not yet inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key has ordinal 14. With offset 0 it is read from column 14; if the module columns
        // start at column 21 of a joined cursor, it is read from column 35. A NULL value gives
        // null.
        return cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14);
    }    

    /** @inheritdoc */
    @Override
    public ModuleInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-fields constructor in ordinal order. Only localid is
        // checked with isNull, since every other column is declared NOT NULL.
        ModuleInfo entity = new ModuleInfo(
            cursor.getLong(offset + 0), // moduleid
            cursor.getString(offset + 1), // mname
            cursor.getString(offset + 2), // packagename
            cursor.getString(offset + 3), // micon
            cursor.getString(offset + 4), // mcode
            cursor.getInt(offset + 5), // msort
            cursor.getInt(offset + 6), // num
            cursor.getInt(offset + 7), // ishtml
            cursor.getString(offset + 8), // moduletype
            cursor.getString(offset + 9), // icon
            cursor.getString(offset + 10), // mid
            cursor.getString(offset + 11), // parentid
            cursor.getString(offset + 12), // url
            cursor.getInt(offset + 13), // desktop
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // localid
            cursor.getLong(offset + 15), // cid
            cursor.getInt(offset + 16), // state
            cursor.getLong(offset + 17), // crtime
            cursor.getLong(offset + 18), // uptime
            cursor.getLong(offset + 19), // entid
            cursor.getLong(offset + 20) // userid
    
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModuleInfo entity, int offset) {
        // Overwrites every field of an existing object using the same layout as the
        // constructor-based overload above, so the two must change together. localid is also
        // replaced with the key of the row that was read.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setMname(cursor.getString(offset + 1));
        entity.setPackagename(cursor.getString(offset + 2));
        entity.setMicon(cursor.getString(offset + 3));
        entity.setMcode(cursor.getString(offset + 4));
        entity.setMsort(cursor.getInt(offset + 5));
        entity.setNum(cursor.getInt(offset + 6));
        entity.setIshtml(cursor.getInt(offset + 7));
        entity.setModuletype(cursor.getString(offset + 8));
        entity.setIcon(cursor.getString(offset + 9));
        entity.setMid(cursor.getString(offset + 10));
        entity.setParentid(cursor.getString(offset + 11));
        entity.setUrl(cursor.getString(offset + 12));
        entity.setDesktop(cursor.getInt(offset + 13));
        entity.setLocalid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCid(cursor.getLong(offset + 15));
        entity.setState(cursor.getInt(offset + 16));
        entity.setCrtime(cursor.getLong(offset + 17));
        entity.setUptime(cursor.getLong(offset + 18));
        entity.setEntid(cursor.getLong(offset + 19));
        entity.setUserid(cursor.getLong(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ModuleInfo entity, long rowId) {
        // Because LOCALID is the INTEGER PRIMARY KEY, the rowId returned by the insert is the new
        // row's LOCALID. For example, an entity inserted with localid null after key 7 was the
        // largest ever used receives 8.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Constant true: the base DAO treats every ModuleInfo as updatable, with no per-entity
        // check.
        return true;
    }
    
}
