/*
 * Maps PointInfo objects to POINT_INFO rows through greenDAO's AbstractDao, keyed by a nullable
 * Long LOCALID that sits fifth, at ordinal 4, rather than first. As in PmsInfoDao, the property
 * ordinals, column order, bind indexes (ordinal plus one) and cursor offsets must stay in step.
 * The key's position 4 is repeated in bindValues, readKey and both readEntity methods. createTable
 * also builds three indexes, and an unsaved entity gets its id from SQLite, which
 * updateKeyAfterInsert writes back.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table POINT_INFO.
*/
public class PointInfoDao extends AbstractDao<PointInfo, Long> {

    /**
     * The same name appears as a literal in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "POINT_INFO";

    /**
     * Properties of entity PointInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Lng and Lat are doubles stored as REAL, while datetime, crtime and uptime are longs
         * stored as INTEGER.
         */
        public final static Property Lng = new Property(0, double.class, "lng", false, "LNG");
        public final static Property Lat = new Property(1, double.class, "lat", false, "LAT");
        public final static Property Addr = new Property(2, String.class, "addr", false, "ADDR");
        public final static Property Datetime = new Property(3, long.class, "datetime", false, "DATETIME");
        /**
         * Localid is the only primary key; its boxed Long type lets it be null before the first
         * insert.
         */
        public final static Property Localid = new Property(4, Long.class, "localid", true, "LOCALID");
        /**
         * Cid is declared UNIQUE in createTable, so two rows cannot share one cid, and a plain
         * insert of a duplicate fails with a constraint error.
         */
        public final static Property Cid = new Property(5, long.class, "cid", false, "CID");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(7, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(8, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(9, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(10, long.class, "userid", false, "USERID");
    };


    public PointInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PointInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'POINT_INFO' (" + //
                "'LNG' REAL NOT NULL ," + // 0: lng
                "'LAT' REAL NOT NULL ," + // 1: lat
                "'ADDR' TEXT NOT NULL ," + // 2: addr
                "'DATETIME' INTEGER NOT NULL ," + // 3: datetime
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 4: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 5: cid
                "'STATE' INTEGER NOT NULL ," + // 6: state
                "'CRTIME' INTEGER NOT NULL ," + // 7: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 8: uptime
                "'ENTID' INTEGER NOT NULL ," + // 9: entid
                "'USERID' INTEGER NOT NULL );"); // 10: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_STATE ON POINT_INFO" +
                " (STATE);");
        // Reusing constraint adds IF NOT EXISTS to each index as well, so a repeated call with
        // ifNotExists true skips the indexes instead of failing on them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_ENTID ON POINT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_USERID ON POINT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the STATE, ENTID and USERID indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POINT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PointInfo entity) {
        stmt.clearBindings();
 
        stmt.bindDouble(1, entity.getLng());
        stmt.bindDouble(2, entity.getLat());
        stmt.bindString(3, entity.getAddr());
        stmt.bindLong(4, entity.getDatetime());
 
        // Localid binds at index 5 (ordinal 4 plus one). When it is null it is left unbound, so
        // the parameter stays NULL from clearBindings and SQLite assigns the id.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(5, localid);
        }
        stmt.bindLong(6, entity.getCid());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getCrtime());
        stmt.bindLong(9, entity.getUptime());
        stmt.bindLong(10, entity.getEntid());
        stmt.bindLong(11, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PointInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column has ordinal 4, so it is read at offset + 4, not at the start of the
        // entity's columns.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PointInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, lng comes from column 0 and localid from column 4; only localid is
        // checked for NULL.
        PointInfo entity = new PointInfo( //
            cursor.getDouble(offset + 0), // lng
            cursor.getDouble(offset + 1), // lat
            cursor.getString(offset + 2), // addr
            cursor.getLong(offset + 3), // datetime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // localid
            cursor.getLong(offset + 5), // cid
            cursor.getInt(offset + 6), // state
            cursor.getLong(offset + 7), // crtime
            cursor.getLong(offset + 8), // uptime
            cursor.getLong(offset + 9), // entid
            cursor.getLong(offset + 10) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointInfo entity, int offset) {
        entity.setLng(cursor.getDouble(offset + 0));
        entity.setLat(cursor.getDouble(offset + 1));
        entity.setAddr(cursor.getString(offset + 2));
        entity.setDatetime(cursor.getLong(offset + 3));
        entity.setLocalid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCid(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setCrtime(cursor.getLong(offset + 7));
        entity.setUptime(cursor.getLong(offset + 8));
        entity.setEntid(cursor.getLong(offset + 9));
        entity.setUserid(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PointInfo entity, long rowId) {
        // rowId is the new LOCALID because that column is the INTEGER PRIMARY KEY; storing it
        // makes getKey return non-null from now on.
        entity.setLocalid(rowId);
        return rowId;
    }
    
}
