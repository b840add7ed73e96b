/*
 * Maps SystemMessageInfo objects to rows of the SYSTEM_MESSAGE_INFO SQLite table for the greenDAO
 * base class, which calls these overrides on insert, load and update. Unlike the other message
 * tables, the first nine columns are nullable and held in boxed types. Each is bound only when
 * non-null and read back as null when the column is NULL, so absent values round-trip as null
 * rather than as zero or empty. Two Boolean fields are stored as integer 1 or 0. LOCALID is the
 * auto-increment key, filled in from the row id after insert. The last six columns are NOT NULL
 * and handled without null checks.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYSTEM_MESSAGE_INFO".
*/
public class SystemMessageInfoDao extends AbstractDao<SystemMessageInfo, Long> {

    /**
     * DaoConfig reads this constant reflectively by name. It must match the table quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SYSTEM_MESSAGE_INFO";

    /**
     * Properties of entity SystemMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal gives the column position used throughout. For example, Title is ordinal 0, so
         * it is read at offset+0 and bound at parameter 1.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Msgid = new Property(1, Long.class, "msgid", false, "MSGID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Itemcount is an Integer and Id a Long, both nullable, unlike the primitive columns
         * further down.
         */
        public final static Property Itemcount = new Property(4, Integer.class, "itemcount", false, "ITEMCOUNT");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Id = new Property(6, Long.class, "id", false, "ID");
        /**
         * Canopen and Isread are Boolean but stored as INTEGER. bindValues writes 1 or 0, and the
         * readers treat any nonzero value as true.
         */
        public final static Property Canopen = new Property(7, Boolean.class, "canopen", false, "CANOPEN");
        public final static Property Isread = new Property(8, Boolean.class, "isread", false, "ISREAD");
        /**
         * Localid is the primary key. Ordinal 9 is why readKey reads offset + 9 and bindValues
         * binds it at parameter 10.
         */
        public final static Property Localid = new Property(9, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE, so two rows cannot share a cid.
         */
        public final static Property Cid = new Property(10, long.class, "cid", false, "CID");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(12, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(13, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(14, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(15, long.class, "userid", false, "USERID");
    };


    /**
     * Creates the DAO from configuration alone, passing no DaoSession to the base class.
     */
    public SystemMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands a DaoSession to the base class.
     */
    public SystemMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The table and all three indexes share this prefix. With true, repeat calls on an
        // existing schema do nothing. With false, the CREATE TABLE statement throws if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TITLE through ISREAD carry no NOT NULL constraint, matching the null-tolerant binding
        // below. CID through USERID are NOT NULL. LOCALID as INTEGER PRIMARY KEY AUTOINCREMENT
        // gets a fresh, never reused id when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_MESSAGE_INFO' (" + //
                "'TITLE' TEXT," + // 0: title
                "'MSGID' INTEGER," + // 1: msgid
                "'NAME' TEXT," + // 2: name
                "'CONTENT' TEXT," + // 3: content
                "'ITEMCOUNT' INTEGER," + // 4: itemcount
                "'TYPE' TEXT," + // 5: type
                "'ID' INTEGER," + // 6: id
                "'CANOPEN' INTEGER," + // 7: canopen
                "'ISREAD' INTEGER," + // 8: isread
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 9: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 10: cid
                "'STATE' INTEGER NOT NULL ," + // 11: state
                "'CRTIME' INTEGER NOT NULL ," + // 12: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 13: uptime
                "'ENTID' INTEGER NOT NULL ," + // 14: entid
                "'USERID' INTEGER NOT NULL );"); // 15: userid
        // SQLite drops these STATE, ENTID and USERID indexes with the table, so dropTable does not
        // drop them itself.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_STATE ON SYSTEM_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_ENTID ON SYSTEM_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_USERID ON SYSTEM_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMessageInfo entity) {
        // The compiled statement is reused across entities. Clearing makes every parameter skipped
        // below, whether a null field or a null localid, bind as NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        // Each nullable field is bound only when present. Calling bindString with null would throw
        // IllegalArgumentException, and skipping the call leaves NULL after clearBindings.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        Long msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindLong(2, msgid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        // The Integer is unboxed and widened to long.
        Integer itemcount = entity.getItemcount();
        if (itemcount != null) {
            stmt.bindLong(5, itemcount);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(7, id);
        }
 
        Boolean canopen = entity.getCanopen();
        if (canopen != null) {
            // true binds 1 and false binds 0. A null Boolean binds nothing, so the column stays
            // NULL, a third state distinct from false.
            stmt.bindLong(8, canopen ? 1L: 0L);
        }
 
        Boolean isread = entity.getIsread();
        if (isread != null) {
            stmt.bindLong(9, isread ? 1L: 0L);
        }
 
        // A null localid lets SQLite assign the key. A set localid inserts the row under that
        // exact key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(10, localid);
        }
        // These six fields are primitives, so they are always bound. state is an int widened to
        // long.
        stmt.bindLong(11, entity.getCid());
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getCrtime());
        stmt.bindLong(14, entity.getUptime());
        stmt.bindLong(15, entity.getEntid());
        stmt.bindLong(16, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SystemMessageInfo entity) {
        // Returns null for a null entity and for one not yet inserted, whose localid is still
        // null.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Key column is offset+9. With offset 0 that is column 9; with offset 16 (another entity's
        // 16 columns read first) it is column 25.
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }    
    
    /** @inheritdoc */
    @Override
    public SystemMessageInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity, checking isNull on each nullable column. Without those checks a
        // NULL would come back as 0 or false instead of null.
        SystemMessageInfo entity = new SystemMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // itemcount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // id
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // canopen
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isread
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // localid
            cursor.getLong(offset + 10), // cid
            cursor.getInt(offset + 11), // state
            cursor.getLong(offset + 12), // crtime
            cursor.getLong(offset + 13), // uptime
            cursor.getLong(offset + 14), // entid
            cursor.getLong(offset + 15) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMessageInfo entity, int offset) {
        // Overwrites every field of an existing object with the same mapping and null handling as
        // the constructor form, so the base class can reload an instance it already holds.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemcount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCanopen(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsread(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLocalid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCid(cursor.getLong(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setCrtime(cursor.getLong(offset + 12));
        entity.setUptime(cursor.getLong(offset + 13));
        entity.setEntid(cursor.getLong(offset + 14));
        entity.setUserid(cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemMessageInfo entity, long rowId) {
        // Puts the row id SQLite just assigned into localid, keeping the object and its row
        // linked. An insert returning row id 5 leaves getKey() at 5.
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
