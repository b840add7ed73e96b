/*
 * Maps MyAttendInfo objects to rows of a ten-column SQLite table through greenDAO's AbstractDao.
 * The base class calls bindValues to fill insert and update statements, and calls readKey and
 * readEntity to turn cursor rows back into objects. Each Properties ordinal is the column's
 * position in the CREATE TABLE statement and its cursor offset, and the statement parameter for
 * that column is the ordinal plus one, so these places must change together. LOCALID, the fourth
 * column, is the auto-increment key, and updateKeyAfterInsert copies the row id SQLite assigns
 * back into the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_ATTEND_INFO".
*/
public class MyAttendInfoDao extends AbstractDao<MyAttendInfo, Long> {

    public static final String TABLENAME = "MY_ATTEND_INFO";

    /**
     * Properties of entity MyAttendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Opstate = new Property(0, String.class, "opstate", false, "OPSTATE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Selectstate = new Property(2, boolean.class, "selectstate", false, "SELECTSTATE");
        /**
         * The fourth argument true marks localid as the primary key; its Long wrapper type lets an
         * entity exist with no key before it has a row.
         */
        public final static Property Localid = new Property(3, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(4, long.class, "cid", false, "CID");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(6, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(7, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(8, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(9, long.class, "userid", false, "USERID");
    };


    public MyAttendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MyAttendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the three index statements, so calling with ifNotExists
        // true on an existing database skips the indexes as well as the table instead of failing
        // on them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID is UNIQUE, so inserting a second row with an existing cid raises a constraint error;
        // a LOCALID left NULL on insert receives the next AUTOINCREMENT value.
        db.execSQL("CREATE TABLE " + constraint + "'MY_ATTEND_INFO' (" +
                "'OPSTATE' TEXT NOT NULL ," + // 0: opstate
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'SELECTSTATE' INTEGER NOT NULL ," + // 2: selectstate
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 3: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 4: cid
                "'STATE' INTEGER NOT NULL ," + // 5: state
                "'CRTIME' INTEGER NOT NULL ," + // 6: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 7: uptime
                "'ENTID' INTEGER NOT NULL ," + // 8: entid
                "'USERID' INTEGER NOT NULL );"); // 9: userid
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_STATE ON MY_ATTEND_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_ENTID ON MY_ATTEND_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_USERID ON MY_ATTEND_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ATTEND_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAttendInfo entity) {
        // Bindings are cleared first because localid is bound only when present; without this a
        // key bound for an earlier entity would stay in place and be written again.
        stmt.clearBindings();
 
        // Android's bindString rejects null, so opstate and name must be set before insert,
        // matching their NOT NULL columns.
        stmt.bindString(1, entity.getOpstate());
        stmt.bindString(2, entity.getName());
        // Stored as 1 or 0; readEntity reads it back with getShort != 0, so any nonzero value
        // becomes true.
        stmt.bindLong(3, entity.getSelectstate() ? 1L: 0L);
 
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(4, localid);
        }
        stmt.bindLong(5, entity.getCid());
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getCrtime());
        stmt.bindLong(8, entity.getUptime());
        stmt.bindLong(9, entity.getEntid());
        stmt.bindLong(10, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyAttendInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+3 holds LOCALID; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public MyAttendInfo readEntity(Cursor cursor, int offset) {
        // offset is the first cursor column belonging to this entity, so the same code can read
        // rows where these ten columns follow other columns.
        MyAttendInfo entity = new MyAttendInfo(
            cursor.getString(offset + 0), // opstate
            cursor.getString(offset + 1), // name
            cursor.getShort(offset + 2) != 0, // selectstate
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // localid
            cursor.getLong(offset + 4), // cid
            cursor.getInt(offset + 5), // state
            cursor.getLong(offset + 6), // crtime
            cursor.getLong(offset + 7), // uptime
            cursor.getLong(offset + 8), // entid
            cursor.getLong(offset + 9) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAttendInfo entity, int offset) {
        entity.setOpstate(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setSelectstate(cursor.getShort(offset + 2) != 0);
        entity.setLocalid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCid(cursor.getLong(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setCrtime(cursor.getLong(offset + 6));
        entity.setUptime(cursor.getLong(offset + 7));
        entity.setEntid(cursor.getLong(offset + 8));
        entity.setUserid(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAttendInfo entity, long rowId) {
        // Because LOCALID is an INTEGER PRIMARY KEY, SQLite's row id is the key value; a row
        // inserted with rowId 1 leaves the entity's localid set to 1.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Always true for this entity, whose key setLocalid can change; the base class consults
        // this flag rather than the entity itself.
        return true;
    }
    
}
