/*
 * Maps ListInfo objects to and from the LIST_INFO SQLite table for greenDAO's AbstractDao, which
 * calls bindValues for inserts and updates and readEntity or readKey when loading rows.
 * Twenty-seven columns keep one fixed order across the Properties ordinals, the CREATE TABLE text,
 * the 1-based bind positions and the cursor offsets; any change to a column has to be mirrored in
 * all of them. LOCALID, at position 20, is the primary key: SQLite assigns it on insert when the
 * object's value is null, and updateKeyAfterInsert copies the assigned id back into the object.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Uses the boxed Long as key type so a ListInfo not yet saved can carry a null key.
 */
public class ListInfoDao extends AbstractDao<ListInfo, Long> {

    /**
     * createTable and dropTable write LIST_INFO as literal text rather than reading this constant,
     * so both need editing if the name changes.
     */
    public static final String TABLENAME = "LIST_INFO";

    /**
     * Properties of entity ListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument of each Property is the column's position, the same
         * number used as the cursor offset in readEntity; the boolean marks the primary key and is
         * true only for Localid.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(1, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property P1 = new Property(4, String.class, "p1", false, "P1");
        public final static Property P2 = new Property(5, String.class, "p2", false, "P2");
        public final static Property P3 = new Property(6, String.class, "p3", false, "P3");
        public final static Property P4 = new Property(7, String.class, "p4", false, "P4");
        public final static Property P5 = new Property(8, String.class, "p5", false, "P5");
        public final static Property P6 = new Property(9, String.class, "p6", false, "P6");
        public final static Property Objid_data = new Property(10, String.class, "objid_data", false, "OBJID_DATA");
        /**
         * Signtime, Opstate and Dataformid are long columns, while Isread, Commentcount and Istop
         * are int; readEntity must use getLong or getInt to match.
         */
        public final static Property Signtime = new Property(11, long.class, "signtime", false, "SIGNTIME");
        public final static Property Signinfo = new Property(12, String.class, "signinfo", false, "SIGNINFO");
        public final static Property Isread = new Property(13, int.class, "isread", false, "ISREAD");
        public final static Property Photos = new Property(14, String.class, "photos", false, "PHOTOS");
        public final static Property Terminal = new Property(15, String.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(16, long.class, "opstate", false, "OPSTATE");
        public final static Property Commentcount = new Property(17, int.class, "commentcount", false, "COMMENTCOUNT");
        public final static Property Dataformid = new Property(18, long.class, "dataformid", false, "DATAFORMID");
        public final static Property Istop = new Property(19, int.class, "istop", false, "ISTOP");
        /**
         * Localid is boxed so it can stay null before insert; every other property is a primitive
         * or a String.
         */
        public final static Property Localid = new Property(20, Long.class, "localid", true, "LOCALID");
        /**
         * Cid is declared UNIQUE in the table, so two rows sharing a cid cannot both be inserted;
         * the second insert raises a constraint error.
         */
        public final static Property Cid = new Property(21, long.class, "cid", false, "CID");
        public final static Property State = new Property(22, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(23, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(24, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(25, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(26, long.class, "userid", false, "USERID");
    };


    /**
     * Creates the DAO with configuration only; the overload below also passes the owning
     * DaoSession to the base class.
     */
    public ListInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Reusing this prefix for the table and all three indexes makes a repeat call with
        // ifNotExists true succeed without touching existing objects.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns but LOCALID are NOT NULL; LOCALID as INTEGER PRIMARY KEY AUTOINCREMENT is
        // the rowid alias and never reuses an id.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_INFO' (" +
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 1: objid
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'CONTENT' TEXT NOT NULL ," + // 3: content
                "'P1' TEXT NOT NULL ," + // 4: p1
                "'P2' TEXT NOT NULL ," + // 5: p2
                "'P3' TEXT NOT NULL ," + // 6: p3
                "'P4' TEXT NOT NULL ," + // 7: p4
                "'P5' TEXT NOT NULL ," + // 8: p5
                "'P6' TEXT NOT NULL ," + // 9: p6
                "'OBJID_DATA' TEXT NOT NULL ," + // 10: objid_data
                "'SIGNTIME' INTEGER NOT NULL ," + // 11: signtime
                "'SIGNINFO' TEXT NOT NULL ," + // 12: signinfo
                "'ISREAD' INTEGER NOT NULL ," + // 13: isread
                "'PHOTOS' TEXT NOT NULL ," + // 14: photos
                "'TERMINAL' TEXT NOT NULL ," + // 15: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 16: opstate
                "'COMMENTCOUNT' INTEGER NOT NULL ," + // 17: commentcount
                "'DATAFORMID' INTEGER NOT NULL ," + // 18: dataformid
                "'ISTOP' INTEGER NOT NULL ," + // 19: istop
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 20: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 21: cid
                "'STATE' INTEGER NOT NULL ," + // 22: state
                "'CRTIME' INTEGER NOT NULL ," + // 23: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 24: uptime
                "'ENTID' INTEGER NOT NULL ," + // 25: entid
                "'USERID' INTEGER NOT NULL );"); // 26: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_STATE ON LIST_INFO" +
                " (STATE);");
        // The ENTID and USERID indexes, like the STATE one before them, serve queries that filter
        // on those columns through Properties.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_ENTID ON LIST_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_USERID ON LIST_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, the statement throws when the table is missing; SQLite removes the
        // table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListInfo entity) {
        // The statement may be reused for many entities, so clearing leaves position 21 NULL
        // instead of holding a previous entity's localid.
        stmt.clearBindings();
        // Each bind position is the Property ordinal plus one: Moduleid, ordinal 0, at position 1,
        // Istop, ordinal 19, at position 20, and Userid, ordinal 26, at position 27. A null String
        // from any getter makes bindString throw.
        stmt.bindLong(1, entity.getModuleid());
        stmt.bindLong(2, entity.getObjid());
        stmt.bindString(3, entity.getTitle());
        stmt.bindString(4, entity.getContent());
        stmt.bindString(5, entity.getP1());
        stmt.bindString(6, entity.getP2());
        stmt.bindString(7, entity.getP3());
        stmt.bindString(8, entity.getP4());
        stmt.bindString(9, entity.getP5());
        stmt.bindString(10, entity.getP6());
        stmt.bindString(11, entity.getObjid_data());
        stmt.bindLong(12, entity.getSigntime());
        stmt.bindString(13, entity.getSigninfo());
        stmt.bindLong(14, entity.getIsread());
        stmt.bindString(15, entity.getPhotos());
        stmt.bindString(16, entity.getTerminal());
        stmt.bindLong(17, entity.getOpstate());
        stmt.bindLong(18, entity.getCommentcount());
        stmt.bindLong(19, entity.getDataformid());
        stmt.bindLong(20, entity.getIstop());
 
        // When localid is null, position 21 is skipped and stays NULL after clearBindings, which
        // lets SQLite assign the next id; a non-null value inserts or updates that exact row.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(21, localid);
        }
        // Binding resumes at position 22 for Cid after the optional key, so the positions after it
        // do not depend on whether localid was bound.
        stmt.bindLong(22, entity.getCid());
        stmt.bindLong(23, entity.getState());
        stmt.bindLong(24, entity.getCrtime());
        stmt.bindLong(25, entity.getUptime());
        stmt.bindLong(26, entity.getEntid());
        stmt.bindLong(27, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListInfo entity) {
        // A null entity and an unsaved entity both yield null here, the second because localid has
        // not been set.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 20, the LOCALID ordinal; with offset 0 that is column 20, with
        // offset 5 it is column 25. A NULL there gives a null key.
        return cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListInfo entity, long rowId) {
        // SQLite reports the new rowid, which for this INTEGER PRIMARY KEY is the LOCALID value,
        // so storing it makes the object match its row; it is returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public ListInfo readEntity(Cursor cursor, int offset) {
        // Passes the 27 columns to ListInfo's all-fields constructor in column order; localid is
        // the only value checked for NULL.
        ListInfo entity = new ListInfo(
            cursor.getLong(offset + 0), // moduleid
            cursor.getLong(offset + 1), // objid
            cursor.getString(offset + 2), // title
            cursor.getString(offset + 3), // content
            cursor.getString(offset + 4), // p1
            cursor.getString(offset + 5), // p2
            cursor.getString(offset + 6), // p3
            cursor.getString(offset + 7), // p4
            cursor.getString(offset + 8), // p5
            cursor.getString(offset + 9), // p6
            cursor.getString(offset + 10), // objid_data
            cursor.getLong(offset + 11), // signtime
            cursor.getString(offset + 12), // signinfo
            cursor.getInt(offset + 13), // isread
            cursor.getString(offset + 14), // photos
            cursor.getString(offset + 15), // terminal
            cursor.getLong(offset + 16), // opstate
            cursor.getInt(offset + 17), // commentcount
            cursor.getLong(offset + 18), // dataformid
            cursor.getInt(offset + 19), // istop
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // localid
            cursor.getLong(offset + 21), // cid
            cursor.getInt(offset + 22), // state
            cursor.getLong(offset + 23), // crtime
            cursor.getLong(offset + 24), // uptime
            cursor.getLong(offset + 25), // entid
            cursor.getLong(offset + 26) // userid
        );
        // The new object holds the key read from the cursor, so later calls to getKey return the
        // stored LOCALID.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListInfo entity, int offset) {
        // Refreshes an existing ListInfo in place from the same offsets as the overload above;
        // changing one without the other would make loaded and refreshed objects disagree.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setObjid(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setP1(cursor.getString(offset + 4));
        entity.setP2(cursor.getString(offset + 5));
        entity.setP3(cursor.getString(offset + 6));
        entity.setP4(cursor.getString(offset + 7));
        entity.setP5(cursor.getString(offset + 8));
        entity.setP6(cursor.getString(offset + 9));
        entity.setObjid_data(cursor.getString(offset + 10));
        entity.setSigntime(cursor.getLong(offset + 11));
        entity.setSigninfo(cursor.getString(offset + 12));
        entity.setIsread(cursor.getInt(offset + 13));
        entity.setPhotos(cursor.getString(offset + 14));
        entity.setTerminal(cursor.getString(offset + 15));
        entity.setOpstate(cursor.getLong(offset + 16));
        entity.setCommentcount(cursor.getInt(offset + 17));
        entity.setDataformid(cursor.getLong(offset + 18));
        entity.setIstop(cursor.getInt(offset + 19));
        // LOCALID is the only column read with a NULL check, so a NULL there clears the object's
        // key instead of reading a number.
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
    protected boolean isEntityUpdateable() {
        // Returns true for every ListInfo, so the base class treats these entities as changeable
        // rather than read-only.
        return true;
    }
    
}
