/*
 * Maps ActionInfo objects to the SQLite table ACTION_INFO through greenDAO's AbstractDao, with the
 * same structure as AccountInfoDao but 13 columns. Properties ordinals, CREATE TABLE order and
 * cursor offsets run 0 to 12, and bindValues uses indices 1 to 13. LOCALID, at position 6, is the
 * nullable auto-assigned key: it is bound only when set, read back by readKey, and written into
 * the entity by updateKeyAfterInsert after an insert.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTION_INFO".
*/
public class ActionInfoDao extends AbstractDao<ActionInfo, Long> {

    /**
     * The SQL below repeats this name literally, so it is not derived from this constant.
     */
    public static final String TABLENAME = "ACTION_INFO";

    /**
     * Properties of entity ActionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here fix where each value sits in both the column list and the cursor row; pid
         * and moduleid are primitive longs, so they can never be null.
         */
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Def_sort = new Property(5, int.class, "def_sort", false, "DEF_SORT");
        /**
         * The primary key sits in the middle of the columns, at ordinal 6, which is why readKey
         * reads offset plus 6 rather than the first column.
         */
        public final static Property Localid = new Property(6, Long.class, "localid", true, "LOCALID");
        /**
         * CID carries a UNIQUE constraint, so inserting two rows with equal cid fails in SQLite.
         */
        public final static Property Cid = new Property(7, long.class, "cid", false, "CID");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(9, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(10, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(11, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(12, long.class, "userid", false, "USERID");
    };


    public ActionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the table and its three indexes are each created only when
        // absent, so repeated calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_INFO' (" +
                "'PID' INTEGER NOT NULL ," + // 0: pid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'CODE' TEXT NOT NULL ," + // 2: code
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'SORT' INTEGER NOT NULL ," + // 4: sort
                "'DEF_SORT' INTEGER NOT NULL ," + // 5: def_sort
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 6: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 7: cid
                "'STATE' INTEGER NOT NULL ," + // 8: state
                "'CRTIME' INTEGER NOT NULL ," + // 9: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 10: uptime
                "'ENTID' INTEGER NOT NULL ," + // 11: entid
                "'USERID' INTEGER NOT NULL );"); // 12: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_STATE ON ACTION_INFO" +
                " (STATE);");
        // SQLite indexes CID automatically for its UNIQUE constraint, so it gets no explicit index
        // here.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_ENTID ON ACTION_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_USERID ON ACTION_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Indexes on this table are dropped by SQLite together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActionInfo entity) {
        // Clearing first stops a LOCALID bound for an earlier entity from leaking into this one
        // when its localid is null.
        stmt.clearBindings();
 
        // Indices are shifted by one from the ordinals: pid, ordinal 0, goes to parameter 1.
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindString(3, entity.getCode());
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getDef_sort());
 
        // When localid is null, parameter 7 stays NULL and SQLite generates the key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(7, localid);
        }
        stmt.bindLong(8, entity.getCid());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCrtime());
        stmt.bindLong(11, entity.getUptime());
        stmt.bindLong(12, entity.getEntid());
        stmt.bindLong(13, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ActionInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // For offset 0 this reads column 6; a NULL there gives a null key.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public ActionInfo readEntity(Cursor cursor, int offset) {
        // Columns are read in constructor order starting at offset; localid is the only one
        // checked for NULL, since the table requires the rest.
        ActionInfo entity = new ActionInfo(
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // moduleid
            cursor.getString(offset + 2), // code
            cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // def_sort
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // localid
            cursor.getLong(offset + 7), // cid
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // crtime
            cursor.getLong(offset + 10), // uptime
            cursor.getLong(offset + 11), // entid
            cursor.getLong(offset + 12) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor form, which must stay in step with it.
        entity.setPid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setCode(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setDef_sort(cursor.getInt(offset + 5));
        entity.setLocalid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCid(cursor.getLong(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setCrtime(cursor.getLong(offset + 9));
        entity.setUptime(cursor.getLong(offset + 10));
        entity.setEntid(cursor.getLong(offset + 11));
        entity.setUserid(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActionInfo entity, long rowId) {
        // Stores SQLite's new row id, equal to LOCALID for this INTEGER PRIMARY KEY, as the
        // entity's key and returns it.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that updates are allowed for this entity type.
        return true;
    }
    
}
