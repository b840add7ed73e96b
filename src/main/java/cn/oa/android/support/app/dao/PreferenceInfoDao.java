/*
 * Maps PreferenceInfo key and value pairs to the PREFERENCE_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the auto-increment LOCALID column. bindValues writes an entity into a
 * reused statement, and readEntity and readKey read it back by the column order fixed in
 * Properties. createTable and dropTable manage the schema. The base class passes the row id of
 * each insert to updateKeyAfterInsert, which stores it in the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PREFERENCE_INFO.
*/
public class PreferenceInfoDao extends AbstractDao<PreferenceInfo, Long> {

    public static final String TABLENAME = "PREFERENCE_INFO";

    /**
     * Properties of entity PreferenceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give the column positions, so Localid at 2 is bound at 3 and read at offset +
         * 2. Localid is the only primary key and the only property that can be null.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Localid = new Property(2, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(3, long.class, "cid", false, "CID");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(5, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(6, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(7, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(8, long.class, "userid", false, "USERID");
    }
    ;


    public PreferenceInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PreferenceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves the table and all three indexes, so with true an existing schema is
        // left untouched, while with false any existing object makes the call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID is UNIQUE but KEY is not, so several rows can share a key as long as their cid
        // values differ.
        db.execSQL("CREATE TABLE " + constraint + "'PREFERENCE_INFO' (" + //
                "'KEY' TEXT NOT NULL ," + // 0: key
                "'VALUE' TEXT NOT NULL ," + // 1: value
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 3: cid
                "'STATE' INTEGER NOT NULL ," + // 4: state
                "'CRTIME' INTEGER NOT NULL ," + // 5: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 6: uptime
                "'ENTID' INTEGER NOT NULL ," + // 7: entid
                "'USERID' INTEGER NOT NULL );"); // 8: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_STATE ON PREFERENCE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_ENTID ON PREFERENCE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_USERID ON PREFERENCE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PREFERENCE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PreferenceInfo entity) {
        // The statement is reused, so clearing makes a skipped localid bind store NULL instead of
        // the last entity's id.
        stmt.clearBindings();
        // Key and value are bound without a null check; Android's bindString rejects null,
        // matching their NOT NULL columns.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getValue());
 
        Long localid = entity.getLocalid();
        // Left unbound when null so SQLite picks the next id on insert.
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
    public Long getKey(PreferenceInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only localid at offset + 2, without building an entity.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    
    
    /** @inheritdoc */
    @Override
    public PreferenceInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start, 0 for a plain select. localid is checked
        // with isNull so a NULL becomes Java null.
        PreferenceInfo entity = new PreferenceInfo( //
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
    public void readEntity(Cursor cursor, PreferenceInfo entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor form.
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
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PreferenceInfo entity, long rowId) {
        // Copies the new row id into localid, which is the same value as the row id for an INTEGER
        // PRIMARY KEY.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Declares entities mutable to the base class, as updateKeyAfterInsert and the in-place
        // readEntity both write into them.
        return true;
    }
    

}
