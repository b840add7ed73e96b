/*
 * Maps FindKeywordInfo key–value pairs to the FIND_KEYWORD_INFO SQLite table through greenDAO's
 * AbstractDao. bindValues writes the fields into statement slots in column order, and readKey and
 * readEntity read them back from cursor offsets in the same order. The LOCALID primary key is left
 * to SQLite on insert and copied back into the object afterwards.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FIND_KEYWORD_INFO.
 */
public class FindKeywordInfoDao extends AbstractDao<FindKeywordInfo, Long> {

    public static final String TABLENAME = "FIND_KEYWORD_INFO";

    /**
     * Properties of entity FindKeywordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give the column positions; bind slots are one higher and cursor offsets are
         * equal to them, so all three must stay aligned.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        /**
         * The boxed Long key is null until the entity has been inserted.
         */
        public final static Property Localid = new Property(2, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(3, long.class, "cid", false, "CID");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(5, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(6, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(7, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(8, long.class, "userid", false, "USERID");
    };


    public FindKeywordInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FindKeywordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is shared by the table and index statements, so repeating creation on an
        // existing schema raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY and VALUE are NOT NULL text; CID is UNIQUE, so two rows with the same cid cannot
        // coexist; LOCALID is the AUTOINCREMENT rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "'FIND_KEYWORD_INFO' (" + //
                "'KEY' TEXT NOT NULL ," + // 0: key
                "'VALUE' TEXT NOT NULL ," + // 1: value
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 3: cid
                "'STATE' INTEGER NOT NULL ," + // 4: state
                "'CRTIME' INTEGER NOT NULL ," + // 5: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 6: uptime
                "'ENTID' INTEGER NOT NULL ," + // 7: entid
                "'USERID' INTEGER NOT NULL );"); // 8: userid
        // Indexes cover STATE, ENTID and USERID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FIND_KEYWORD_INFO_STATE ON FIND_KEYWORD_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FIND_KEYWORD_INFO_ENTID ON FIND_KEYWORD_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FIND_KEYWORD_INFO_USERID ON FIND_KEYWORD_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FIND_KEYWORD_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FindKeywordInfo entity) {
        // Clearing stops a reused statement from carrying the previous entity's localid into slot
        // 3 when this entity has none.
        stmt.clearBindings();
        // bindString rejects null, so key and value must be set before insert or update, matching
        // their NOT NULL columns.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getValue());
 
        // An unbound slot 3 stays NULL, letting SQLite assign the next rowid.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(3, localid);
        }
        stmt.bindLong(4, entity.getCid());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getCrtime());
        stmt.bindLong(7, entity.getUptime());
        stmt.bindLong(8, entity.getEntid());
        stmt.bindLong(9, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FindKeywordInfo entity) {
        // A null entity yields a null key.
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
    
    @Override
    protected Long updateKeyAfterInsert(FindKeywordInfo entity, long rowId) {
        // The rowId returned by the insert equals LOCALID because the column aliases the rowid; it
        // is stored on the object and returned.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is the third column, read at offset + 2, and NULL maps to a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    
    
    /** @inheritdoc */
    @Override
    public FindKeywordInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; key and value are read without null checks because
        // their columns are NOT NULL.
        FindKeywordInfo entity = new FindKeywordInfo( //
            cursor.getString(offset + 0), // key
            cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // localid
            cursor.getLong(offset + 3), // cid
            cursor.getInt(offset + 4), // state
            cursor.getLong(offset + 5), // crtime
            cursor.getLong(offset + 6), // uptime
            cursor.getLong(offset + 7), // entid
            cursor.getLong(offset + 8) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FindKeywordInfo entity, int offset) {
        // Overwrites an existing object's fields in place from the row, with the same offsets as
        // the constructing reader.
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.getString(offset + 1));
        entity.setLocalid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCid(cursor.getLong(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setCrtime(cursor.getLong(offset + 5));
        entity.setUptime(cursor.getLong(offset + 6));
        entity.setEntid(cursor.getLong(offset + 7));
        entity.setUserid(cursor.getLong(offset + 8));
     }

}
