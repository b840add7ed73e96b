/*
 * Maps TodayInfo entities to rows of the TODAY_INFO SQLite table for greenDAO, binding entity
 * fields into insert and update statements and reading them back from cursors. Properties and
 * createTable set one column order, and bindValues, readKey and both readEntity methods depend on
 * it, so they must change together. LOCALID is the autoincrement key: when the entity has none it
 * stays NULL on insert, and updateKeyAfterInsert copies the new row id into the entity. The
 * DaoSession given to the constructor is passed only to the base class, and no field here keeps
 * it.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TODAY_INFO".
*/
public class TodayInfoDao extends AbstractDao<TodayInfo, Long> {

    /**
     * The same name is also spelled out inline in createTable and dropTable, so all three must
     * agree.
     */
    public static final String TABLENAME = "TODAY_INFO";

    /**
     * Properties of entity TodayInfo.<br/>
     * 可以使用Property进行查询，例如，使用Where的条件查询，Order排序等。
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 13 and match the createTable column order and the cursor offsets.
         * Localid, at ordinal 7, is the only Property flagged as primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property IdType = new Property(1, String.class, "idType", false, "ID_TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Starttime = new Property(4, long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(5, long.class, "endtime", false, "ENDTIME");
        public final static Property Finished = new Property(6, int.class, "finished", false, "FINISHED");
        /**
         * Localid is a boxed Long so that an entity can hold null before its first insert assigns
         * a row id.
         */
        public final static Property Localid = new Property(7, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(8, long.class, "cid", false, "CID");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(10, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(11, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(12, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(13, long.class, "userid", false, "USERID");
    };


    public TodayInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TodayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is also applied to the three CREATE INDEX statements, so a call with
        // ifNotExists true succeeds on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CID is UNIQUE, so two rows may share the same ID, but a repeated CID makes the
        // insert fail with a constraint error. All columns except LOCALID are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TODAY_INFO' (" + //
                "'ID' INTEGER NOT NULL ," + // 0: id
                "'ID_TYPE' TEXT NOT NULL ," + // 1: idType
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'TIME' INTEGER NOT NULL ," + // 3: time
                "'STARTTIME' INTEGER NOT NULL ," + // 4: starttime
                "'ENDTIME' INTEGER NOT NULL ," + // 5: endtime
                "'FINISHED' INTEGER NOT NULL ," + // 6: finished
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 7: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 8: cid
                "'STATE' INTEGER NOT NULL ," + // 9: state
                "'CRTIME' INTEGER NOT NULL ," + // 10: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 11: uptime
                "'ENTID' INTEGER NOT NULL ," + // 12: entid
                "'USERID' INTEGER NOT NULL );"); // 13: userid
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_STATE ON TODAY_INFO" +
                " (STATE);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_ENTID ON TODAY_INFO" +
                " (ENTID);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_USERID ON TODAY_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite also drops the three indexes created in createTable when it drops the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODAY_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TodayInfo entity) {
        // Clearing resets every parameter to NULL, so an unbound LOCALID at parameter 8 cannot
        // keep a value left from the previous entity.
        stmt.clearBindings();
 
        // Parameters are 1-based and follow the column order, from id at 1 to userid at 14.
        // ID_TYPE and TITLE are NOT NULL, so their getters must return strings.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getIdType());
        stmt.bindString(3, entity.getTitle());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getStarttime());
        stmt.bindLong(6, entity.getEndtime());
        stmt.bindLong(7, entity.getFinished());
 
        // A null localid leaves parameter 8 NULL, so SQLite's AUTOINCREMENT picks the key; a
        // non-null localid is written as the key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(8, localid);
        }
        stmt.bindLong(9, entity.getCid());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getCrtime());
        stmt.bindLong(12, entity.getUptime());
        stmt.bindLong(13, entity.getEntid());
        stmt.bindLong(14, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TodayInfo entity) {
        // A null entity, or one whose localid has not been set, yields a null key.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to overwrite existing entity objects, which is how the
        // three-argument readEntity gets used.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is at position 7 counted from offset. For example, offset 0 reads column 7, and
        // offset 14 in a joined cursor reads column 21. A NULL column gives null instead of 0.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public TodayInfo readEntity(Cursor cursor, int offset) {
        // Reads the 14 columns that begin at offset in Property order. Only localid is checked for
        // NULL, because the schema declares every other column NOT NULL.
        TodayInfo entity = new TodayInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // idType
            cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // time
            cursor.getLong(offset + 4), // starttime
            cursor.getLong(offset + 5), // endtime
            cursor.getInt(offset + 6), // finished
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // localid
            cursor.getLong(offset + 8), // cid
            cursor.getInt(offset + 9), // state
            cursor.getLong(offset + 10), // crtime
            cursor.getLong(offset + 11), // uptime
            cursor.getLong(offset + 12), // entid
            cursor.getLong(offset + 13) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodayInfo entity, int offset) {
        // Uses the same offsets as the constructor form above to refresh an existing entity in
        // place, so both readers must be kept in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIdType(cursor.getString(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setStarttime(cursor.getLong(offset + 4));
        entity.setEndtime(cursor.getLong(offset + 5));
        entity.setFinished(cursor.getInt(offset + 6));
        entity.setLocalid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCid(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setCrtime(cursor.getLong(offset + 10));
        entity.setUptime(cursor.getLong(offset + 11));
        entity.setEntid(cursor.getLong(offset + 12));
        entity.setUserid(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TodayInfo entity, long rowId) {
        // Stores the row id SQLite assigned as localid, so that getKey returns it from then on; an
        // insert that gets row id 7 leaves localid set to 7.
        entity.setLocalid(rowId);
        return rowId;
    }

}
