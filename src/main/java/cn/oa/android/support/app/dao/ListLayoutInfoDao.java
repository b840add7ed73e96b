/*
 * Maps ListLayoutInfo objects to and from rows of the SQLite table LIST_LAYOUT_INFO, with
 * greenDAO's AbstractDao calling these overrides when it inserts, updates, loads or refreshes
 * rows. One column order is repeated everywhere: the Property ordinal, the position in the CREATE
 * TABLE statement, the bind index minus one and the cursor offset all name the same column. The
 * key LOCALID sits at position 6 rather than first, so every key read uses offset plus 6.
 * createTable must have run on the database before the DAO reads or writes rows.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LIST_LAYOUT_INFO".
*/
public class ListLayoutInfoDao extends AbstractDao<ListLayoutInfo, Long> {

    public static final String TABLENAME = "LIST_LAYOUT_INFO";

    /**
     * Properties of entity ListLayoutInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used for cursor offsets and bind indices, and
         * the last is the SQL column name.
         */
        public final static Property Type = new Property(0, String.class, "type", false, "TYPE");
        public final static Property Itemname = new Property(1, String.class, "itemname", false, "ITEMNAME");
        public final static Property Requrl = new Property(2, String.class, "requrl", false, "REQURL");
        public final static Property Reqdata = new Property(3, String.class, "reqdata", false, "REQDATA");
        public final static Property Val = new Property(4, String.class, "val", false, "VAL");
        public final static Property Moduleid = new Property(5, Long.TYPE, "moduleid", false, "MODULEID");
        /**
         * Only Localid is marked as primary key, and it uses the boxed Long so an entity can have
         * no key until it is inserted; every other numeric field is primitive and always holds a
         * value.
         */
        public final static Property Localid = new Property(6, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(7, Long.TYPE, "cid", false, "CID");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(9, Long.TYPE, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(10, Long.TYPE, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(11, Long.TYPE, "entid", false, "ENTID");
        public final static Property Userid = new Property(12, Long.TYPE, "userid", false, "USERID");
    }


    public ListLayoutInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ListLayoutInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // Every column except LOCALID is NOT NULL and CID is UNIQUE, so SQLite rejects a second
        // row with an existing cid; because LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, a NULL
        // key gets an id that has not been used before.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_LAYOUT_INFO' (" +
                "'TYPE' TEXT NOT NULL ," + // 0: type
                "'ITEMNAME' TEXT NOT NULL ," + // 1: itemname
                "'REQURL' TEXT NOT NULL ," + // 2: requrl
                "'REQDATA' TEXT NOT NULL ," + // 3: reqdata
                "'VAL' TEXT NOT NULL ," + // 4: val
                "'MODULEID' INTEGER NOT NULL ," + // 5: moduleid
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 6: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 7: cid
                "'STATE' INTEGER NOT NULL ," + // 8: state
                "'CRTIME' INTEGER NOT NULL ," + // 9: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 10: uptime
                "'ENTID' INTEGER NOT NULL ," + // 11: entid
                "'USERID' INTEGER NOT NULL );"); // 12: userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_LAYOUT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListLayoutInfo entity) {
        // The statement is reused across entities, so clearing first makes a skipped column, here
        // LOCALID when the key is null, go in as NULL and not as the previous entity's key.
        stmt.clearBindings();
 
        // Bind indices are one-based, so each column binds at its ordinal plus one, e.g. type 0 at
        // 1 and userid 12 at 13; bindString throws on null, so every text field must be set before
        // a write.
        stmt.bindString(1, entity.getType());
        stmt.bindString(2, entity.getItemname());
        stmt.bindString(3, entity.getRequrl());
        stmt.bindString(4, entity.getReqdata());
        stmt.bindString(5, entity.getVal());
        stmt.bindLong(6, entity.getModuleid());
 
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(7, localid);
        }
        stmt.bindLong(8, entity.getCid());
        // state is an int, widened to long for binding and narrowed back with getInt when read.
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCrtime());
        stmt.bindLong(11, entity.getUptime());
        stmt.bindLong(12, entity.getEntid());
        stmt.bindLong(13, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListLayoutInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ListLayoutInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+12 in constructor order; the offset lets the same
        // code read an entity whose columns start later in a wider cursor, e.g. offset 13 puts
        // type at 13 and localid at 19, where the isNull check keeps a NULL key as null.
        ListLayoutInfo entity = new ListLayoutInfo(
            cursor.getString(offset + 0), // type
            cursor.getString(offset + 1), // itemname
            cursor.getString(offset + 2), // requrl
            cursor.getString(offset + 3), // reqdata
            cursor.getString(offset + 4), // val
            cursor.getLong(offset + 5), // moduleid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // localid
            cursor.getLong(offset + 7), // cid
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // crtime
            cursor.getLong(offset + 10), // uptime
            cursor.getLong(offset + 11), // entid
            cursor.getLong(offset + 12) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListLayoutInfo entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, setting localid
        // back to null when that column is NULL.
        entity.setType(cursor.getString(offset + 0));
        entity.setItemname(cursor.getString(offset + 1));
        entity.setRequrl(cursor.getString(offset + 2));
        entity.setReqdata(cursor.getString(offset + 3));
        entity.setVal(cursor.getString(offset + 4));
        entity.setModuleid(cursor.getLong(offset + 5));
        entity.setLocalid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCid(cursor.getLong(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setCrtime(cursor.getLong(offset + 9));
        entity.setUptime(cursor.getLong(offset + 10));
        entity.setEntid(cursor.getLong(offset + 11));
        entity.setUserid(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListLayoutInfo entity, long rowId) {
        // LOCALID is an INTEGER PRIMARY KEY and so stands for SQLite's rowid, which makes the
        // insert's rowId the entity's key; storing it lets later updates and deletes find the row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, the seventh at offset plus 6, giving null for NULL instead of
        // a zero id.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }    
    
}
