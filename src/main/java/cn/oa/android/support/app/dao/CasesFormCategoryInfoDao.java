/*
 * Maps CasesFormCategoryInfo objects to the CASES_FORM_CATEGORY_INFO SQLite table for the greenDAO
 * base class. The base class calls these overrides to bind fields into statements, to build or
 * refill entities from cursor rows, and to handle the LOCALID key at ordinal 15. Unlike a plain
 * mapping, this DAO keeps the DaoSession it was built with and hands it to each entity in
 * attachEntity, so that step depends on which constructor was used. Property ordinals, CREATE
 * TABLE column order, bind parameters (ordinal plus one) and cursor offsets must stay in step.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CASES_FORM_CATEGORY_INFO.
 */
public class CasesFormCategoryInfoDao extends AbstractDao<CasesFormCategoryInfo, Long> {

    /**
     * This name is also repeated literally inside createTable, dropTable and the index statements.
     */
    public static final String TABLENAME = "CASES_FORM_CATEGORY_INFO";

    /**
     * Properties of entity CasesFormCategoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads at offset plus ordinal and
         * bindValues binds at ordinal plus one.
         */
        public final static Property Paramid = new Property(0, long.class, "paramid", false, "PARAMID");
        public final static Property Paramcategid = new Property(1, long.class, "paramcategid", false, "PARAMCATEGID");
        public final static Property Paramname = new Property(2, String.class, "paramname", false, "PARAMNAME");
        public final static Property Parentid = new Property(3, long.class, "parentid", false, "PARENTID");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Path = new Property(5, long.class, "path", false, "PATH");
        public final static Property Sort = new Property(6, long.class, "sort", false, "SORT");
        public final static Property Isdefault = new Property(7, long.class, "isdefault", false, "ISDEFAULT");
        public final static Property Posnid = new Property(8, long.class, "posnid", false, "POSNID");
        public final static Property Deptid = new Property(9, long.class, "deptid", false, "DEPTID");
        public final static Property Terminal = new Property(10, long.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(11, long.class, "opstate", false, "OPSTATE");
        public final static Property Upuserid = new Property(12, long.class, "upuserid", false, "UPUSERID");
        public final static Property Updata = new Property(13, String.class, "updata", false, "UPDATA");
        public final static Property Isshowing = new Property(14, boolean.class, "isshowing", false, "ISSHOWING");
        /**
         * Localid is the only property flagged as primary key and is a boxed Long, null until the
         * row has been inserted.
         */
        public final static Property Localid = new Property(15, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(16, long.class, "cid", false, "CID");
        public final static Property State = new Property(17, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(18, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(19, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(20, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(21, long.class, "userid", false, "USERID");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public CasesFormCategoryInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class and is also kept in daoSession for attachEntity.
     */
    public CasesFormCategoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARAMID and CID are both UNIQUE, so a row repeating either value in an existing row
        // breaks a constraint. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT and so is the SQLite
        // rowid. Every other column is NOT NULL. The ifNotExists prefix applies to the table and
        // to each index.
        db.execSQL("CREATE TABLE " + constraint + "'CASES_FORM_CATEGORY_INFO' (" +
                "'PARAMID' INTEGER NOT NULL UNIQUE ," + // 0: paramid
                "'PARAMCATEGID' INTEGER NOT NULL ," + // 1: paramcategid
                "'PARAMNAME' TEXT NOT NULL ," + // 2: paramname
                "'PARENTID' INTEGER NOT NULL ," + // 3: parentid
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'PATH' INTEGER NOT NULL ," + // 5: path
                "'SORT' INTEGER NOT NULL ," + // 6: sort
                "'ISDEFAULT' INTEGER NOT NULL ," + // 7: isdefault
                "'POSNID' INTEGER NOT NULL ," + // 8: posnid
                "'DEPTID' INTEGER NOT NULL ," + // 9: deptid
                "'TERMINAL' INTEGER NOT NULL ," + // 10: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 11: opstate
                "'UPUSERID' INTEGER NOT NULL ," + // 12: upuserid
                "'UPDATA' TEXT NOT NULL ," + // 13: updata
                "'ISSHOWING' INTEGER NOT NULL ," + // 14: isshowing
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 15: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 16: cid
                "'STATE' INTEGER NOT NULL ," + // 17: state
                "'CRTIME' INTEGER NOT NULL ," + // 18: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 19: uptime
                "'ENTID' INTEGER NOT NULL ," + // 20: entid
                "'USERID' INTEGER NOT NULL );"); // 21: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_STATE ON CASES_FORM_CATEGORY_INFO" +
                " (STATE);");
        // ENTID gets its own single-column index, like STATE above and USERID below.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_ENTID ON CASES_FORM_CATEGORY_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_USERID ON CASES_FORM_CATEGORY_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the three indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CASES_FORM_CATEGORY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CasesFormCategoryInfo entity) {
        // Clearing first keeps a null localid from inheriting the previous entity's bound value at
        // parameter 16 when the statement is reused.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getParamid());
        stmt.bindLong(2, entity.getParamcategid());
        // Android's bindString throws IllegalArgumentException on null, so paramname and updata
        // must be set before insert or update.
        stmt.bindString(3, entity.getParamname());
        stmt.bindLong(4, entity.getParentid());
        stmt.bindLong(5, entity.getModuleid());
        stmt.bindLong(6, entity.getPath());
        stmt.bindLong(7, entity.getSort());
        // isdefault is a long, not a boolean, so it is stored as the number given with no 1/0
        // conversion.
        stmt.bindLong(8, entity.getIsdefault());
        stmt.bindLong(9, entity.getPosnid());
        stmt.bindLong(10, entity.getDeptid());
        stmt.bindLong(11, entity.getTerminal());
        stmt.bindLong(12, entity.getOpstate());
        stmt.bindLong(13, entity.getUpuserid());
        stmt.bindString(14, entity.getUpdata());
        // Only isshowing is a boolean here; it is written as 1 or 0 and read back as getShort !=
        // 0.
        stmt.bindLong(15, entity.getIsshowing() ? 1l: 0l);
 
        // With a null localid the parameter stays NULL and SQLite assigns the next rowid on
        // insert, which updateKeyAfterInsert copies back to the entity.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(16, localid);
        }
        stmt.bindLong(17, entity.getCid());
        stmt.bindLong(18, entity.getState());
        stmt.bindLong(19, entity.getCrtime());
        stmt.bindLong(20, entity.getUptime());
        stmt.bindLong(21, entity.getEntid());
        stmt.bindLong(22, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CasesFormCategoryInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits 15 columns after offset. isNull is checked because getLong returns 0 for
        // NULL, which would pass for a real key.
        return cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CasesFormCategoryInfo entity, long rowId) {
        // LOCALID is the rowid, so the insert's rowId becomes the entity's key for later updates
        // and deletes.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public CasesFormCategoryInfo readEntity(Cursor cursor, int offset) {
        // Offset marks where this entity's columns start. With offset 3, paramname is read from
        // column 5 and localid from column 18. Only localid is null-checked, as the schema keeps
        // every other column NOT NULL.
        CasesFormCategoryInfo entity = new CasesFormCategoryInfo(
            cursor.getLong(offset + 0), // paramid
            cursor.getLong(offset + 1), // paramcategid
            cursor.getString(offset + 2), // paramname
            cursor.getLong(offset + 3), // parentid
            cursor.getLong(offset + 4), // moduleid
            cursor.getLong(offset + 5), // path
            cursor.getLong(offset + 6), // sort
            cursor.getLong(offset + 7), // isdefault
            cursor.getLong(offset + 8), // posnid
            cursor.getLong(offset + 9), // deptid
            cursor.getLong(offset + 10), // terminal
            cursor.getLong(offset + 11), // opstate
            cursor.getLong(offset + 12), // upuserid
            cursor.getString(offset + 13), // updata
            cursor.getShort(offset + 14) != 0, // isshowing
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // localid
            cursor.getLong(offset + 16), // cid
            cursor.getInt(offset + 17), // state
            cursor.getLong(offset + 18), // crtime
            cursor.getLong(offset + 19), // uptime
            cursor.getLong(offset + 20), // entid
            cursor.getLong(offset + 21) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CasesFormCategoryInfo entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor form above, so
        // column changes must be made in both.
        entity.setParamid(cursor.getLong(offset + 0));
        entity.setParamcategid(cursor.getLong(offset + 1));
        entity.setParamname(cursor.getString(offset + 2));
        entity.setParentid(cursor.getLong(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setPath(cursor.getLong(offset + 5));
        entity.setSort(cursor.getLong(offset + 6));
        entity.setIsdefault(cursor.getLong(offset + 7));
        entity.setPosnid(cursor.getLong(offset + 8));
        entity.setDeptid(cursor.getLong(offset + 9));
        entity.setTerminal(cursor.getLong(offset + 10));
        entity.setOpstate(cursor.getLong(offset + 11));
        entity.setUpuserid(cursor.getLong(offset + 12));
        entity.setUpdata(cursor.getString(offset + 13));
        entity.setIsshowing(cursor.getShort(offset + 14) != 0);
        entity.setLocalid(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setCid(cursor.getLong(offset + 16));
        entity.setState(cursor.getInt(offset + 17));
        entity.setCrtime(cursor.getLong(offset + 18));
        entity.setUptime(cursor.getLong(offset + 19));
        entity.setEntid(cursor.getLong(offset + 20));
        entity.setUserid(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected void attachEntity(CasesFormCategoryInfo entity) {
        // Runs the base step first, then gives the entity the session stored by the constructor,
        // which is null if this DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refill entities of this type in place.
        return true;
    }
    
}
