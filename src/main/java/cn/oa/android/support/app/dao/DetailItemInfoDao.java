/*
 * Maps DetailItemInfo objects to the DETAIL_ITEM_INFO SQLite table through greenDAO's AbstractDao,
 * which invokes these hooks for writes and reads. bindValues fills statement slots in column
 * order, and readKey and readEntity read the same columns back at cursor offsets. ITEMDETAIL_DATA
 * is the only nullable text column and gets a null check in both directions. The LOCALID key is
 * assigned by SQLite on insert and written back to the object.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DETAIL_ITEM_INFO.
 */
public class DetailItemInfoDao extends AbstractDao<DetailItemInfo, Long> {

    public static final String TABLENAME = "DETAIL_ITEM_INFO";

    /**
     * Properties of entity DetailItemInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position and must agree with the CREATE TABLE order, the bind
         * slot minus one and the cursor offset below.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(1, long.class, "objid", false, "OBJID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Itemname = new Property(3, String.class, "itemname", false, "ITEMNAME");
        public final static Property Cmptname = new Property(4, String.class, "cmptname", false, "CMPTNAME");
        public final static Property Cmptval = new Property(5, String.class, "cmptval", false, "CMPTVAL");
        public final static Property Issystem = new Property(6, String.class, "issystem", false, "ISSYSTEM");
        /**
         * Itemdetail_data is the one text property whose column allows NULL; all the others are
         * NOT NULL.
         */
        public final static Property Itemdetail_data = new Property(7, String.class, "itemdetail_data", false, "ITEMDETAIL_DATA");
        /**
         * The boxed Long primary key can be null for an entity that has not been inserted yet.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    };


    public DetailItemInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only; this DAO keeps no reference to it and does not
     * attach it to entities.
     */
    public DetailItemInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix covers the table and all three indexes, so re-running creation
        // on an existing schema is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CID is UNIQUE here, so duplicate CID values are rejected by SQLite; LOCALID as
        // INTEGER PRIMARY KEY AUTOINCREMENT aliases the rowid and does not reuse ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "'DETAIL_ITEM_INFO' (" + //
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 1: objid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'ITEMNAME' TEXT NOT NULL ," + // 3: itemname
                "'CMPTNAME' TEXT NOT NULL ," + // 4: cmptname
                "'CMPTVAL' TEXT NOT NULL ," + // 5: cmptval
                "'ISSYSTEM' TEXT NOT NULL ," + // 6: issystem
                "'ITEMDETAIL_DATA' TEXT," + // 7: itemdetail_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Indexes on STATE, ENTID and USERID serve lookups filtered by those columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_STATE ON DETAIL_ITEM_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_ENTID ON DETAIL_ITEM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_USERID ON DETAIL_ITEM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DETAIL_ITEM_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DetailItemInfo entity) {
        // Statements are reused, so clearing ensures the optional slots 8 and 9 become NULL
        // instead of keeping the previous entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getModuleid());
        stmt.bindLong(2, entity.getObjid());
        // bindString rejects null, so name, itemname, cmptname, cmptval and issystem must be
        // non-null, matching their NOT NULL columns.
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getItemname());
        stmt.bindString(5, entity.getCmptname());
        stmt.bindString(6, entity.getCmptval());
        stmt.bindString(7, entity.getIssystem());
 
        // A null value is left unbound, which stores NULL in ITEMDETAIL_DATA.
        String itemdetail_data = entity.getItemdetail_data();
        if (itemdetail_data != null) {
            stmt.bindString(8, itemdetail_data);
        }
 
        // With no key bound, SQLite picks the next rowid on insert, and updateKeyAfterInsert
        // copies it back.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        // Slots run one ahead of the ordinals: ordinal 9 (cid) binds to slot 10.
        stmt.bindLong(10, entity.getCid());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DetailItemInfo entity) {
        // A null entity gives a null key.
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
    protected Long updateKeyAfterInsert(DetailItemInfo entity, long rowId) {
        // LOCALID aliases the rowid, so the rowId from the insert becomes the object's key; for
        // example, rowId 42 sets localid to 42 and returns 42.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is the ninth column, read at offset + 8; a NULL there yields a null key.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    
    
    /** @inheritdoc */
    @Override
    public DetailItemInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; only ITEMDETAIL_DATA and LOCALID are checked for
        // NULL, since the other columns are NOT NULL.
        DetailItemInfo entity = new DetailItemInfo( //
            cursor.getLong(offset + 0), // moduleid
            cursor.getLong(offset + 1), // objid
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // itemname
            cursor.getString(offset + 4), // cmptname
            cursor.getString(offset + 5), // cmptval
            cursor.getString(offset + 6), // issystem
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itemdetail_data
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
    public void readEntity(Cursor cursor, DetailItemInfo entity, int offset) {
        // Refreshes an existing object in place from the row, using the same offsets as the
        // constructing reader.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setObjid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setItemname(cursor.getString(offset + 3));
        entity.setCmptname(cursor.getString(offset + 4));
        entity.setCmptval(cursor.getString(offset + 5));
        entity.setIssystem(cursor.getString(offset + 6));
        // A NULL column clears the field to null rather than keeping its old value.
        entity.setItemdetail_data(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCid(cursor.getLong(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setCrtime(cursor.getLong(offset + 11));
        entity.setUptime(cursor.getLong(offset + 12));
        entity.setEntid(cursor.getLong(offset + 13));
        entity.setUserid(cursor.getLong(offset + 14));
     }

}
