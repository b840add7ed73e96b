/*
 * Maps IMGroupInfo objects to the IMGROUP_INFO SQLite table through greenDAO's AbstractDao, keyed
 * by the nullable Long localid. createTable and dropTable build and remove the table. bindValues
 * writes an entity into a prepared statement, and readKey and the two readEntity methods read a
 * cursor row back. Every method relies on one column order, set by the Properties ordinals:
 * ordinal n is cursor column offset + n and statement parameter n + 1. Adding or reordering a
 * column therefore means changing all of them together.
 */
package cn.oa.android.support.app.im.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table IMGROUP_INFO.
*/
public class IMGroupInfoDao extends AbstractDao<IMGroupInfo, Long> {

    /**
     * Must match the table name written literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "IMGROUP_INFO";

    /**
     * Properties of entity IMGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that the cursor offsets and bind indexes below
         * depend on. groupid is declared UNIQUE, so a second row with the same groupid fails to
         * insert.
         */
        public final static Property Groupid = new Property(0, long.class, "groupid", false, "GROUPID");
        public final static Property Peerid = new Property(1, long.class, "peerid", false, "PEERID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Membercount = new Property(4, int.class, "membercount", false, "MEMBERCOUNT");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Userlist = new Property(6, String.class, "userlist", false, "USERLIST");
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        public final static Property Notice = new Property(8, String.class, "notice", false, "NOTICE");
        public final static Property Intro = new Property(9, String.class, "intro", false, "INTRO");
        public final static Property Logo = new Property(10, String.class, "logo", false, "LOGO");
        /**
         * The only property flagged as primary key (fourth argument true) and the only boxed type,
         * so it can be null before the row is inserted.
         */
        public final static Property Localid = new Property(11, Long.class, "localid", true, "LOCALID");
        /**
         * cid is UNIQUE in the table too, so duplicates are rejected just as for groupid.
         */
        public final static Property Cid = new Property(12, long.class, "cid", false, "CID");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(14, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(15, long.class, "uptime", false, "UPTIME");
        /**
         * entid and userid are the two columns given an index in createTable.
         */
        public final static Property Entid = new Property(16, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(17, long.class, "userid", false, "USERID");
    };


    public IMGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and to both indexes. With ifNotExists true,
        // running createTable on an existing schema therefore does nothing instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, so bindValues must always receive non-null
        // strings and the row cannot be stored with a missing field.
        db.execSQL("CREATE TABLE " + constraint + "'IMGROUP_INFO' (" + //
                "'GROUPID' INTEGER NOT NULL UNIQUE ," + // 0: groupid
                "'PEERID' INTEGER NOT NULL ," + // 1: peerid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'TYPE' INTEGER NOT NULL ," + // 3: type
                "'MEMBERCOUNT' INTEGER NOT NULL ," + // 4: membercount
                "'REMARK' TEXT NOT NULL ," + // 5: remark
                "'USERLIST' TEXT NOT NULL ," + // 6: userlist
                "'CREATOR' TEXT NOT NULL ," + // 7: creator
                "'NOTICE' TEXT NOT NULL ," + // 8: notice
                "'INTRO' TEXT NOT NULL ," + // 9: intro
                "'LOGO' TEXT NOT NULL ," + // 10: logo
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 12: cid
                "'STATE' INTEGER NOT NULL ," + // 13: state
                "'CRTIME' INTEGER NOT NULL ," + // 14: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 15: uptime
                "'ENTID' INTEGER NOT NULL ," + // 16: entid
                "'USERID' INTEGER NOT NULL );"); // 17: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMGROUP_INFO_ENTID ON IMGROUP_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMGROUP_INFO_USERID ON IMGROUP_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so the two indexes need no separate
        // drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMGROUP_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMGroupInfo entity) {
        // The statement is reused across entities. Without clearing, a previous entity's LOCALID
        // would stay bound when this entity's localid is null.
        stmt.clearBindings();
        // The parameter index is the ordinal plus one, because SQLite parameters start at 1:
        // groupid (ordinal 0) binds to 1 and userid (ordinal 17) binds to 18.
        stmt.bindLong(1, entity.getGroupid());
        stmt.bindLong(2, entity.getPeerid());
        // Android's bindString throws IllegalArgumentException on null, so name and the other text
        // fields must be set before saving.
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMembercount());
        stmt.bindString(6, entity.getRemark());
        stmt.bindString(7, entity.getUserlist());
        stmt.bindString(8, entity.getCreator());
        stmt.bindString(9, entity.getNotice());
        stmt.bindString(10, entity.getIntro());
        stmt.bindString(11, entity.getLogo());
 
        // When localid is null, parameter 12 stays NULL and SQLite's AUTOINCREMENT assigns the
        // key. updateKeyAfterInsert then copies it back into the entity.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(12, localid);
        }
        stmt.bindLong(13, entity.getCid());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getCrtime());
        stmt.bindLong(16, entity.getUptime());
        stmt.bindLong(17, entity.getEntid());
        stmt.bindLong(18, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IMGroupInfo entity) {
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
        // Column offset + 11 is LOCALID. A SQL NULL becomes Java null rather than 0.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }    

    /** @inheritdoc */
    @Override
    public IMGroupInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. Each argument reads
        // column offset + ordinal in the same order as Properties.
        IMGroupInfo entity = new IMGroupInfo( //
            cursor.getLong(offset + 0), // groupid
            cursor.getLong(offset + 1), // peerid
            cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // membercount
            cursor.getString(offset + 5), // remark
            cursor.getString(offset + 6), // userlist
            cursor.getString(offset + 7), // creator
            cursor.getString(offset + 8), // notice
            cursor.getString(offset + 9), // intro
            cursor.getString(offset + 10), // logo
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // localid
            cursor.getLong(offset + 12), // cid
            cursor.getInt(offset + 13), // state
            cursor.getLong(offset + 14), // crtime
            cursor.getLong(offset + 15), // uptime
            cursor.getLong(offset + 16), // entid
            cursor.getLong(offset + 17) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMGroupInfo entity, int offset) {
        // Overwrites every field of an existing instance in ordinal order instead of allocating a
        // new one, so the caller's reference is refreshed in place.
        entity.setGroupid(cursor.getLong(offset + 0));
        entity.setPeerid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setMembercount(cursor.getInt(offset + 4));
        entity.setRemark(cursor.getString(offset + 5));
        entity.setUserlist(cursor.getString(offset + 6));
        entity.setCreator(cursor.getString(offset + 7));
        entity.setNotice(cursor.getString(offset + 8));
        entity.setIntro(cursor.getString(offset + 9));
        entity.setLogo(cursor.getString(offset + 10));
        // The null check keeps the key of a row without one as null rather than turning it into 0.
        entity.setLocalid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCid(cursor.getLong(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setCrtime(cursor.getLong(offset + 14));
        entity.setUptime(cursor.getLong(offset + 15));
        entity.setEntid(cursor.getLong(offset + 16));
        entity.setUserid(cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMGroupInfo entity, long rowId) {
        // Because LOCALID is an INTEGER PRIMARY KEY, it is the SQLite rowid. An insert returning
        // rowId 42 therefore sets localid to 42, and later getKey calls return 42.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao set the generated key on this mutable entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }
    
}
