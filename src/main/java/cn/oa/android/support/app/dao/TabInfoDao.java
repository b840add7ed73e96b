/*
 * Maps TabInfo entities to rows of the TAB_INFO SQLite table for greenDAO, which calls these
 * methods when it inserts, updates and loads rows. Properties and createTable set one column
 * order, and bindValues, readKey and both readEntity methods all rely on it, so they must shift
 * together whenever a column is added or moved. LOCALID is the autoincrement key: when it is null,
 * bindValues leaves it unbound on insert, and updateKeyAfterInsert writes the new row id back into
 * the entity. Entities receive the stored DaoSession in attachEntity. _queryTabInfo_TabInfoList
 * lists rows by PARENTID through a query it builds once and then reuses.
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
 * DAO for table "TAB_INFO".
*/
public class TabInfoDao extends AbstractDao<TabInfo, Long> {

    /**
     * The same name is also written out inline in createTable and dropTable, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "TAB_INFO";

    /**
     * Properties of entity TabInfo.<br/>
     * 可以使用Property进行查询，例如，使用Where的条件查询，Order排序等。
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column index, matching the column order in
         * createTable and the cursor offsets used in readEntity. Localid is the only one whose
         * primary-key flag is true.
         */
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Parentid = new Property(2, long.class, "parentid", false, "PARENTID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Def_sort = new Property(5, int.class, "def_sort", false, "DEF_SORT");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        public final static Property Args = new Property(8, String.class, "args", false, "ARGS");
        public final static Property Unread = new Property(9, int.class, "unread", false, "UNREAD");
        /**
         * Localid uses the boxed Long type so that an entity not yet inserted can carry null until
         * updateKeyAfterInsert assigns the row id.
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
     * Only the two-argument constructor sets this field; with the one-argument constructor it
     * stays null, and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryTabInfo_TabInfoList call and reused on every later call; building
     * it is guarded by the lock on this DAO.
     */
    private Query<TabInfo> tabInfo_TabInfoListQuery;

    public TabInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TabInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is also applied to the three CREATE INDEX statements, so with
        // ifNotExists true the whole method can run against an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PID and CID are declared UNIQUE, so inserting a second row with the same value in either
        // column fails with a constraint error. Every column except LOCALID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TAB_INFO' (" + //
                "'PID' INTEGER NOT NULL UNIQUE ," + // 0: pid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'PARENTID' INTEGER NOT NULL ," + // 2: parentid
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'SORT' INTEGER NOT NULL ," + // 4: sort
                "'DEF_SORT' INTEGER NOT NULL ," + // 5: def_sort
                "'PATH' TEXT NOT NULL ," + // 6: path
                "'LEVEL' INTEGER NOT NULL ," + // 7: level
                "'ARGS' TEXT NOT NULL ," + // 8: args
                "'UNREAD' INTEGER NOT NULL ," + // 9: unread
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 10: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 11: cid
                "'STATE' INTEGER NOT NULL ," + // 12: state
                "'CRTIME' INTEGER NOT NULL ," + // 13: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 14: uptime
                "'ENTID' INTEGER NOT NULL ," + // 15: entid
                "'USERID' INTEGER NOT NULL );"); // 16: userid
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_STATE ON TAB_INFO" +
                " (STATE);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_ENTID ON TAB_INFO" +
                " (ENTID);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_USERID ON TAB_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes the three indexes built in createTable, because SQLite
        // drops a table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAB_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TabInfo entity) {
        // Clearing first makes any parameter that is not bound below NULL, instead of a value left
        // over from the previous entity; this matters for LOCALID at parameter 11.
        stmt.clearBindings();
 
        // Parameters are 1-based and follow the createTable column order, so parameter n holds the
        // Property with ordinal n-1; for example pid goes to 1 and userid goes to 17.
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getParentid());
        // NAME, PATH and ARGS are NOT NULL columns, so the name, path and args getters must return
        // non-null strings whenever an entity is saved.
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getDef_sort());
        stmt.bindString(7, entity.getPath());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindString(9, entity.getArgs());
        stmt.bindLong(10, entity.getUnread());
 
        // When localid is null, parameter 11 stays NULL after clearBindings and SQLite's
        // AUTOINCREMENT assigns the next row id. When localid is non-null, the given value is
        // written as the key.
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

    @Override
    protected void attachEntity(TabInfo entity) {
        // The base class attaches the entity first, and only then does the entity receive this
        // DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TabInfo entity) {
        // A null entity yields a null key rather than an exception, and an entity whose localid is
        // still null also yields null.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write row data into existing entity objects, which is what
        // the three-argument readEntity does.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID sits at position 10 counted from offset, which is where this table's columns
        // begin in the cursor. With offset 0 it reads column 10; in a cursor whose TabInfo columns
        // start at 17 it reads column 27. A NULL value comes back as null, not 0.
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }    

    /** @inheritdoc */
    @Override
    public TabInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 17 columns that begin at offset, in Property order. Only
        // localid is checked for NULL, since the schema declares every other column NOT NULL.
        TabInfo entity = new TabInfo( //
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // parentid
            cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // def_sort
            cursor.getString(offset + 6), // path
            cursor.getInt(offset + 7), // level
            cursor.getString(offset + 8), // args
            cursor.getInt(offset + 9), // unread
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
    public void readEntity(Cursor cursor, TabInfo entity, int offset) {
        // Overwrites every field of an existing entity using the same offsets as the constructor
        // form above, so a new column has to be added to both readers.
        entity.setPid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setParentid(cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setDef_sort(cursor.getInt(offset + 5));
        entity.setPath(cursor.getString(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setArgs(cursor.getString(offset + 8));
        entity.setUnread(cursor.getInt(offset + 9));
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
    protected Long updateKeyAfterInsert(TabInfo entity, long rowId) {
        // Copies the row id SQLite assigned into localid, so the entity's key matches its LOCALID
        // column afterwards; for example, an insert that gets row id 42 leaves getLocalid()
        // returning 42.
        entity.setLocalid(rowId);
        return rowId;
    }

    /** Internal query to resolve the "tabInfoList" to-many relationship of TabInfo. */    
    public List<TabInfo> _queryTabInfo_TabInfoList(long parentid) {
        // The lock stops two threads from building the shared query at the same moment. Only
        // construction is locked, because per-call use goes through forCurrentThread.
        synchronized (this) {
            if (tabInfo_TabInfoListQuery == null) {
                QueryBuilder<TabInfo> queryBuilder = queryBuilder();
                // eq(null) creates a placeholder condition on PARENTID; each call supplies the
                // actual value through setParameter(0, ...).
                queryBuilder.where(Properties.Parentid.eq(null));
                tabInfo_TabInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb calls running on other threads.
        Query<TabInfo> query = tabInfo_TabInfoListQuery.forCurrentThread();
        query.setParameter(0, parentid);
        // Returns every row stored with PARENTID equal to the argument; for example, parentid 5
        // returns each row whose PARENTID is 5, and an id with no match gives an empty list.
        return query.list();
    }

}
