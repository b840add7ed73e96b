/*
 * Maps AttachmentInfo objects to rows of the ATTACHMENT_INFO SQLite table for the greenDAO base
 * class. The base class calls the overrides here to bind an entity's fields into insert and update
 * statements, to build or refill entities from cursor rows, and to read and assign the LOCALID
 * key. The static createTable and dropTable manage the table and its three indexes. Column order
 * is the shared contract: each Property ordinal, the CREATE TABLE column position, the statement
 * parameter (ordinal plus one) and the cursor offset must agree, so adding or moving a field means
 * changing all four together.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ATTACHMENT_INFO.
 */
public class AttachmentInfoDao extends AbstractDao<AttachmentInfo, Long> {

    /**
     * The same name is also written out literally in createTable, dropTable and the index
     * statements, so changing it here alone does not rename the table.
     */
    public static final String TABLENAME = "ATTACHMENT_INFO";

    /**
     * Properties of entity AttachmentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity reads at offset plus ordinal,
         * and bindValues binds at ordinal plus one.
         */
        public final static Property Attachmentid = new Property(0, long.class, "attachmentid", false, "ATTACHMENTID");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property Filepath = new Property(2, String.class, "filepath", false, "FILEPATH");
        public final static Property Filetype = new Property(3, String.class, "filetype", false, "FILETYPE");
        public final static Property Filesize = new Property(4, long.class, "filesize", false, "FILESIZE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Isupload = new Property(6, boolean.class, "isupload", false, "ISUPLOAD");
        public final static Property Isimage = new Property(7, boolean.class, "isimage", false, "ISIMAGE");
        public final static Property Modules = new Property(8, String.class, "modules", false, "MODULES");
        public final static Property Objids = new Property(9, String.class, "objids", false, "OBJIDS");
        public final static Property Pid = new Property(10, long.class, "pid", false, "PID");
        public final static Property Hashcode = new Property(11, long.class, "hashcode", false, "HASHCODE");
        public final static Property Done = new Property(12, long.class, "done", false, "DONE");
        public final static Property Progress = new Property(13, long.class, "progress", false, "PROGRESS");
        public final static Property Candel = new Property(14, boolean.class, "candel", false, "CANDEL");
        public final static Property Isselected = new Property(15, boolean.class, "isselected", false, "ISSELECTED");
        public final static Property Islocal = new Property(16, boolean.class, "islocal", false, "ISLOCAL");
        public final static Property Small_pic_path = new Property(17, String.class, "small_pic_path", false, "SMALL_PIC_PATH");
        public final static Property Errorno = new Property(18, int.class, "errorno", false, "ERRORNO");
        public final static Property Errormsg = new Property(19, String.class, "errormsg", false, "ERRORMSG");
        public final static Property Downloadurl = new Property(20, String.class, "downloadurl", false, "DOWNLOADURL");
        /**
         * Localid is the only property flagged as primary key and the only boxed Long, so it can
         * be null on an entity that has not been inserted yet.
         */
        public final static Property Localid = new Property(21, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(22, long.class, "cid", false, "CID");
        public final static Property State = new Property(23, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(24, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(25, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(26, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(27, long.class, "userid", false, "USERID");
    }


    public AttachmentInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only; this class keeps no reference of its own and
     * does not override attachEntity.
     */
    public AttachmentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the same prefix guards the table and all three indexes, so a
        // repeated call leaves an existing schema alone; with false, a second call fails on the
        // existing table. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the SQLite rowid.
        // CID is UNIQUE, so a second row with an existing CID breaks the constraint. DOWNLOADURL
        // is the only column besides LOCALID that accepts NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ATTACHMENT_INFO' (" +
                "'ATTACHMENTID' INTEGER NOT NULL ," + // 0: attachmentid
                "'FILENAME' TEXT NOT NULL ," + // 1: filename
                "'FILEPATH' TEXT NOT NULL ," + // 2: filepath
                "'FILETYPE' TEXT NOT NULL ," + // 3: filetype
                "'FILESIZE' INTEGER NOT NULL ," + // 4: filesize
                "'REMARK' TEXT NOT NULL ," + // 5: remark
                "'ISUPLOAD' INTEGER NOT NULL ," + // 6: isupload
                "'ISIMAGE' INTEGER NOT NULL ," + // 7: isimage
                "'MODULES' TEXT NOT NULL ," + // 8: modules
                "'OBJIDS' TEXT NOT NULL ," + // 9: objids
                "'PID' INTEGER NOT NULL ," + // 10: pid
                "'HASHCODE' INTEGER NOT NULL ," + // 11: hashcode
                "'DONE' INTEGER NOT NULL ," + // 12: done
                "'PROGRESS' INTEGER NOT NULL ," + // 13: progress
                "'CANDEL' INTEGER NOT NULL ," + // 14: candel
                "'ISSELECTED' INTEGER NOT NULL ," + // 15: isselected
                "'ISLOCAL' INTEGER NOT NULL ," + // 16: islocal
                "'SMALL_PIC_PATH' TEXT NOT NULL ," + // 17: small_pic_path
                "'ERRORNO' INTEGER NOT NULL ," + // 18: errorno
                "'ERRORMSG' TEXT NOT NULL ," + // 19: errormsg
                "'DOWNLOADURL' TEXT," + // 20: downloadurl
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 21: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 22: cid
                "'STATE' INTEGER NOT NULL ," + // 23: state
                "'CRTIME' INTEGER NOT NULL ," + // 24: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 25: uptime
                "'ENTID' INTEGER NOT NULL ," + // 26: entid
                "'USERID' INTEGER NOT NULL );"); // 27: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_STATE ON ATTACHMENT_INFO" +
                " (STATE);");
        // STATE, ENTID and USERID each get their own single-column index rather than one combined
        // index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_ENTID ON ATTACHMENT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_USERID ON ATTACHMENT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so no separate DROP INDEX is needed;
        // with ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTACHMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttachmentInfo entity) {
        // The compiled statement is reused across entities, so bindings are cleared first; without
        // this a null downloadurl or localid would keep the previous entity's value at parameter
        // 21 or 22.
        stmt.clearBindings();
        // Statement parameters are 1-based: attachmentid (ordinal 0) goes to parameter 1 and
        // userid (ordinal 27) to parameter 28.
        stmt.bindLong(1, entity.getAttachmentid());
        // Android's bindString rejects null with IllegalArgumentException, so filename and the
        // other strings bound directly must be non-null, in line with their NOT NULL columns.
        stmt.bindString(2, entity.getFilename());
        stmt.bindString(3, entity.getFilepath());
        stmt.bindString(4, entity.getFiletype());
        stmt.bindLong(5, entity.getFilesize());
        stmt.bindString(6, entity.getRemark());
        // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns them back with
        // getShort != 0, so any non-zero stored value reads as true.
        stmt.bindLong(7, entity.getIsupload() ? 1l: 0l);
        stmt.bindLong(8, entity.getIsimage() ? 1l: 0l);
        stmt.bindString(9, entity.getModules());
        stmt.bindString(10, entity.getObjids());
        stmt.bindLong(11, entity.getPid());
        stmt.bindLong(12, entity.getHashcode());
        stmt.bindLong(13, entity.getDone());
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getCandel() ? 1l: 0l);
        stmt.bindLong(16, entity.getIsselected() ? 1l: 0l);
        stmt.bindLong(17, entity.getIslocal() ? 1l: 0l);
        stmt.bindString(18, entity.getSmall_pic_path());
        stmt.bindLong(19, entity.getErrorno());
        stmt.bindString(20, entity.getErrormsg());
 
        // A null download URL is skipped, leaving the cleared parameter, which SQLite stores as
        // NULL.
        String downloadurl = entity.getDownloadurl();
        if (downloadurl != null) {
            stmt.bindString(21, downloadurl);
        }
 
        // A null localid leaves parameter 22 as NULL, and on insert into the INTEGER PRIMARY KEY
        // column SQLite then assigns the next rowid, which updateKeyAfterInsert copies back. A
        // non-null localid writes the row under that key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(22, localid);
        }
        // CID is a UNIQUE column, so binding a cid already stored in another row makes a plain
        // insert fail.
        stmt.bindLong(23, entity.getCid());
        stmt.bindLong(24, entity.getState());
        stmt.bindLong(25, entity.getCrtime());
        stmt.bindLong(26, entity.getUptime());
        stmt.bindLong(27, entity.getEntid());
        stmt.bindLong(28, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AttachmentInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits 21 columns after offset, matching Localid's ordinal. The isNull check is
        // needed because getLong returns 0 for NULL, which would look like a real key.
        return cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AttachmentInfo entity, long rowId) {
        // LOCALID is the rowid, so the rowId returned by the insert is the new key; storing it on
        // the entity lets later updates and deletes address the row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public AttachmentInfo readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, so the mapping also works
        // on wider result sets. With offset 10, filename is read from column 11 and localid from
        // column 31. Only downloadurl and localid are null-checked, as the other columns are NOT
        // NULL in the schema.
        AttachmentInfo entity = new AttachmentInfo(
            cursor.getLong(offset + 0), // attachmentid
            cursor.getString(offset + 1), // filename
            cursor.getString(offset + 2), // filepath
            cursor.getString(offset + 3), // filetype
            cursor.getLong(offset + 4), // filesize
            cursor.getString(offset + 5), // remark
            cursor.getShort(offset + 6) != 0, // isupload
            cursor.getShort(offset + 7) != 0, // isimage
            cursor.getString(offset + 8), // modules
            cursor.getString(offset + 9), // objids
            cursor.getLong(offset + 10), // pid
            cursor.getLong(offset + 11), // hashcode
            cursor.getLong(offset + 12), // done
            cursor.getLong(offset + 13), // progress
            cursor.getShort(offset + 14) != 0, // candel
            cursor.getShort(offset + 15) != 0, // isselected
            cursor.getShort(offset + 16) != 0, // islocal
            cursor.getString(offset + 17), // small_pic_path
            cursor.getInt(offset + 18), // errorno
            cursor.getString(offset + 19), // errormsg
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // downloadurl
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // localid
            cursor.getLong(offset + 22), // cid
            cursor.getInt(offset + 23), // state
            cursor.getLong(offset + 24), // crtime
            cursor.getLong(offset + 25), // uptime
            cursor.getLong(offset + 26), // entid
            cursor.getLong(offset + 27) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttachmentInfo entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form above, so a change to one must be mirrored in the other.
        entity.setAttachmentid(cursor.getLong(offset + 0));
        entity.setFilename(cursor.getString(offset + 1));
        entity.setFilepath(cursor.getString(offset + 2));
        entity.setFiletype(cursor.getString(offset + 3));
        entity.setFilesize(cursor.getLong(offset + 4));
        entity.setRemark(cursor.getString(offset + 5));
        entity.setIsupload(cursor.getShort(offset + 6) != 0);
        entity.setIsimage(cursor.getShort(offset + 7) != 0);
        entity.setModules(cursor.getString(offset + 8));
        entity.setObjids(cursor.getString(offset + 9));
        entity.setPid(cursor.getLong(offset + 10));
        entity.setHashcode(cursor.getLong(offset + 11));
        entity.setDone(cursor.getLong(offset + 12));
        entity.setProgress(cursor.getLong(offset + 13));
        entity.setCandel(cursor.getShort(offset + 14) != 0);
        entity.setIsselected(cursor.getShort(offset + 15) != 0);
        entity.setIslocal(cursor.getShort(offset + 16) != 0);
        entity.setSmall_pic_path(cursor.getString(offset + 17));
        entity.setErrorno(cursor.getInt(offset + 18));
        entity.setErrormsg(cursor.getString(offset + 19));
        entity.setDownloadurl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLocalid(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCid(cursor.getLong(offset + 22));
        entity.setState(cursor.getInt(offset + 23));
        entity.setCrtime(cursor.getLong(offset + 24));
        entity.setUptime(cursor.getLong(offset + 25));
        entity.setEntid(cursor.getLong(offset + 26));
        entity.setUserid(cursor.getLong(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated and
        // refilled in place.
        return true;
    }
    
}
