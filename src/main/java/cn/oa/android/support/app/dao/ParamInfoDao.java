/*
 * Persists ParamInfo rows in a 17-column SQLite table through greenDAO's AbstractDao. bindValues
 * fills insert and update statements, readKey and readEntity rebuild objects from cursors, and
 * updateKeyAfterInsert writes the generated LOCALID back. On top of that mapping the class holds a
 * DaoSession, which attachEntity hands to each entity, and a lazily built, cached query that lists
 * the entries whose PARENTID equals a given value. The session is present only when the
 * two-argument constructor is used. As in the schema, a property's ordinal is its column position
 * and cursor offset, and its statement parameter is one higher.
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
 * DAO for table "PARAM_INFO".
*/
public class ParamInfoDao extends AbstractDao<ParamInfo, Long> {

    public static final String TABLENAME = "PARAM_INFO";

    /**
     * Properties of entity ParamInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * paramid is UNIQUE in the table; parentid is the column matched by
         * _queryParamInfo_ParamInfoList.
         */
        public final static Property Paramid = new Property(0, String.class, "paramid", false, "PARAMID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Parentid = new Property(2, String.class, "parentid", false, "PARENTID");
        public final static Property Istaken = new Property(3, int.class, "istaken", false, "ISTAKEN");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Isdefault = new Property(6, int.class, "isdefault", false, "ISDEFAULT");
        public final static Property Itemname = new Property(7, String.class, "itemname", false, "ITEMNAME");
        public final static Property Formid = new Property(8, long.class, "formid", false, "FORMID");
        public final static Property Level = new Property(9, int.class, "level", false, "LEVEL");
        /**
         * The key is ordinal 10, in the middle of the row, so readKey and readEntity use offset+10
         * and bindValues uses parameter 11.
         */
        public final static Property Localid = new Property(10, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(11, long.class, "cid", false, "CID");
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(13, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(14, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(15, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(16, long.class, "userid", false, "USERID");
    };

    /**
     * Built on first use and then reused; it is created inside synchronized(this).
     */
    private Query<ParamInfo> paramInfo_ParamInfoListQuery;
    /**
     * Set only by the two-argument constructor and passed to every entity given to attachEntity;
     * it stays null with the one-argument constructor.
     */
    private DaoSession daoSession;


    public ParamInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ParamInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both PARAMID and CID are UNIQUE, so an insert fails when either value already exists in
        // another row.
        db.execSQL("CREATE TABLE " + constraint + "'PARAM_INFO' (" +
                "'PARAMID' TEXT NOT NULL UNIQUE ," + // 0: paramid
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'PARENTID' TEXT NOT NULL ," + // 2: parentid
                "'ISTAKEN' INTEGER NOT NULL ," + // 3: istaken
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'SORT' INTEGER NOT NULL ," + // 5: sort
                "'ISDEFAULT' INTEGER NOT NULL ," + // 6: isdefault
                "'ITEMNAME' TEXT NOT NULL ," + // 7: itemname
                "'FORMID' INTEGER NOT NULL ," + // 8: formid
                "'LEVEL' INTEGER NOT NULL ," + // 9: level
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 10: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 11: cid
                "'STATE' INTEGER NOT NULL ," + // 12: state
                "'CRTIME' INTEGER NOT NULL ," + // 13: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 14: uptime
                "'ENTID' INTEGER NOT NULL ," + // 15: entid
                "'USERID' INTEGER NOT NULL );"); // 16: userid
        // The indexes share the IF NOT EXISTS prefix, so a repeated createTable(db, true) does not
        // fail on them; PARENTID, which the list query filters on, has no index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_STATE ON PARAM_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_ENTID ON PARAM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_USERID ON PARAM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARAM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ParamInfo entity) {
        // Cleared first because localid is bound at parameter 11 only when non-null; otherwise a
        // key from an earlier bind would be reused instead of letting AUTOINCREMENT assign one.
        stmt.clearBindings();
 
        // paramid, name, parentid and itemname go through bindString, which throws on null,
        // matching their NOT NULL columns.
        stmt.bindString(1, entity.getParamid());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getParentid());
        stmt.bindLong(4, entity.getIstaken());
        stmt.bindLong(5, entity.getModuleid());
        stmt.bindLong(6, entity.getSort());
        stmt.bindLong(7, entity.getIsdefault());
        stmt.bindString(8, entity.getItemname());
        stmt.bindLong(9, entity.getFormid());
        stmt.bindLong(10, entity.getLevel());
 
        // Parameters 1-10 and 12-17 are always bound; only parameter 11 may remain NULL.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(11, localid);
        }
        stmt.bindLong(12, entity.getCid());
        stmt.bindLong(13, entity.getState());
        stmt.bindLong(14, entity.getCrtime());
        stmt.bindLong(15, entity.getUptime());
        stmt.bindLong(16, entity.getEntid());
        stmt.bindLong(17, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ParamInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is cursor column offset+10; NULL becomes a null key.
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }    

    /** @inheritdoc */
    @Override
    public ParamInfo readEntity(Cursor cursor, int offset) {
        // Reads 17 consecutive columns from offset in ordinal order; istaken, sort, isdefault,
        // level and state come back through getInt.
        ParamInfo entity = new ParamInfo(
            cursor.getString(offset + 0), // paramid
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // parentid
            cursor.getInt(offset + 3), // istaken
            cursor.getLong(offset + 4), // moduleid
            cursor.getInt(offset + 5), // sort
            cursor.getInt(offset + 6), // isdefault
            cursor.getString(offset + 7), // itemname
            cursor.getLong(offset + 8), // formid
            cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // localid
            cursor.getLong(offset + 11), // cid
            cursor.getInt(offset + 12), // state
            cursor.getLong(offset + 13), // crtime
            cursor.getLong(offset + 14), // uptime
            cursor.getLong(offset + 15), // entid
            cursor.getLong(offset + 16) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParamInfo entity, int offset) {
        entity.setParamid(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setParentid(cursor.getString(offset + 2));
        entity.setIstaken(cursor.getInt(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
        entity.setIsdefault(cursor.getInt(offset + 6));
        entity.setItemname(cursor.getString(offset + 7));
        entity.setFormid(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        // Refreshing an existing instance also overwrites its key, so the object takes the
        // identity of whatever row the cursor is on.
        entity.setLocalid(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCid(cursor.getLong(offset + 11));
        entity.setState(cursor.getInt(offset + 12));
        entity.setCrtime(cursor.getLong(offset + 13));
        entity.setUptime(cursor.getLong(offset + 14));
        entity.setEntid(cursor.getLong(offset + 15));
        entity.setUserid(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ParamInfo entity, long rowId) {
        // The row id SQLite returns is the LOCALID value because that column is INTEGER PRIMARY
        // KEY; rowId 42 sets localid to 42 and is returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the ParamInfo entries with the given parent id. */
    public List<ParamInfo> _queryParamInfo_ParamInfoList(String parentid) {
        // Only the one-time build is locked, so two threads calling at once cannot both build the
        // query and overwrite the shared field.
        synchronized (this) {
            if (paramInfo_ParamInfoListQuery == null) {
                QueryBuilder<ParamInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot at index 0; the real parentid is
                // supplied on each call through setParameter.
                queryBuilder.where(Properties.Parentid.eq(null));
                paramInfo_ParamInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not change the value another thread is using.
        Query<ParamInfo> query = paramInfo_ParamInfoListQuery.forCurrentThread();
        query.setParameter(0, parentid);
        // Returns every row whose PARENTID equals the argument, with no ordering set by this
        // query, or an empty list when none match.
        return query.list();
    }

    @Override
    protected void attachEntity(ParamInfo entity) {
        // Runs the base attach first, then passes this DAO's stored session to the entity through
        // __setDaoSession; with the one-argument constructor that session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
