/*
 * Maps PushMessageInfo objects to rows of the PUSH_MESSAGE_INFO SQLite table for the greenDAO base
 * class, which runs every insert, load and update through the overrides below. Four things must
 * stay in step: the Properties ordinals, the CREATE TABLE column list, the bind parameter indexes
 * and the cursor offsets. Ordinal n is cursor column offset+n and bind parameter n+1. LOCALID is
 * the only nullable field and is the key. It is left unbound when null so SQLite assigns it, and
 * the new row id is then written back into the entity. createTable must have run on the database
 * before any DAO call touches the table.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_MESSAGE_INFO".
*/
public class PushMessageInfoDao extends AbstractDao<PushMessageInfo, Long> {

    /**
     * greenDAO's DaoConfig looks this field up by name, so it must keep this name and match the
     * table quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "PUSH_MESSAGE_INFO";

    /**
     * Properties of entity PushMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match column positions. Msgid is ordinal 0, so it is read from cursor
         * column offset+0 and bound at parameter 1.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Fruserid = new Property(5, long.class, "fruserid", false, "FRUSERID");
        public final static Property Frusername = new Property(6, String.class, "frusername", false, "FRUSERNAME");
        public final static Property Objid_data = new Property(7, String.class, "objid_data", false, "OBJID_DATA");
        /**
         * Localid is the only property flagged as primary key and the only boxed type, so it alone
         * may be null. Its ordinal 8 is why readKey reads offset + 8 and bindValues uses parameter
         * 9.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE, so inserting a second row with an existing cid fails with a
         * constraint error.
         */
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    };


    /**
     * Creates the DAO from configuration alone, passing no DaoSession to the base class.
     */
    public PushMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands a DaoSession to the base class.
     */
    public PushMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The table and all three indexes share this prefix. With ifNotExists true, a repeat call
        // on an existing schema changes nothing. With false, the first statement throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, matching bindValues, which binds them
        // unconditionally. As INTEGER PRIMARY KEY AUTOINCREMENT, LOCALID inserted as NULL gets a
        // new id that SQLite never reuses.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_MESSAGE_INFO' (" + //
                "'MSGID' INTEGER NOT NULL ," + // 0: msgid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'TITLE' TEXT NOT NULL ," + // 3: title
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'FRUSERID' INTEGER NOT NULL ," + // 5: fruserid
                "'FRUSERNAME' TEXT NOT NULL ," + // 6: frusername
                "'OBJID_DATA' TEXT NOT NULL ," + // 7: objid_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // SQLite removes these indexes together with the table, so dropTable needs no index
        // statements of its own.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_STATE ON PUSH_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_ENTID ON PUSH_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_USERID ON PUSH_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessageInfo entity) {
        // The base class reuses a compiled statement across entities. Clearing prevents a null
        // localid from carrying over the previous entity's id; the unbound parameter binds NULL
        // instead.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // Android's bindString throws IllegalArgumentException on null, so a null title, content,
        // frusername or objid_data fails here, before SQLite's NOT NULL check is reached.
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getFruserid());
        stmt.bindString(7, entity.getFrusername());
        stmt.bindString(8, entity.getObjid_data());
 
        // A null localid stays unbound, so SQLite assigns the key. A set localid is inserted with
        // exactly that key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        stmt.bindLong(10, entity.getCid());
        // The int state is widened to long for binding.
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PushMessageInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet and
        // so has no localid.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column relative to offset. With offset 0 that is column 8; if this
        // entity's columns start at column 15, it is column 23.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    
    
    /** @inheritdoc */
    @Override
    public PushMessageInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading each field at offset plus its ordinal. Only
        // localid is checked for NULL because every other column is NOT NULL.
        PushMessageInfo entity = new PushMessageInfo( //
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // title
            cursor.getString(offset + 4), // content
            cursor.getLong(offset + 5), // fruserid
            cursor.getString(offset + 6), // frusername
            cursor.getString(offset + 7), // objid_data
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
    public void readEntity(Cursor cursor, PushMessageInfo entity, int offset) {
        // Overwrites every field of an existing object, with the same column mapping as the
        // constructor form. This lets the base class reload an entity it already holds without
        // creating a new instance.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setFruserid(cursor.getLong(offset + 5));
        entity.setFrusername(cursor.getString(offset + 6));
        entity.setObjid_data(cursor.getString(offset + 7));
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
    protected Long updateKeyAfterInsert(PushMessageInfo entity, long rowId) {
        // Copies SQLite's new row id into localid so the object's key matches its row. For
        // example, an insert that gets row id 42 leaves getLocalid() and getKey() both returning
        // 42.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks entities of this type as updatable for the base class.
        return true;
    }
    
}
