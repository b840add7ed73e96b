/*
 * Maps PostDataInfo objects to the POST_DATA_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by the auto-increment LOCALID column. createTable and dropTable manage the schema.
 * bindValues writes an entity's 22 fields into a reused insert or update statement, while the two
 * readEntity forms and readKey read a cursor row back, all relying on one column order fixed by
 * the Properties ordinals. Four columns may be NULL (ATTID, JOB, DATAFORMID, LOCALID), and two
 * booleans are stored as integers 0 or 1. After an insert the base class hands the new row id to
 * updateKeyAfterInsert, which stores it in the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table POST_DATA_INFO.
*/
public class PostDataInfoDao extends AbstractDao<PostDataInfo, Long> {

    public static final String TABLENAME = "POST_DATA_INFO";

    /**
     * Properties of entity PostDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 21 fix the column positions: a statement binds at ordinal plus one and a
         * cursor reads at offset plus ordinal. So Job at 13 is bound at 14 and read at offset +
         * 13. Localid is the only property flagged as primary key.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Params = new Property(1, String.class, "params", false, "PARAMS");
        public final static Property Files = new Property(2, String.class, "files", false, "FILES");
        public final static Property Filesize = new Property(3, long.class, "filesize", false, "FILESIZE");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(5, long.class, "objid", false, "OBJID");
        public final static Property Progress = new Property(6, long.class, "progress", false, "PROGRESS");
        /**
         * Attid, Dataformid and Localid are boxed Long and Job is a byte array, which lets them be
         * null; every other property is a primitive or a string in a NOT NULL column.
         */
        public final static Property Attid = new Property(7, Long.class, "attid", false, "ATTID");
        public final static Property Errorno = new Property(8, int.class, "errorno", false, "ERRORNO");
        public final static Property Errormsg = new Property(9, String.class, "errormsg", false, "ERRORMSG");
        public final static Property Uploadedfiles = new Property(10, String.class, "uploadedfiles", false, "UPLOADEDFILES");
        /**
         * Declared boolean but stored in an INTEGER column as 1 or 0, as are Isdown's values.
         */
        public final static Property Isfile = new Property(11, boolean.class, "isfile", false, "ISFILE");
        public final static Property Isdown = new Property(12, boolean.class, "isdown", false, "ISDOWN");
        public final static Property Job = new Property(13, byte[].class, "job", false, "JOB");
        public final static Property Dataformid = new Property(14, Long.class, "dataformid", false, "DATAFORMID");
        public final static Property Localid = new Property(15, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(16, long.class, "cid", false, "CID");
        public final static Property State = new Property(17, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(18, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(19, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(20, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(21, long.class, "userid", false, "USERID");
    }
    ;


    public PostDataInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO keeps no reference to the session of its own; the session is only handed to the
     * base class.
     */
    public PostDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is applied to the table and all three indexes alike, so calling again with
        // true leaves them as they are, while false fails on an existing table or index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID is UNIQUE, so a second row with the same cid fails to insert. ATTID, JOB and
        // DATAFORMID have no NOT NULL, and LOCALID takes the next id from SQLite when inserted as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'POST_DATA_INFO' (" + //
                "'TITLE' TEXT NOT NULL ," + // 0: title
                "'PARAMS' TEXT NOT NULL ," + // 1: params
                "'FILES' TEXT NOT NULL ," + // 2: files
                "'FILESIZE' INTEGER NOT NULL ," + // 3: filesize
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 5: objid
                "'PROGRESS' INTEGER NOT NULL ," + // 6: progress
                "'ATTID' INTEGER," + // 7: attid
                "'ERRORNO' INTEGER NOT NULL ," + // 8: errorno
                "'ERRORMSG' TEXT NOT NULL ," + // 9: errormsg
                "'UPLOADEDFILES' TEXT NOT NULL ," + // 10: uploadedfiles
                "'ISFILE' INTEGER NOT NULL ," + // 11: isfile
                "'ISDOWN' INTEGER NOT NULL ," + // 12: isdown
                "'JOB' BLOB," + // 13: job
                "'DATAFORMID' INTEGER," + // 14: dataformid
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 15: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 16: cid
                "'STATE' INTEGER NOT NULL ," + // 17: state
                "'CRTIME' INTEGER NOT NULL ," + // 18: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 19: uptime
                "'ENTID' INTEGER NOT NULL ," + // 20: entid
                "'USERID' INTEGER NOT NULL );"); // 21: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_STATE ON POST_DATA_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_ENTID ON POST_DATA_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_USERID ON POST_DATA_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_DATA_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PostDataInfo entity) {
        // The statement is reused across entities, so clearing is needed for every skipped
        // nullable bind to store NULL instead of an earlier entity's value.
        stmt.clearBindings();
        // Title, params, files, errormsg and uploadedfiles are bound without a null check.
        // Android's bindString rejects null, so these must be set, in line with their NOT NULL
        // columns.
        stmt.bindString(1, entity.getTitle());
        stmt.bindString(2, entity.getParams());
        stmt.bindString(3, entity.getFiles());
        stmt.bindLong(4, entity.getFilesize());
        stmt.bindLong(5, entity.getModuleid());
        stmt.bindLong(6, entity.getObjid());
        stmt.bindLong(7, entity.getProgress());
 
        // An unset attid is left unbound, which after clearBindings stores NULL.
        Long attid = entity.getAttid();
        if (attid != null) {
            stmt.bindLong(8, attid);
        }
        stmt.bindLong(9, entity.getErrorno());
        stmt.bindString(10, entity.getErrormsg());
        stmt.bindString(11, entity.getUploadedfiles());
        // Booleans become 1 or 0, the form readEntity turns back into a boolean with getShort !=
        // 0.
        stmt.bindLong(12, entity.getIsfile() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsdown() ? 1L: 0L);
 
        // A null job stays unbound and is stored as NULL in the BLOB column.
        byte[] job = entity.getJob();
        if (job != null) {
            stmt.bindBlob(14, job);
        }
 
        Long dataformid = entity.getDataformid();
        if (dataformid != null) {
            stmt.bindLong(15, dataformid);
        }
 
        // Bound only when set. With null, SQLite assigns the key on insert, and
        // updateKeyAfterInsert then copies it back.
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
    public Long getKey(PostDataInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the localid column at offset + 15, without building an entity.
        return cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
    }    
    
    /** @inheritdoc */
    @Override
    public PostDataInfo readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row, 0 for a plain select. Each
        // nullable column is tested with isNull first, so a NULL comes back as Java null rather
        // than a number or an empty array.
        PostDataInfo entity = new PostDataInfo( //
            cursor.getString(offset + 0), // title
            cursor.getString(offset + 1), // params
            cursor.getString(offset + 2), // files
            cursor.getLong(offset + 3), // filesize
            cursor.getLong(offset + 4), // moduleid
            cursor.getLong(offset + 5), // objid
            cursor.getLong(offset + 6), // progress
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // attid
            cursor.getInt(offset + 8), // errorno
            cursor.getString(offset + 9), // errormsg
            cursor.getString(offset + 10), // uploadedfiles
            cursor.getShort(offset + 11) != 0, // isfile
            cursor.getShort(offset + 12) != 0, // isdown
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // job
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // dataformid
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
    public void readEntity(Cursor cursor, PostDataInfo entity, int offset) {
        // Refreshes an existing instance in place, reading the same offsets in the same order as
        // the constructor form.
        entity.setTitle(cursor.getString(offset + 0));
        entity.setParams(cursor.getString(offset + 1));
        entity.setFiles(cursor.getString(offset + 2));
        entity.setFilesize(cursor.getLong(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setObjid(cursor.getLong(offset + 5));
        entity.setProgress(cursor.getLong(offset + 6));
        entity.setAttid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setErrorno(cursor.getInt(offset + 8));
        entity.setErrormsg(cursor.getString(offset + 9));
        entity.setUploadedfiles(cursor.getString(offset + 10));
        // Any nonzero value reads as true, matching the 1 that bindValues writes for true; 0 reads
        // as false.
        entity.setIsfile(cursor.getShort(offset + 11) != 0);
        entity.setIsdown(cursor.getShort(offset + 12) != 0);
        // A NULL blob leaves job null rather than an empty array.
        entity.setJob(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setDataformid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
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
    protected Long updateKeyAfterInsert(PostDataInfo entity, long rowId) {
        // Stores the SQLite row id, which for an INTEGER PRIMARY KEY equals LOCALID, so the
        // caller's object holds its new key after insert.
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
    

}
