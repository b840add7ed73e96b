/*
 * Maps DepartmentInfo objects to rows of the DEPARTMENT_INFO SQLite table for greenDAO's
 * AbstractDao, which calls the overridden hooks during inserts, updates and loads. Objects go out
 * through bindValues into statement slots, and rows come back through readKey and readEntity at
 * cursor offsets. Both directions share one column order, fixed by createTable and the Properties
 * ordinals. The primary key LOCALID is assigned by SQLite on insert and copied back into the
 * object. A cached, per-thread query lists the departments whose PARENTID equals a given id.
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
 * DAO for table DEPARTMENT_INFO.
 */
public class DepartmentInfoDao extends AbstractDao<DepartmentInfo, Long> {

    public static final String TABLENAME = "DEPARTMENT_INFO";

    /**
     * Properties of entity DepartmentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which must match the CREATE TABLE
         * order, the bind slot minus one and the cursor offset used below; reordering one of these
         * without the others misreads every column after it.
         */
        public final static Property Deptid = new Property(0, long.class, "deptid", false, "DEPTID");
        public final static Property Parentid = new Property(1, long.class, "parentid", false, "PARENTID");
        public final static Property Level = new Property(2, int.class, "level", false, "LEVEL");
        public final static Property Deptname = new Property(3, String.class, "deptname", false, "DEPTNAME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Deptsort = new Property(5, String.class, "deptsort", false, "DEPTSORT");
        public final static Property Depthead = new Property(6, String.class, "depthead", false, "DEPTHEAD");
        public final static Property Membersum = new Property(7, int.class, "membersum", false, "MEMBERSUM");
        public final static Property Isexpand = new Property(8, boolean.class, "isexpand", false, "ISEXPAND");
        /**
         * Localid is the only property flagged as primary key, and it is a boxed Long so that an
         * entity not yet inserted can carry no key.
         */
        public final static Property Localid = new Property(9, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(10, long.class, "cid", false, "CID");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(12, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(13, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(14, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(15, long.class, "userid", false, "USERID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;


    public DepartmentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and to all three indexes, so the whole schema
        // step can run again against an existing database without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEPTID and CID are UNIQUE, so a second row with an existing value in either column
        // violates a constraint; LOCALID as INTEGER PRIMARY KEY is SQLite's rowid alias, and
        // AUTOINCREMENT keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "'DEPARTMENT_INFO' (" + //
                "'DEPTID' INTEGER NOT NULL UNIQUE ," + // 0: deptid
                "'PARENTID' INTEGER NOT NULL ," + // 1: parentid
                "'LEVEL' INTEGER NOT NULL ," + // 2: level
                "'DEPTNAME' TEXT NOT NULL ," + // 3: deptname
                "'REMARK' TEXT NOT NULL ," + // 4: remark
                "'DEPTSORT' TEXT NOT NULL ," + // 5: deptsort
                "'DEPTHEAD' TEXT NOT NULL ," + // 6: depthead
                "'MEMBERSUM' INTEGER NOT NULL ," + // 7: membersum
                "'ISEXPAND' INTEGER NOT NULL ," + // 8: isexpand
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 9: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 10: cid
                "'STATE' INTEGER NOT NULL ," + // 11: state
                "'CRTIME' INTEGER NOT NULL ," + // 12: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 13: uptime
                "'ENTID' INTEGER NOT NULL ," + // 14: entid
                "'USERID' INTEGER NOT NULL );"); // 15: userid
        // Indexes on STATE, ENTID and USERID support lookups filtered by those columns; PARENTID,
        // used by the child query below, has no index here.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_STATE ON DEPARTMENT_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_ENTID ON DEPARTMENT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_USERID ON DEPARTMENT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes together with the table, so no separate DROP INDEX
        // statements are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPARTMENT_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DepartmentInfo entity) {
        // Compiled statements are reused across entities, so without clearing, a slot this entity
        // leaves unbound, such as slot 10 when localid is null, would keep the previous entity's
        // value.
        stmt.clearBindings();
        // Statement slots are 1-based: property ordinal 0 goes to slot 1, ordinal 15 to slot 16.
        stmt.bindLong(1, entity.getDeptid());
        stmt.bindLong(2, entity.getParentid());
        stmt.bindLong(3, entity.getLevel());
        // bindString rejects null, and these four columns are NOT NULL, so the getters for name,
        // remark, sort and head must return non-null strings before insert or update.
        stmt.bindString(4, entity.getDeptname());
        stmt.bindString(5, entity.getRemark());
        stmt.bindString(6, entity.getDeptsort());
        stmt.bindString(7, entity.getDepthead());
        stmt.bindLong(8, entity.getMembersum());
        // The boolean is stored as INTEGER 1 or 0; the readers turn any nonzero value back into
        // true.
        stmt.bindLong(9, entity.getIsexpand() ? 1l: 0l);
 
        Long localid = entity.getLocalid();
        // Left unbound, slot 10 stays NULL, and SQLite then assigns the next rowid on insert,
        // which updateKeyAfterInsert copies back.
        if (localid != null) {
            stmt.bindLong(10, localid);
        }
        stmt.bindLong(11, entity.getCid());
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getCrtime());
        stmt.bindLong(14, entity.getUptime());
        stmt.bindLong(15, entity.getEntid());
        stmt.bindLong(16, entity.getUserid());
    }

    @Override
    protected void attachEntity(DepartmentInfo entity) {
        super.attachEntity(entity);
        // The base class attaches first, and then the entity receives this DAO's session, which
        // may be null as noted on the field.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DepartmentInfo entity) {
        // A null entity yields a null key instead of an exception.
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
    protected Long updateKeyAfterInsert(DepartmentInfo entity, long rowId) {
        // Because LOCALID aliases the rowid, the rowId returned by the insert is the new primary
        // key; for example, the first insert into an empty table gives 1, which is stored on the
        // object and returned.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is the tenth column, so it sits at offset + 9; offset is where this entity's
        // columns begin in the row, which may start with other columns.
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }    
    
    /** @inheritdoc */
    @Override
    public DepartmentInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; text columns are read without a null
        // check because the schema declares them NOT NULL.
        DepartmentInfo entity = new DepartmentInfo( //
            cursor.getLong(offset + 0), // deptid
            cursor.getLong(offset + 1), // parentid
            cursor.getInt(offset + 2), // level
            cursor.getString(offset + 3), // deptname
            cursor.getString(offset + 4), // remark
            cursor.getString(offset + 5), // deptsort
            cursor.getString(offset + 6), // depthead
            cursor.getInt(offset + 7), // membersum
            cursor.getShort(offset + 8) != 0, // isexpand
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // localid
            cursor.getLong(offset + 10), // cid
            cursor.getInt(offset + 11), // state
            cursor.getLong(offset + 12), // crtime
            cursor.getLong(offset + 13), // uptime
            cursor.getLong(offset + 14), // entid
            cursor.getLong(offset + 15) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepartmentInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, using the same offsets as the
        // constructing reader, so the object reflects the database again.
        entity.setDeptid(cursor.getLong(offset + 0));
        entity.setParentid(cursor.getLong(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setDeptname(cursor.getString(offset + 3));
        entity.setRemark(cursor.getString(offset + 4));
        entity.setDeptsort(cursor.getString(offset + 5));
        entity.setDepthead(cursor.getString(offset + 6));
        entity.setMembersum(cursor.getInt(offset + 7));
        // A stored 1 reads back as true and a stored 0 reads back as false.
        entity.setIsexpand(cursor.getShort(offset + 8) != 0);
        entity.setLocalid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCid(cursor.getLong(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setCrtime(cursor.getLong(offset + 12));
        entity.setUptime(cursor.getLong(offset + 13));
        entity.setEntid(cursor.getLong(offset + 14));
        entity.setUserid(cursor.getLong(offset + 15));
     }
    
    /** Child departments of the given parent; the query is built once and its parameter is bound per call. */
    public List<DepartmentInfo> _queryDepartmentInfo_DepartmentInfoList(long parentid) {
        // Locking the DAO makes concurrent first calls build the shared query template only once.
        synchronized (this) {
            if (departmentInfo_DepartmentInfoListQuery == null) {
                QueryBuilder<DepartmentInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for PARENTID; the actual value is
                // supplied on each call below.
                queryBuilder.where(Properties.Parentid.eq(null));
                departmentInfo_DepartmentInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance bound to the calling thread, so setting its
        // parameter does not disturb other threads that use the same template.
        Query<DepartmentInfo> query = departmentInfo_DepartmentInfoListQuery.forCurrentThread();
        // For example, parentid 5 lists every row with PARENTID = 5; an empty list comes back when
        // there are none.
        query.setParameter(0, parentid);
        return query.list();
    }

    /**
     * Built lazily on the first child lookup and read inside the synchronized block above.
     */
    private Query<DepartmentInfo> departmentInfo_DepartmentInfoListQuery;
}
