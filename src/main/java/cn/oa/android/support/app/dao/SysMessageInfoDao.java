/*
 * Maps SysMessageInfo objects to rows of the SYS_MESSAGE_INFO SQLite table through the greenDAO
 * base class, which calls these overrides for inserts, loads and updates. Eighteen columns are
 * kept in the same order in four places: the Properties ordinals, the CREATE TABLE list, the bind
 * indexes (ordinal+1) and the cursor reads (offset+ordinal). A change to one of them must be made
 * to all four. LOCALID is the nullable auto-increment key. It is left unbound when null and filled
 * in from the row id after insert. All other columns are NOT NULL and are bound and read without
 * null checks.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYS_MESSAGE_INFO".
*/
public class SysMessageInfoDao extends AbstractDao<SysMessageInfo, Long> {

    /**
     * DaoConfig reads this field reflectively by name. It must match the table name quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SYS_MESSAGE_INFO";

    /**
     * Properties of entity SysMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position used everywhere below. For example, Url is ordinal
         * 4, so it is read at offset+4 and bound at parameter 5.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Content_unread_str = new Property(5, String.class, "content_unread_str", false, "CONTENT_UNREAD_STR");
        public final static Property Content_all_str = new Property(6, String.class, "content_all_str", false, "CONTENT_ALL_STR");
        /**
         * isread and isnew are plain long values, not booleans. They are stored and read back
         * unchanged, so a stored 2 comes back as 2.
         */
        public final static Property Isread = new Property(7, long.class, "isread", false, "ISREAD");
        public final static Property Isnew = new Property(8, long.class, "isnew", false, "ISNEW");
        public final static Property Content_str = new Property(9, String.class, "content_str", false, "CONTENT_STR");
        public final static Property Objid_data = new Property(10, String.class, "objid_data", false, "OBJID_DATA");
        /**
         * Localid is the primary key and the only boxed, nullable field. Ordinal 11 puts it at
         * cursor column offset+11 and bind parameter 12.
         */
        public final static Property Localid = new Property(11, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE, so a second row with the same cid is rejected by SQLite.
         */
        public final static Property Cid = new Property(12, long.class, "cid", false, "CID");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(14, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(15, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(16, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(17, long.class, "userid", false, "USERID");
    };


    /**
     * Creates the DAO from configuration alone, passing no DaoSession to the base class.
     */
    public SysMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands a DaoSession to the base class.
     */
    public SysMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The table and its three indexes all use this prefix. Passing true makes a repeat call
        // harmless on an existing schema. Passing false makes the first statement throw if the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but LOCALID is NOT NULL, which is why bindValues binds them without null
        // checks. LOCALID as INTEGER PRIMARY KEY AUTOINCREMENT receives a new, never reused id
        // when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SYS_MESSAGE_INFO' (" + //
                "'MSGID' INTEGER NOT NULL ," + // 0: msgid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'TITLE' TEXT NOT NULL ," + // 3: title
                "'URL' TEXT NOT NULL ," + // 4: url
                "'CONTENT_UNREAD_STR' TEXT NOT NULL ," + // 5: content_unread_str
                "'CONTENT_ALL_STR' TEXT NOT NULL ," + // 6: content_all_str
                "'ISREAD' INTEGER NOT NULL ," + // 7: isread
                "'ISNEW' INTEGER NOT NULL ," + // 8: isnew
                "'CONTENT_STR' TEXT NOT NULL ," + // 9: content_str
                "'OBJID_DATA' TEXT NOT NULL ," + // 10: objid_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 12: cid
                "'STATE' INTEGER NOT NULL ," + // 13: state
                "'CRTIME' INTEGER NOT NULL ," + // 14: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 15: uptime
                "'ENTID' INTEGER NOT NULL ," + // 16: entid
                "'USERID' INTEGER NOT NULL );"); // 17: userid
        // Indexes on STATE, ENTID and USERID. SQLite drops them along with the table, so dropTable
        // issues no index statements.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_STATE ON SYS_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_ENTID ON SYS_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_USERID ON SYS_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYS_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SysMessageInfo entity) {
        // The base class binds many entities into one compiled statement. Clearing first ensures
        // that an unbound localid reaches SQLite as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // Android's bindString throws IllegalArgumentException on null, so any of the six string
        // fields being null stops the insert here.
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getUrl());
        stmt.bindString(6, entity.getContent_unread_str());
        stmt.bindString(7, entity.getContent_all_str());
        // The two long flags go in as-is; no conversion to 0 or 1 happens.
        stmt.bindLong(8, entity.getIsread());
        stmt.bindLong(9, entity.getIsnew());
        stmt.bindString(10, entity.getContent_str());
        stmt.bindString(11, entity.getObjid_data());
 
        // When localid is null, parameter 12 is never bound and SQLite generates the key. When it
        // is set, the row is stored under that exact key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(12, localid);
        }
        stmt.bindLong(13, entity.getCid());
        // state is an int, widened to long for binding.
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getCrtime());
        stmt.bindLong(16, entity.getUptime());
        stmt.bindLong(17, entity.getEntid());
        stmt.bindLong(18, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SysMessageInfo entity) {
        // Gives null for a null entity and also for one that has no localid yet, i.e. has never
        // been inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Key column is offset+11. For example, offset 0 reads column 11, while offset 18 (this
        // entity's columns placed after 18 others) reads column 29.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }    
    
    /** @inheritdoc */
    @Override
    public SysMessageInfo readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity from the row at the given offset. Every column except localid is
        // NOT NULL, so only localid gets an isNull check before getLong.
        SysMessageInfo entity = new SysMessageInfo( //
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // title
            cursor.getString(offset + 4), // url
            cursor.getString(offset + 5), // content_unread_str
            cursor.getString(offset + 6), // content_all_str
            cursor.getLong(offset + 7), // isread
            cursor.getLong(offset + 8), // isnew
            cursor.getString(offset + 9), // content_str
            cursor.getString(offset + 10), // objid_data
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // localid
            cursor.getLong(offset + 12), // cid
            cursor.getInt(offset + 13), // state
            cursor.getLong(offset + 14), // crtime
            cursor.getLong(offset + 15), // uptime
            cursor.getLong(offset + 16), // entid
            cursor.getLong(offset + 17) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SysMessageInfo entity, int offset) {
        // Fills an existing object from the row with the same mapping as the constructor form. The
        // base class can therefore reload an instance it already holds instead of replacing it.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setUrl(cursor.getString(offset + 4));
        entity.setContent_unread_str(cursor.getString(offset + 5));
        entity.setContent_all_str(cursor.getString(offset + 6));
        entity.setIsread(cursor.getLong(offset + 7));
        entity.setIsnew(cursor.getLong(offset + 8));
        entity.setContent_str(cursor.getString(offset + 9));
        entity.setObjid_data(cursor.getString(offset + 10));
        entity.setLocalid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCid(cursor.getLong(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setCrtime(cursor.getLong(offset + 14));
        entity.setUptime(cursor.getLong(offset + 15));
        entity.setEntid(cursor.getLong(offset + 16));
        entity.setUserid(cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SysMessageInfo entity, long rowId) {
        // Stores the row id SQLite assigned into localid, so later updates and deletes find the
        // row. An insert with row id 7 leaves getKey() returning 7.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that entities of this type may be updated.
        return true;
    }
    
}
