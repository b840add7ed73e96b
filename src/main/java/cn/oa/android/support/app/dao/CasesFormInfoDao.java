/*
 * Maps CasesFormInfo objects to and from the CASES_FORM_INFO SQLite table for the greenDAO base
 * class, which calls these overrides when it inserts, loads, refreshes and keys rows. The
 * Properties ordinals, the column order in createTable, the 1-based bind positions in bindValues
 * and the cursor offsets in both readEntity methods all follow one 27-column order, so changing a
 * column means changing all four places together. LOCALID is the only column that may be null and
 * serves as the Long key, filled in from the SQLite rowid after insert. The one custom query is
 * built once, shared by all callers, and copied per thread before its parameter is set.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "CASES_FORM_INFO".
*/
public class CasesFormInfoDao extends AbstractDao<CasesFormInfo, Long> {

    /**
     * Table name matching the quoted name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CASES_FORM_INFO";

    /**
     * Properties of entity CasesFormInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, shared by the schema, the bind order and
         * the cursor offsets; the fourth marks the primary key.
         */
        public final static Property Formid = new Property(0, long.class, "formid", false, "FORMID");
        public final static Property Mainformid = new Property(1, long.class, "mainformid", false, "MAINFORMID");
        public final static Property Baseformid = new Property(2, long.class, "baseformid", false, "BASEFORMID");
        public final static Property Masterformid = new Property(3, long.class, "masterformid", false, "MASTERFORMID");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Ver = new Property(6, long.class, "ver", false, "VER");
        public final static Property Tbname = new Property(7, String.class, "tbname", false, "TBNAME");
        public final static Property Datatype = new Property(8, long.class, "datatype", false, "DATATYPE");
        public final static Property Type = new Property(9, long.class, "type", false, "TYPE");
        public final static Property Syslvl = new Property(10, long.class, "syslvl", false, "SYSLVL");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        public final static Property Permit = new Property(12, long.class, "permit", false, "PERMIT");
        public final static Property Entry_way = new Property(13, String.class, "entry_way", false, "ENTRY_WAY");
        public final static Property Style = new Property(14, long.class, "style", false, "STYLE");
        public final static Property Setdata_str = new Property(15, String.class, "setdata_str", false, "SETDATA_STR");
        public final static Property Rundata = new Property(16, String.class, "rundata", false, "RUNDATA");
        public final static Property Canworkflow = new Property(17, long.class, "canworkflow", false, "CANWORKFLOW");
        public final static Property Opstate = new Property(18, long.class, "opstate", false, "OPSTATE");
        public final static Property Formitem_str = new Property(19, String.class, "formitem_str", false, "FORMITEM_STR");
        /**
         * Localid is the only primary-key property and the only boxed Long, so it can be null for
         * an entity that has not yet been inserted.
         */
        public final static Property Localid = new Property(20, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(21, long.class, "cid", false, "CID");
        public final static Property State = new Property(22, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(23, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(24, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(25, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(26, long.class, "userid", false, "USERID");
    }

    /**
     * Cached compiled query for the relationship lookup, null until the first call builds it under
     * the DAO's lock.
     */
    private Query<CasesFormInfo> casesFormCategoryInfo_CasesFormInfoListQuery;

    public CasesFormInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-taking form passes the session on to the base class along with the config.
     */
    public CasesFormInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so calling with true against an
        // existing schema does not fail on the index statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, and FORMID and CID are UNIQUE, so SQLite
        // rejects an insert that repeats an existing formid or cid with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'CASES_FORM_INFO' (" +
                "'FORMID' INTEGER NOT NULL UNIQUE ," + // 0: formid
                "'MAINFORMID' INTEGER NOT NULL ," + // 1: mainformid
                "'BASEFORMID' INTEGER NOT NULL ," + // 2: baseformid
                "'MASTERFORMID' INTEGER NOT NULL ," + // 3: masterformid
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'NAME' TEXT NOT NULL ," + // 5: name
                "'VER' INTEGER NOT NULL ," + // 6: ver
                "'TBNAME' TEXT NOT NULL ," + // 7: tbname
                "'DATATYPE' INTEGER NOT NULL ," + // 8: datatype
                "'TYPE' INTEGER NOT NULL ," + // 9: type
                "'SYSLVL' INTEGER NOT NULL ," + // 10: syslvl
                "'REMARK' TEXT NOT NULL ," + // 11: remark
                "'PERMIT' INTEGER NOT NULL ," + // 12: permit
                "'ENTRY_WAY' TEXT NOT NULL ," + // 13: entry_way
                "'STYLE' INTEGER NOT NULL ," + // 14: style
                "'SETDATA_STR' TEXT NOT NULL ," + // 15: setdata_str
                "'RUNDATA' TEXT NOT NULL ," + // 16: rundata
                "'CANWORKFLOW' INTEGER NOT NULL ," + // 17: canworkflow
                "'OPSTATE' INTEGER NOT NULL ," + // 18: opstate
                "'FORMITEM_STR' TEXT NOT NULL ," + // 19: formitem_str
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 20: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 21: cid
                "'STATE' INTEGER NOT NULL ," + // 22: state
                "'CRTIME' INTEGER NOT NULL ," + // 23: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 24: uptime
                "'ENTID' INTEGER NOT NULL ," + // 25: entid
                "'USERID' INTEGER NOT NULL );"); // 26: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_STATE ON CASES_FORM_INFO" +
                " (STATE);");
        // Like the STATE index above, these let queries filtered by ENTID or USERID avoid a full
        // table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_ENTID ON CASES_FORM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_USERID ON CASES_FORM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the three indexes need no separate DROP
        // INDEX.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CASES_FORM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CasesFormInfo entity) {
        // The statement can be reused across entities, and clearing resets every parameter to NULL
        // so a position skipped below cannot keep a value from an earlier call.
        stmt.clearBindings();
        // Bind positions are 1-based, so ordinal n binds at n+1: formid at ordinal 0 goes to
        // position 1, userid at ordinal 26 to position 27.
        stmt.bindLong(1, entity.getFormid());
        stmt.bindLong(2, entity.getMainformid());
        stmt.bindLong(3, entity.getBaseformid());
        stmt.bindLong(4, entity.getMasterformid());
        stmt.bindLong(5, entity.getModuleid());
        // Android's bindString throws IllegalArgumentException on null, so name, tbname, remark,
        // entry_way, setdata_str, rundata and formitem_str must all be non-null, matching their
        // NOT NULL columns.
        stmt.bindString(6, entity.getName());
        stmt.bindLong(7, entity.getVer());
        stmt.bindString(8, entity.getTbname());
        stmt.bindLong(9, entity.getDatatype());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getSyslvl());
        stmt.bindString(12, entity.getRemark());
        stmt.bindLong(13, entity.getPermit());
        stmt.bindString(14, entity.getEntry_way());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindString(16, entity.getSetdata_str());
        stmt.bindString(17, entity.getRundata());
        stmt.bindLong(18, entity.getCanworkflow());
        stmt.bindLong(19, entity.getOpstate());
        stmt.bindString(20, entity.getFormitem_str());
 
        // With a null localid, position 21 stays NULL after clearBindings, and SQLite then assigns
        // a new rowid to the INTEGER PRIMARY KEY AUTOINCREMENT column; updateKeyAfterInsert copies
        // it back.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(21, localid);
        }
        // Binding resumes at 22 for cid (ordinal 21), so the n+1 rule still holds after the key.
        stmt.bindLong(22, entity.getCid());
        // state is an int and is widened to long for the bind.
        stmt.bindLong(23, entity.getState());
        stmt.bindLong(24, entity.getCrtime());
        stmt.bindLong(25, entity.getUptime());
        stmt.bindLong(26, entity.getEntid());
        stmt.bindLong(27, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CasesFormInfo entity) {
        // Yields null both for a null entity and for an entity not yet inserted, whose localid is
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
        // Ordinal 20 is LOCALID; offset shifts every read when this table's columns start later in
        // a wider cursor, e.g. offset 5 reads the key from column 25.
        return cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
    }    

