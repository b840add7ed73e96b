/*
 * Maps MemberInfo objects to rows of the MEMBER_INFO SQLite table through greenDAO's AbstractDao,
 * and uses the nullable LOCALID column as the primary key. createTable and dropTable manage the
 * schema. bindValues writes an entity's 33 fields into a statement, and readKey and the two
 * readEntity methods read them back from a cursor. All of these methods share one column order,
 * set by the ordinals in Properties: cursor column offset+n and bind index n+1 both refer to the
 * property with ordinal n. A column that is added or moved must therefore change in every method
 * and in the CREATE TABLE text together. After an insert, the row id that the database assigned is
 * copied back into localid.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_INFO".
*/
public class MemberInfoDao extends AbstractDao<MemberInfo, Long> {

    /**
     * The SQL in createTable, dropTable and the index statements spells this name out literally,
     * so changing this constant alone does not rename the table.
     */
    public static final String TABLENAME = "MEMBER_INFO";

    /**
     * Properties of entity MemberInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor column offset used by readKey and readEntity, and one less
         * than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property Profname = new Property(1, String.class, "profname", false, "PROFNAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property Profid = new Property(6, long.class, "profid", false, "PROFID");
        public final static Property Pinyin = new Property(7, String.class, "pinyin", false, "PINYIN");
        /**
         * Pinyinfirst is the first String property whose column accepts NULL. Selected through
         * Extdata, at ordinals 21 to 25, are the others.
         */
        public final static Property Pinyinfirst = new Property(8, String.class, "pinyinfirst", false, "PINYINFIRST");
        public final static Property Deptid = new Property(9, long.class, "deptid", false, "DEPTID");
        public final static Property Deptname = new Property(10, String.class, "deptname", false, "DEPTNAME");
        public final static Property Posnid = new Property(11, long.class, "posnid", false, "POSNID");
        public final static Property Posnname = new Property(12, String.class, "posnname", false, "POSNNAME");
        public final static Property Isvisiabled = new Property(13, int.class, "isvisiabled", false, "ISVISIABLED");
        public final static Property Ismain = new Property(14, int.class, "ismain", false, "ISMAIN");
        public final static Property Leader = new Property(15, long.class, "leader", false, "LEADER");
        public final static Property Oano = new Property(16, String.class, "oano", false, "OANO");
        public final static Property Ownerid = new Property(17, long.class, "ownerid", false, "OWNERID");
        public final static Property Profsort = new Property(18, int.class, "profsort", false, "PROFSORT");
        public final static Property Deptusort = new Property(19, int.class, "deptusort", false, "DEPTUSORT");
        public final static Property Deptsort = new Property(20, String.class, "deptsort", false, "DEPTSORT");
        public final static Property Selected = new Property(21, String.class, "selected", false, "SELECTED");
        public final static Property Udp = new Property(22, String.class, "udp", false, "UDP");
        public final static Property Searchcontent = new Property(23, String.class, "searchcontent", false, "SEARCHCONTENT");
        public final static Property Cornet = new Property(24, String.class, "cornet", false, "CORNET");
        public final static Property Extdata = new Property(25, String.class, "extdata", false, "EXTDATA");
        /**
         * Localid is the only property flagged as primary key and the only boxed Long, so it can
         * be null before the row is inserted. The DAO's Long key type refers to this column, not
         * to Id.
         */
        public final static Property Localid = new Property(26, Long.class, "localid", true, "LOCALID");
        /**
         * Cid maps to a NOT NULL UNIQUE column, like Id at ordinal 0, so two rows with the same
         * cid cannot both be stored.
         */
        public final static Property Cid = new Property(27, long.class, "cid", false, "CID");
        public final static Property State = new Property(28, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(29, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(30, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(31, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(32, long.class, "userid", false, "USERID");
    };


    public MemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table configuration.
     */
    public MemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so with ifNotExists true the method
        // can run against a database that already holds them. With false, any existing object
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order matches the Property ordinals. LOCALID is INTEGER PRIMARY KEY, which
        // makes it an alias of SQLite's rowid, and AUTOINCREMENT stops SQLite from reusing the ids
        // of deleted rows. Among the text columns, only PINYINFIRST, SELECTED, UDP, SEARCHCONTENT,
        // CORNET and EXTDATA accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MEMBER_INFO' (" +
                "'ID' INTEGER NOT NULL UNIQUE ," + // 0: id
                "'PROFNAME' TEXT NOT NULL ," + // 1: profname
                "'PHONE' TEXT NOT NULL ," + // 2: phone
                "'EMAIL' TEXT NOT NULL ," + // 3: email
                "'SIGNATURE' TEXT NOT NULL ," + // 4: signature
                "'LOGO' TEXT NOT NULL ," + // 5: logo
                "'PROFID' INTEGER NOT NULL ," + // 6: profid
                "'PINYIN' TEXT NOT NULL ," + // 7: pinyin
                "'PINYINFIRST' TEXT," + // 8: pinyinfirst
                "'DEPTID' INTEGER NOT NULL ," + // 9: deptid
                "'DEPTNAME' TEXT NOT NULL ," + // 10: deptname
                "'POSNID' INTEGER NOT NULL ," + // 11: posnid
                "'POSNNAME' TEXT NOT NULL ," + // 12: posnname
                "'ISVISIABLED' INTEGER NOT NULL ," + // 13: isvisiabled
                "'ISMAIN' INTEGER NOT NULL ," + // 14: ismain
                "'LEADER' INTEGER NOT NULL ," + // 15: leader
                "'OANO' TEXT NOT NULL ," + // 16: oano
                "'OWNERID' INTEGER NOT NULL ," + // 17: ownerid
                "'PROFSORT' INTEGER NOT NULL ," + // 18: profsort
                "'DEPTUSORT' INTEGER NOT NULL ," + // 19: deptusort
                "'DEPTSORT' TEXT NOT NULL ," + // 20: deptsort
                "'SELECTED' TEXT," + // 21: selected
                "'UDP' TEXT," + // 22: udp
                "'SEARCHCONTENT' TEXT," + // 23: searchcontent
                "'CORNET' TEXT," + // 24: cornet
                "'EXTDATA' TEXT," + // 25: extdata
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 26: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 27: cid
                "'STATE' INTEGER NOT NULL ," + // 28: state
                "'CRTIME' INTEGER NOT NULL ," + // 29: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 30: uptime
                "'ENTID' INTEGER NOT NULL ," + // 31: entid
                "'USERID' INTEGER NOT NULL );"); // 32: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ID ON MEMBER_INFO" +
                " (ID);");
        // Indexes on DEPTID, ISMAIN, OWNERID, STATE, ENTID and USERID speed up queries that filter
        // on those columns. Each index is named IDX_MEMBER_INFO_ followed by its column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_DEPTID ON MEMBER_INFO" +
                " (DEPTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ISMAIN ON MEMBER_INFO" +
                " (ISMAIN);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_OWNERID ON MEMBER_INFO" +
                " (OWNERID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_STATE ON MEMBER_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ENTID ON MEMBER_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_USERID ON MEMBER_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the table's indexes along with the table, so no separate DROP INDEX is
        // needed. With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MemberInfo entity) {
        // greenDAO reuses one compiled statement for many entities, so the old bindings are
        // cleared first. Without this, a nullable field skipped below would keep the previous
        // entity's value instead of being stored as NULL.
        stmt.clearBindings();
        // Bind indexes are 1-based, one more than the Property ordinal: id has ordinal 0 and goes
        // to index 1. Android's bindString throws IllegalArgumentException on a null argument, so
        // the getters for the NOT NULL text columns must return non-null values.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getProfname());
        stmt.bindString(3, entity.getPhone());
        stmt.bindString(4, entity.getEmail());
        stmt.bindString(5, entity.getSignature());
        stmt.bindString(6, entity.getLogo());
        stmt.bindLong(7, entity.getProfid());
        stmt.bindString(8, entity.getPinyin());
 
        // A nullable text field is bound only when it is set. An index left unbound after
        // clearBindings stores NULL, which matches the column's nullable definition.
        String pinyinfirst = entity.getPinyinfirst();
        if (pinyinfirst != null) {
            stmt.bindString(9, pinyinfirst);
        }
        stmt.bindLong(10, entity.getDeptid());
        stmt.bindString(11, entity.getDeptname());
        stmt.bindLong(12, entity.getPosnid());
        stmt.bindString(13, entity.getPosnname());
        stmt.bindLong(14, entity.getIsvisiabled());
        stmt.bindLong(15, entity.getIsmain());
        stmt.bindLong(16, entity.getLeader());
        stmt.bindString(17, entity.getOano());
        stmt.bindLong(18, entity.getOwnerid());
        stmt.bindLong(19, entity.getProfsort());
        stmt.bindLong(20, entity.getDeptusort());
        stmt.bindString(21, entity.getDeptsort());
 
        // Selected, udp, searchcontent, cornet and extdata follow the same skip-on-null pattern at
        // indexes 22 to 26.
        String selected = entity.getSelected();
        if (selected != null) {
            stmt.bindString(22, selected);
        }
 
        String udp = entity.getUdp();
        if (udp != null) {
            stmt.bindString(23, udp);
        }
 
        String searchcontent = entity.getSearchcontent();
        if (searchcontent != null) {
            stmt.bindString(24, searchcontent);
        }
 
        String cornet = entity.getCornet();
        if (cornet != null) {
            stmt.bindString(25, cornet);
        }
 
        String extdata = entity.getExtdata();
        if (extdata != null) {
            stmt.bindString(26, extdata);
        }
 
        // A null localid leaves index 27 unbound, so SQLite receives NULL for the INTEGER PRIMARY
        // KEY and assigns the next row id itself. A localid that is set is inserted as that exact
        // key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(27, localid);
        }
        // The remaining fields, cid through userid, fill indexes 28 to 33. The int getters are
        // widened to long for bindLong.
        stmt.bindLong(28, entity.getCid());
        stmt.bindLong(29, entity.getState());
        stmt.bindLong(30, entity.getCrtime());
        stmt.bindLong(31, entity.getUptime());
        stmt.bindLong(32, entity.getEntid());
        stmt.bindLong(33, entity.getUserid());
    }

    @Override
    public Long getKey(MemberInfo entity) {
        // Returns the key that greenDAO uses for identity tracking and deletes. A null entity
        // yields null rather than throwing, and an entity not yet inserted also yields null
        // because its localid is unset.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key has ordinal 26. With offset 0 it is read from column 26; for a joined cursor
        // whose MEMBER_INFO columns begin at column 10, it is read from column 36. A NULL value
        // gives null rather than a number.
        return cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26);
    }    

    /** @inheritdoc */
    @Override
    public MemberInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-fields constructor, passing values in ordinal order.
        // Columns declared NOT NULL are read without isNull checks, while pinyinfirst, selected
        // through extdata, and localid go through isNull so that absent values stay null.
        MemberInfo entity = new MemberInfo(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // profname
            cursor.getString(offset + 2), // phone
            cursor.getString(offset + 3), // email
            cursor.getString(offset + 4), // signature
            cursor.getString(offset + 5), // logo
            cursor.getLong(offset + 6), // profid
            cursor.getString(offset + 7), // pinyin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pinyinfirst
            cursor.getLong(offset + 9), // deptid
            cursor.getString(offset + 10), // deptname
            cursor.getLong(offset + 11), // posnid
            cursor.getString(offset + 12), // posnname
            cursor.getInt(offset + 13), // isvisiabled
            cursor.getInt(offset + 14), // ismain
            cursor.getLong(offset + 15), // leader
            cursor.getString(offset + 16), // oano
            cursor.getLong(offset + 17), // ownerid
            cursor.getInt(offset + 18), // profsort
            cursor.getInt(offset + 19), // deptusort
            cursor.getString(offset + 20), // deptsort
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // selected
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // udp
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // searchcontent
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cornet
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extdata
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // localid
            cursor.getLong(offset + 27), // cid
            cursor.getInt(offset + 28), // state
            cursor.getLong(offset + 29), // crtime
            cursor.getLong(offset + 30), // uptime
            cursor.getLong(offset + 31), // entid
            cursor.getLong(offset + 32) // userid
    
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberInfo entity, int offset) {
        // Overwrites every field of an existing object using the same column layout as the
        // constructor-based overload above, so the two must change together. NULL in a nullable
        // column again becomes null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setProfname(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setSignature(cursor.getString(offset + 4));
        entity.setLogo(cursor.getString(offset + 5));
        entity.setProfid(cursor.getLong(offset + 6));
        entity.setPinyin(cursor.getString(offset + 7));
        entity.setPinyinfirst(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeptid(cursor.getLong(offset + 9));
        entity.setDeptname(cursor.getString(offset + 10));
        entity.setPosnid(cursor.getLong(offset + 11));
        entity.setPosnname(cursor.getString(offset + 12));
        entity.setIsvisiabled(cursor.getInt(offset + 13));
        entity.setIsmain(cursor.getInt(offset + 14));
        entity.setLeader(cursor.getLong(offset + 15));
        entity.setOano(cursor.getString(offset + 16));
        entity.setOwnerid(cursor.getLong(offset + 17));
        entity.setProfsort(cursor.getInt(offset + 18));
        entity.setDeptusort(cursor.getInt(offset + 19));
        entity.setDeptsort(cursor.getString(offset + 20));
        entity.setSelected(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUdp(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSearchcontent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCornet(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtdata(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // localid is replaced too, so the object takes the key of the row that was read even if it
        // held a different key before.
        entity.setLocalid(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setCid(cursor.getLong(offset + 27));
        entity.setState(cursor.getInt(offset + 28));
        entity.setCrtime(cursor.getLong(offset + 29));
        entity.setUptime(cursor.getLong(offset + 30));
        entity.setEntid(cursor.getLong(offset + 31));
        entity.setUserid(cursor.getLong(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MemberInfo entity, long rowId) {
        // rowId is the value the insert returned. Because LOCALID is the INTEGER PRIMARY KEY,
        // rowId equals the new row's LOCALID. For example, inserting with localid null after the
        // largest key ever used was 41 stores 42 in the entity and returns 42 as its key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Constant true: the base DAO treats every MemberInfo as updatable, with no per-entity
        // check.
        return true;
    }
    
}
