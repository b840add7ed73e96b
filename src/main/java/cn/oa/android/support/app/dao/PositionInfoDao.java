/*
 * Maps PositionInfo objects to the POSITION_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by the auto-increment LOCALID column. createTable and dropTable manage the schema,
 * bindValues turns an entity into statement parameters, and readEntity and readKey turn a cursor
 * row back into one; all of them depend on one column order, fixed by the Properties ordinals.
 * After an insert the base class passes the new row id to updateKeyAfterInsert, which writes it
 * into the entity. Rows can also be listed by PARENTID through a cached query, and each attached
 * entity receives the DaoSession given at construction.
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
 * DAO for table POSITION_INFO.
*/
public class PositionInfoDao extends AbstractDao<PositionInfo, Long> {

    public static final String TABLENAME = "POSITION_INFO";

    /**
     * Properties of entity PositionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions used by every other method: a statement binds
         * at ordinal plus one and a cursor reads at offset plus ordinal. So Localid at 5 is bound
         * at 6 and read at offset + 5.
         */
        public final static Property Posnid = new Property(0, long.class, "posnid", false, "POSNID");
        public final static Property Parentid = new Property(1, long.class, "parentid", false, "PARENTID");
        public final static Property Posnname = new Property(2, String.class, "posnname", false, "POSNNAME");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        public final static Property Posnsort = new Property(4, int.class, "posnsort", false, "POSNSORT");
        /**
         * Only Localid is flagged as primary key (fourth argument true), and it is the only boxed
         * Long, so a new entity can carry null here and let the table assign the id.
         */
        public final static Property Localid = new Property(5, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(6, long.class, "cid", false, "CID");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(8, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(9, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(10, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(11, long.class, "userid", false, "USERID");
    }
    ;

    /**
     * Built on the first call to _queryPositionInfo_PositionInfoList and reused afterwards;
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<PositionInfo> positionInfo_PositionInfoListQuery;
    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public PositionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PositionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and all three indexes, so a repeat call with true
        // leaves existing objects in place, while false fails if any of them already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POSNID and CID are UNIQUE, so inserting a second row with an existing posnid or cid
        // raises a constraint error. LOCALID is the only column without NOT NULL; inserted as
        // NULL, it receives the next id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'POSITION_INFO' (" + //
                "'POSNID' INTEGER NOT NULL UNIQUE ," + // 0: posnid
                "'PARENTID' INTEGER NOT NULL ," + // 1: parentid
                "'POSNNAME' TEXT NOT NULL ," + // 2: posnname
                "'REMARK' TEXT NOT NULL ," + // 3: remark
                "'POSNSORT' INTEGER NOT NULL ," + // 4: posnsort
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 5: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 6: cid
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'CRTIME' INTEGER NOT NULL ," + // 8: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 9: uptime
                "'ENTID' INTEGER NOT NULL ," + // 10: entid
                "'USERID' INTEGER NOT NULL );"); // 11: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_STATE ON POSITION_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_ENTID ON POSITION_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_USERID ON POSITION_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSITION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PositionInfo entity) {
        // The statement is reused, so clearing comes first: a skipped bind, such as a null
        // localid, must come out as NULL instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPosnid());
        stmt.bindLong(2, entity.getParentid());
        // Android's bindString rejects null, in line with the NOT NULL columns, so posnname and
        // remark must be set before saving.
        stmt.bindString(3, entity.getPosnname());
        stmt.bindString(4, entity.getRemark());
        stmt.bindLong(5, entity.getPosnsort());
 
        Long localid = entity.getLocalid();
        // Left unbound when null so SQLite generates the key; a set value makes the insert use
        // exactly that id.
        if (localid != null) {
            stmt.bindLong(6, localid);
        }
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getCrtime());
        stmt.bindLong(10, entity.getUptime());
        stmt.bindLong(11, entity.getEntid());
        stmt.bindLong(12, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PositionInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the localid column at offset + 5, without building an entity.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    
    
    /** @inheritdoc */
    @Override
    public PositionInfo readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row (0 for a plain select), so
        // every read adds the ordinal to it; the order must match Properties and createTable.
        PositionInfo entity = new PositionInfo( //
            cursor.getLong(offset + 0), // posnid
            cursor.getLong(offset + 1), // parentid
            cursor.getString(offset + 2), // posnname
            cursor.getString(offset + 3), // remark
            cursor.getInt(offset + 4), // posnsort
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // localid
            cursor.getLong(offset + 6), // cid
            cursor.getInt(offset + 7), // state
            cursor.getLong(offset + 8), // crtime
            cursor.getLong(offset + 9), // uptime
            cursor.getLong(offset + 10), // entid
            cursor.getLong(offset + 11) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PositionInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructor form.
        entity.setPosnid(cursor.getLong(offset + 0));
        entity.setParentid(cursor.getLong(offset + 1));
        entity.setPosnname(cursor.getString(offset + 2));
        entity.setRemark(cursor.getString(offset + 3));
        entity.setPosnsort(cursor.getInt(offset + 4));
        entity.setLocalid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCid(cursor.getLong(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setCrtime(cursor.getLong(offset + 8));
        entity.setUptime(cursor.getLong(offset + 9));
        entity.setEntid(cursor.getLong(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PositionInfo entity, long rowId) {
        // Writes the SQLite row id back so the caller's object carries its new key; with an
        // INTEGER PRIMARY KEY the row id and LOCALID are the same value.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Declares entities mutable to the base class; updateKeyAfterInsert and the in-place
        // readEntity both write into them.
        return true;
    }
    
    /** Internal query to resolve the "positionInfo" to-many relationship of PositionInfo. */
    public List<PositionInfo> _queryPositionInfo_PositionInfoList(long parentid) {
        // Synchronizing on the DAO keeps two threads from building the cached query at the same
        // time.
        synchronized (this) {
            if (positionInfo_PositionInfoListQuery == null) {
                QueryBuilder<PositionInfo> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which each call replaces with
                // its parentid.
                queryBuilder.where(Properties.Parentid.eq(null));
                positionInfo_PositionInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb a call on another thread. Example: parentid 7 lists every row whose PARENTID
        // is 7.
        Query<PositionInfo> query = positionInfo_PositionInfoListQuery.forCurrentThread();
        query.setParameter(0, parentid);
        return query.list();
    }

    @Override
    protected void attachEntity(PositionInfo entity) {
        // Runs the base attach first, then gives the entity this DAO's session, which is null if
        // none was supplied.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