    /** @inheritdoc */
    @Override
    public CasesFormInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order; only localid is checked with isNull, since every other
        // column is declared NOT NULL.
        CasesFormInfo entity = new CasesFormInfo(
            cursor.getLong(offset + 0), // formid
            cursor.getLong(offset + 1), // mainformid
            cursor.getLong(offset + 2), // baseformid
            cursor.getLong(offset + 3), // masterformid
            cursor.getLong(offset + 4), // moduleid
            cursor.getString(offset + 5), // name
            cursor.getLong(offset + 6), // ver
            cursor.getString(offset + 7), // tbname
            cursor.getLong(offset + 8), // datatype
            cursor.getLong(offset + 9), // type
            cursor.getLong(offset + 10), // syslvl
            cursor.getString(offset + 11), // remark
            cursor.getLong(offset + 12), // permit
            cursor.getString(offset + 13), // entry_way
            cursor.getLong(offset + 14), // style
            cursor.getString(offset + 15), // setdata_str
            cursor.getString(offset + 16), // rundata
            cursor.getLong(offset + 17), // canworkflow
            cursor.getLong(offset + 18), // opstate
            cursor.getString(offset + 19), // formitem_str
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // localid
            cursor.getLong(offset + 21), // cid
            cursor.getInt(offset + 22), // state
            cursor.getLong(offset + 23), // crtime
            cursor.getLong(offset + 24), // uptime
            cursor.getLong(offset + 25), // entid
            cursor.getLong(offset + 26) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CasesFormInfo entity, int offset) {
        // Overwrites every field of an instance the caller already holds, using the same offsets
        // as the constructing form, so the object keeps its identity while taking the row's
        // current values.
        entity.setFormid(cursor.getLong(offset + 0));
        entity.setMainformid(cursor.getLong(offset + 1));
        entity.setBaseformid(cursor.getLong(offset + 2));
        entity.setMasterformid(cursor.getLong(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setVer(cursor.getLong(offset + 6));
        entity.setTbname(cursor.getString(offset + 7));
        entity.setDatatype(cursor.getLong(offset + 8));
        entity.setType(cursor.getLong(offset + 9));
        entity.setSyslvl(cursor.getLong(offset + 10));
        entity.setRemark(cursor.getString(offset + 11));
        entity.setPermit(cursor.getLong(offset + 12));
        entity.setEntry_way(cursor.getString(offset + 13));
        entity.setStyle(cursor.getLong(offset + 14));
        entity.setSetdata_str(cursor.getString(offset + 15));
        entity.setRundata(cursor.getString(offset + 16));
        entity.setCanworkflow(cursor.getLong(offset + 17));
        entity.setOpstate(cursor.getLong(offset + 18));
        entity.setFormitem_str(cursor.getString(offset + 19));
        // The isNull check keeps an absent key as null instead of reading it as 0.
        entity.setLocalid(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setCid(cursor.getLong(offset + 21));
        entity.setState(cursor.getInt(offset + 22));
        entity.setCrtime(cursor.getLong(offset + 23));
        entity.setUptime(cursor.getLong(offset + 24));
        entity.setEntid(cursor.getLong(offset + 25));
        entity.setUserid(cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CasesFormInfo entity, long rowId) {
        // Stores the new rowid as localid so later getKey, update and delete calls can address the
        // row; for an INTEGER PRIMARY KEY column the rowid and LOCALID are the same value.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class these entities may be changed in place after
        // loading.
        return true;
    }

    /** Internal query to resolve the "casesFormInfoList" to-many relationship of CasesFormCategoryInfo. */
    public List<CasesFormInfo> _queryCasesFormCategoryInfo_CasesFormInfoList(long typeId) {
        // Locking on the DAO makes concurrent first calls build the query only once; the built
        // query is then reused on every later call.
        synchronized (this) {
            if (casesFormCategoryInfo_CasesFormInfoListQuery == null) {
                QueryBuilder<CasesFormInfo> queryBuilder = queryBuilder();
                // The condition on TYPE creates a single parameter slot, index 0, which every call
                // fills with typeId below; the null only occupies that slot while building.
                queryBuilder.where(Properties.Type.eq(null));
                casesFormCategoryInfo_CasesFormInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter here
        // cannot alter a query another thread is running.
        Query<CasesFormInfo> query = casesFormCategoryInfo_CasesFormInfoListQuery.forCurrentThread();
        query.setParameter(0, typeId);
        // Runs the query and loads every matching row into a list, which is empty when no row
        // matches.
        return query.list();
    }

}
