/*
 * Maps LocationInfo objects to and from rows of the SQLite table LOCATION_INFO, with greenDAO's
 * AbstractDao calling these overrides on insert, update, load and refresh. The twelve columns keep
 * one order across the Property ordinals, the CREATE TABLE statement, the bind indices (ordinal
 * plus one) and the cursor offsets, with the key LOCAID first at position 0. Coordinates are REAL,
 * and every column but the key is NOT NULL. createTable must have run before the DAO touches rows.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCATION_INFO".
*/
public class LocationInfoDao extends AbstractDao<LocationInfo, Long> {

    public static final String TABLENAME = "LOCATION_INFO";

    /**
     * Properties of entity LocationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Locaid is the only primary key property and uses the boxed Long so an entity can lack a
         * key until it is inserted.
         */
        public final static Property Locaid = new Property(0, Long.class, "locaid", true, "LOCAID");
        public final static Property Userid = new Property(1, Long.TYPE, "userid", false, "USERID");
        /**
         * Lng and Lat are primitive doubles, mapped to REAL columns, bound with bindDouble and
         * read with getDouble.
         */
        public final static Property Lng = new Property(2, double.class, "lng", false, "LNG");
        public final static Property Lat = new Property(3, double.class, "lat", false, "LAT");
        public final static Property Attid = new Property(4, String.class, "attid", false, "ATTID");
        public final static Property Addr = new Property(5, String.class, "addr", false, "ADDR");
        public final static Property Crtime = new Property(6, Long.TYPE, "crtime", false, "CRTIME");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property Distance = new Property(9, String.class, "distance", false, "DISTANCE");
        public final static Property Tdifference = new Property(10, String.class, "tdifference", false, "TDIFFERENCE");
        public final static Property Reladata = new Property(11, String.class, "reladata", false, "RELADATA");
    }


    public LocationInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocationInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // LOCAID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns a rowid when the
        // key is NULL but may reuse the id of a deleted row that held the highest id.
        db.execSQL("CREATE TABLE " + constraint + "'LOCATION_INFO' (" +
                "'LOCAID' INTEGER PRIMARY KEY ," + // 0: locaid
                "'USERID' INTEGER NOT NULL ," + // 1: userid
                "'LNG' REAL NOT NULL ," + // 2: lng
                "'LAT' REAL NOT NULL ," + // 3: lat
                "'ATTID' TEXT NOT NULL ," + // 4: attid
                "'ADDR' TEXT NOT NULL ," + // 5: addr
                "'CRTIME' INTEGER NOT NULL ," + // 6: crtime
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'REMARK' TEXT NOT NULL ," + // 8: remark
                "'DISTANCE' TEXT NOT NULL ," + // 9: distance
                "'TDIFFERENCE' TEXT NOT NULL ," + // 10: tdifference
                "'RELADATA' TEXT NOT NULL );"); // 11: reladata
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationInfo entity) {
        // Clearing first means a null locaid binds as NULL rather than as the key left from the
        // previous entity using this statement.
        stmt.clearBindings();
 
        // A null key leaves index 1 unbound, so SQLite chooses the id and updateKeyAfterInsert
        // copies it back.
        Long locaid = entity.getLocaid();
        if (locaid != null) {
            stmt.bindLong(1, locaid);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindDouble(3, entity.getLng());
        stmt.bindDouble(4, entity.getLat());
        // bindString throws on null, so attid, addr, remark, distance, tdifference and reladata
        // must all be set before any write, which the NOT NULL columns also require.
        stmt.bindString(5, entity.getAttid());
        stmt.bindString(6, entity.getAddr());
        stmt.bindLong(7, entity.getCrtime());
        // state is an int, widened to long here and narrowed back with getInt on read.
        stmt.bindLong(8, entity.getState());
        stmt.bindString(9, entity.getRemark());
        stmt.bindString(10, entity.getDistance());
        stmt.bindString(11, entity.getTdifference());
        stmt.bindString(12, entity.getReladata());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LocationInfo entity) {
        if(entity != null) {
            return entity.getLocaid();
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
    public LocationInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+11 in constructor order, e.g. offset 12 puts locaid
        // at 12 and reladata at 23; only the key is null-checked, since it is the only column that
        // can hold NULL.
        LocationInfo entity = new LocationInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // locaid
            cursor.getLong(offset + 1), // userid
            cursor.getDouble(offset + 2), // lng
            cursor.getDouble(offset + 3), // lat
            cursor.getString(offset + 4), // attid
            cursor.getString(offset + 5), // addr
            cursor.getLong(offset + 6), // crtime
            cursor.getInt(offset + 7), // state
            cursor.getString(offset + 8), // remark
            cursor.getString(offset + 9), // distance
            cursor.getString(offset + 10), // tdifference
            cursor.getString(offset + 11) // reladata
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationInfo entity, int offset) {
        // Refreshes an existing instance in place from the same columns, including resetting
        // locaid to null when the column is NULL.
        entity.setLocaid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setLng(cursor.getDouble(offset + 2));
        entity.setLat(cursor.getDouble(offset + 3));
        entity.setAttid(cursor.getString(offset + 4));
        entity.setAddr(cursor.getString(offset + 5));
        entity.setCrtime(cursor.getLong(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setRemark(cursor.getString(offset + 8));
        entity.setDistance(cursor.getString(offset + 9));
        entity.setTdifference(cursor.getString(offset + 10));
        entity.setReladata(cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocationInfo entity, long rowId) {
        // LOCAID stands for SQLite's rowid, so the rowId returned by the insert is the key;
        // storing it on the entity links it to its row for later updates and deletes.
        entity.setLocaid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at the offset itself, and NULL becomes null
        // instead of zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
