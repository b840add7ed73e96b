/*
 * Maps IMMessageInfo objects to the IMMESSAGE_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long localid. createTable and dropTable manage the schema. bindValues
 * fills a prepared statement from an entity, and readKey and the two readEntity methods turn a
 * cursor row back into one. All of them share the column order fixed by the Properties ordinals:
 * ordinal n is cursor column offset + n and statement parameter n + 1.
 */
package cn.oa.android.support.app.im.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table IMMESSAGE_INFO.
*/
public class IMMessageInfoDao extends AbstractDao<IMMessageInfo, Long> {

    /**
     * Must match the table name used in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "IMMESSAGE_INFO";

    /**
     * Properties of entity IMMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal the cursor offsets and bind indexes rely on. msgid is
         * UNIQUE in the table, so a repeated message id fails to insert.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property Fromid = new Property(1, long.class, "fromid", false, "FROMID");
        public final static Property Toid = new Property(2, long.class, "toid", false, "TOID");
        public final static Property Sessionkey = new Property(3, String.class, "sessionkey", false, "SESSIONKEY");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Msgtype = new Property(5, int.class, "msgtype", false, "MSGTYPE");
        public final static Property Displaytype = new Property(6, int.class, "displaytype", false, "DISPLAYTYPE");
        public final static Property Previd = new Property(7, long.class, "previd", false, "PREVID");
        /**
         * The only property flagged as primary key and the only boxed type, so a message not yet
         * stored has a null key.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        /**
         * cid is UNIQUE as well, so two messages with the same cid cannot both be stored.
         */
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        /**
         * entid and userid are the two columns indexed in createTable.
         */
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    };


    public IMMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is used for the table and both indexes, making a repeat call with ifNotExists
        // true harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, so sessionkey and content must never be null
        // when saved.
        db.execSQL("CREATE TABLE " + constraint + "'IMMESSAGE_INFO' (" + //
                "'MSGID' INTEGER NOT NULL UNIQUE ," + // 0: msgid
                "'FROMID' INTEGER NOT NULL ," + // 1: fromid
                "'TOID' INTEGER NOT NULL ," + // 2: toid
                "'SESSIONKEY' TEXT NOT NULL ," + // 3: sessionkey
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'MSGTYPE' INTEGER NOT NULL ," + // 5: msgtype
                "'DISPLAYTYPE' INTEGER NOT NULL ," + // 6: displaytype
                "'PREVID' INTEGER NOT NULL ," + // 7: previd
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMESSAGE_INFO_ENTID ON IMMESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMESSAGE_INFO_USERID ON IMMESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMMESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMMessageInfo entity) {
        // The statement is reused for each entity. Clearing prevents a previous LOCALID from
        // staying bound when this entity's localid is null.
        stmt.clearBindings();
        // The parameter index is the ordinal plus one: msgid (ordinal 0) binds to 1 and userid
        // (ordinal 14) binds to 15.
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getFromid());
        stmt.bindLong(3, entity.getToid());
        // bindString throws IllegalArgumentException on null, so a null sessionkey or content
        // makes the save fail.
        stmt.bindString(4, entity.getSessionkey());
        stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getMsgtype());
        stmt.bindLong(7, entity.getDisplaytype());
        stmt.bindLong(8, entity.getPrevid());
 
        // A null localid leaves parameter 9 as NULL, so AUTOINCREMENT chooses the key and
        // updateKeyAfterInsert stores it back.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        stmt.bindLong(10, entity.getCid());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IMMessageInfo entity) {
        // Null for a null entity and for a message that has not been inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 8 is LOCALID. SQL NULL maps to Java null, not 0.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public IMMessageInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. The arguments follow
        // the IMMessageInfo constructor order, which equals the ordinal order.
        IMMessageInfo entity = new IMMessageInfo( //
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // fromid
            cursor.getLong(offset + 2), // toid
            cursor.getString(offset + 3), // sessionkey
            cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // msgtype
            cursor.getInt(offset + 6), // displaytype
            cursor.getLong(offset + 7), // previd
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // localid
            cursor.getLong(offset + 9), // cid
            cursor.getInt(offset + 10), // state
            cursor.getLong(offset + 11), // crtime
            cursor.getLong(offset + 12), // uptime
            cursor.getLong(offset + 13), // entid
            cursor.getLong(offset + 14) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMMessageInfo entity, int offset) {
        // Refreshes an existing instance in place, reading each column at offset + ordinal.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setFromid(cursor.getLong(offset + 1));
        entity.setToid(cursor.getLong(offset + 2));
        entity.setSessionkey(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setMsgtype(cursor.getInt(offset + 5));
        entity.setDisplaytype(cursor.getInt(offset + 6));
        entity.setPrevid(cursor.getLong(offset + 7));
        // The null check keeps an unkeyed row's localid null instead of 0.
        entity.setLocalid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCid(cursor.getLong(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setCrtime(cursor.getLong(offset + 11));
        entity.setUptime(cursor.getLong(offset + 12));
        entity.setEntid(cursor.getLong(offset + 13));
        entity.setUserid(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMMessageInfo entity, long rowId) {
        // LOCALID is an INTEGER PRIMARY KEY, so it is the rowid: an insert returning rowId 7 sets
        // localid to 7.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated key back into this mutable entity
        // after an insert.
        return true;
    }
    
}
