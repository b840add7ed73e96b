/*
 * Maps FormInfo objects to and from the FORM_INFO SQLite table for greenDAO's AbstractDao, which
 * calls bindValues when writing and readEntity or readKey when reading. One 24-column order is
 * shared by the Properties ordinals, the CREATE TABLE statement, the statement bindings (ordinal
 * plus one) and the cursor offsets, so a column added or moved must change in all four places
 * together. LOCALID is the auto-incremented primary key: it stays null on a new object, is left
 * unbound on insert, and is filled from the new row id by updateKeyAfterInsert.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is the boxed Long, so an unsaved FormInfo can report a null key through getKey.
 */
public class FormInfoDao extends AbstractDao<FormInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally instead of using
     * this constant, so renaming the table means changing both.
     */
    public static final String TABLENAME = "FORM_INFO";

    /**
     * Properties of entity FormInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, matching the order in createTable
         * and the offset read in readEntity; the fourth argument marks the primary key, and only
         * Localid sets it to true.
         */
        public final static Property Formid = new Property(0, long.class, "formid", false, "FORMID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Itemname = new Property(3, String.class, "itemname", false, "ITEMNAME");
        public final static Property Cmptname = new Property(4, String.class, "cmptname", false, "CMPTNAME");
        public final static Property Tbname = new Property(5, String.class, "tbname", false, "TBNAME");
        public final static Property Fldname = new Property(6, String.class, "fldname", false, "FLDNAME");
        public final static Property Maxlen = new Property(7, int.class, "maxlen", false, "MAXLEN");
        public final static Property Sort = new Property(8, int.class, "sort", false, "SORT");
        public final static Property Isrequired = new Property(9, int.class, "isrequired", false, "ISREQUIRED");
        public final static Property Isprint = new Property(10, int.class, "isprint", false, "ISPRINT");
        public final static Property Defval = new Property(11, String.class, "defval", false, "DEFVAL");
        public final static Property Watermark = new Property(12, String.class, "watermark", false, "WATERMARK");
        public final static Property Isquick = new Property(13, int.class, "isquick", false, "ISQUICK");
        public final static Property Itemdetail_data = new Property(14, String.class, "itemdetail_data", false, "ITEMDETAIL_DATA");
        public final static Property Titleitem = new Property(15, String.class, "titleitem", false, "TITLEITEM");
        public final static Property Edittable = new Property(16, int.class, "edittable", false, "EDITTABLE");
        /**
         * Localid is the only boxed Long among the properties, which lets it be null until the row
         * is inserted and SQLite assigns a value.
         */
        public final static Property Localid = new Property(17, Long.class, "localid", true, "LOCALID");
        /**
         * Cid maps to a UNIQUE column, so inserting a second row with a cid already in the table
         * fails with a constraint error.
         */
        public final static Property Cid = new Property(18, long.class, "cid", false, "CID");
        public final static Property State = new Property(19, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(20, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(21, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(22, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(23, long.class, "userid", false, "USERID");
    };


    /**
     * Builds the DAO without a session; the second constructor also hands the DaoSession to the
     * base class.
     */
    public FormInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FormInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the three CREATE INDEX statements, so calling with ifNotExists
        // true on an existing database fails on neither the table nor its indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL; declaring LOCALID as INTEGER PRIMARY KEY makes
        // it the table's rowid.
        db.execSQL("CREATE TABLE " + constraint + "'FORM_INFO' (" +
                "'FORMID' INTEGER NOT NULL ," + // 0: formid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'ITEMNAME' TEXT NOT NULL ," + // 3: itemname
                "'CMPTNAME' TEXT NOT NULL ," + // 4: cmptname
                "'TBNAME' TEXT NOT NULL ," + // 5: tbname
                "'FLDNAME' TEXT NOT NULL ," + // 6: fldname
                "'MAXLEN' INTEGER NOT NULL ," + // 7: maxlen
                "'SORT' INTEGER NOT NULL ," + // 8: sort
                "'ISREQUIRED' INTEGER NOT NULL ," + // 9: isrequired
                "'ISPRINT' INTEGER NOT NULL ," + // 10: isprint
                "'DEFVAL' TEXT NOT NULL ," + // 11: defval
                "'WATERMARK' TEXT NOT NULL ," + // 12: watermark
                "'ISQUICK' INTEGER NOT NULL ," + // 13: isquick
                "'ITEMDETAIL_DATA' TEXT NOT NULL ," + // 14: itemdetail_data
                "'TITLEITEM' TEXT NOT NULL ," + // 15: titleitem
                "'EDITTABLE' INTEGER NOT NULL ," + // 16: edittable
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 17: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 18: cid
                "'STATE' INTEGER NOT NULL ," + // 19: state
                "'CRTIME' INTEGER NOT NULL ," + // 20: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 21: uptime
                "'ENTID' INTEGER NOT NULL ," + // 22: entid
                "'USERID' INTEGER NOT NULL );"); // 23: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_STATE ON FORM_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_ENTID ON FORM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_USERID ON FORM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the three indexes along with the table; with ifExists false, dropping a
        // table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FormInfo entity) {
        // Clearing first matters because compiled statements are reused: without it, a LOCALID
        // bound for an earlier entity would stay bound when the next entity's localid is null.
        stmt.clearBindings();
        // Bind positions are 1-based, one more than each Property ordinal: Formid, ordinal 0, goes
        // to position 1, and Userid, ordinal 23, to position 24. The bindString calls throw on a
        // null value.
        stmt.bindLong(1, entity.getFormid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getItemname());
        stmt.bindString(5, entity.getCmptname());
        stmt.bindString(6, entity.getTbname());
        stmt.bindString(7, entity.getFldname());
        stmt.bindLong(8, entity.getMaxlen());
        stmt.bindLong(9, entity.getSort());
        stmt.bindLong(10, entity.getIsrequired());
        stmt.bindLong(11, entity.getIsprint());
        stmt.bindString(12, entity.getDefval());
        stmt.bindString(13, entity.getWatermark());
        stmt.bindLong(14, entity.getIsquick());
        stmt.bindString(15, entity.getItemdetail_data());
        stmt.bindString(16, entity.getTitleitem());
        stmt.bindLong(17, entity.getEdittable());
 
        // A null localid leaves position 18 unbound, so the insert passes NULL and SQLite picks
        // the next id for the AUTOINCREMENT column.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(18, localid);
        }
        stmt.bindLong(19, entity.getCid());
        stmt.bindLong(20, entity.getState());
        stmt.bindLong(21, entity.getCrtime());
        stmt.bindLong(22, entity.getUptime());
        stmt.bindLong(23, entity.getEntid());
        stmt.bindLong(24, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FormInfo entity) {
        // Returns null both for a null entity and for one never inserted, since its localid is
        // still null.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor, so LOCALID sits at offset +
        // 17: column 17 when offset is 0, or column 27 if another entity's 10 columns come first.
        return cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FormInfo entity, long rowId) {
        // The new row id equals the INTEGER PRIMARY KEY value, so writing it into localid keeps
        // the object in step with its row; the same value is returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public FormInfo readEntity(Cursor cursor, int offset) {
        // The all-fields constructor's argument order must follow the column order; only localid
        // is checked for NULL, every other column being NOT NULL.
        FormInfo entity = new FormInfo(
            cursor.getLong(offset + 0), // formid
            cursor.getLong(offset + 1), // moduleid
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // itemname
            cursor.getString(offset + 4), // cmptname
            cursor.getString(offset + 5), // tbname
            cursor.getString(offset + 6), // fldname
            cursor.getInt(offset + 7), // maxlen
            cursor.getInt(offset + 8), // sort
            cursor.getInt(offset + 9), // isrequired
            cursor.getInt(offset + 10), // isprint
            cursor.getString(offset + 11), // defval
            cursor.getString(offset + 12), // watermark
            cursor.getInt(offset + 13), // isquick
            cursor.getString(offset + 14), // itemdetail_data
            cursor.getString(offset + 15), // titleitem
            cursor.getInt(offset + 16), // edittable
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // localid
            cursor.getLong(offset + 18), // cid
            cursor.getInt(offset + 19), // state
            cursor.getLong(offset + 20), // crtime
            cursor.getLong(offset + 21), // uptime
            cursor.getLong(offset + 22), // entid
            cursor.getLong(offset + 23) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FormInfo entity, int offset) {
        // Reads the same cursor positions as the constructing overload but overwrites an existing
        // object, so the two overloads must change together.
        entity.setFormid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setItemname(cursor.getString(offset + 3));
        entity.setCmptname(cursor.getString(offset + 4));
        entity.setTbname(cursor.getString(offset + 5));
        entity.setFldname(cursor.getString(offset + 6));
        entity.setMaxlen(cursor.getInt(offset + 7));
        entity.setSort(cursor.getInt(offset + 8));
        entity.setIsrequired(cursor.getInt(offset + 9));
        entity.setIsprint(cursor.getInt(offset + 10));
        entity.setDefval(cursor.getString(offset + 11));
        entity.setWatermark(cursor.getString(offset + 12));
        entity.setIsquick(cursor.getInt(offset + 13));
        entity.setItemdetail_data(cursor.getString(offset + 14));
        entity.setTitleitem(cursor.getString(offset + 15));
        entity.setEdittable(cursor.getInt(offset + 16));
        entity.setLocalid(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setCid(cursor.getLong(offset + 18));
        entity.setState(cursor.getInt(offset + 19));
        entity.setCrtime(cursor.getLong(offset + 20));
        entity.setUptime(cursor.getLong(offset + 21));
        entity.setEntid(cursor.getLong(offset + 22));
        entity.setUserid(cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true for every FormInfo, so the base class treats these entities as changeable
        // rather than read-only.
        return true;
    }
    
}
