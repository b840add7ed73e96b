/*
 * Maps AdmindocsInfo objects to rows of the ADMINDOCS_INFO SQLite table through greenDAO's
 * AbstractDao, which calls the overridden hooks when inserting, loading and refreshing. Four
 * places describe the same 44 columns in the same order: the Properties constants (ordinals 0 to
 * 43), the CREATE TABLE text, bindValues (parameter indexes 1 to 44) and the two readEntity
 * methods (cursor offset plus 0 to 43). A column that comes first in one of them must come first
 * in all the others. The table has no primary key, so the key type is Void and every key hook
 * returns null. Booleans are stored as integers 0 or 1, and every column is declared NOT NULL.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADMINDOCS_INFO".
*/
public class AdmindocsInfoDao extends AbstractDao<AdmindocsInfo, Void> {

    /**
     * The table name is used here unquoted, while the SQL in createTable and dropTable spells it
     * out again in quotes, so a rename must change all three places.
     */
    public static final String TABLENAME = "ADMINDOCS_INFO";

    /**
     * Properties of entity AdmindocsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A Property ordinal gives the column's position in a Cursor (offset + ordinal) and, plus
         * one, its parameter index in the bound statement. For example, Title is ordinal 1, so it
         * is read at offset + 1 and bound at index 2. The false argument marks that no property is
         * the primary key, which matches the Void key type.
         */
        public final static Property Docid = new Property(0, long.class, "docid", false, "DOCID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Pid = new Property(3, long.class, "pid", false, "PID");
        public final static Property Level = new Property(4, int.class, "level", false, "LEVEL");
        public final static Property Attid = new Property(5, long.class, "attid", false, "ATTID");
        public final static Property Filesize = new Property(6, long.class, "filesize", false, "FILESIZE");
        public final static Property Profsort = new Property(7, int.class, "profsort", false, "PROFSORT");
        public final static Property Deptid = new Property(8, long.class, "deptid", false, "DEPTID");
        public final static Property Deptname = new Property(9, String.class, "deptname", false, "DEPTNAME");
        public final static Property Deptsort = new Property(10, int.class, "deptsort", false, "DEPTSORT");
        public final static Property Posnid = new Property(11, long.class, "posnid", false, "POSNID");
        public final static Property Posnname = new Property(12, String.class, "posnname", false, "POSNNAME");
        /**
         * Although declared boolean here, the value is stored in an INTEGER column that holds 1
         * for true and 0 for false; Ismain below follows the same rule.
         */
        public final static Property Isvisiabled = new Property(13, boolean.class, "isvisiabled", false, "ISVISIABLED");
        public final static Property Ismain = new Property(14, boolean.class, "ismain", false, "ISMAIN");
        public final static Property Leader = new Property(15, long.class, "leader", false, "LEADER");
        /**
         * Crtime and Uptime are kept as plain TEXT, so the database sorts and compares them only
         * as strings and never as dates.
         */
        public final static Property Crtime = new Property(16, String.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(17, String.class, "uptime", false, "UPTIME");
        public final static Property Extension = new Property(18, String.class, "extension", false, "EXTENSION");
        public final static Property Viewtimes = new Property(19, long.class, "viewtimes", false, "VIEWTIMES");
        public final static Property Downtimes = new Property(20, long.class, "downtimes", false, "DOWNTIMES");
        public final static Property Fullpath = new Property(21, String.class, "fullpath", false, "FULLPATH");
        public final static Property Fullpathname = new Property(22, String.class, "fullpathname", false, "FULLPATHNAME");
        public final static Property Doctype = new Property(23, long.class, "doctype", false, "DOCTYPE");
        public final static Property Docattr = new Property(24, long.class, "docattr", false, "DOCATTR");
        public final static Property Userid = new Property(25, long.class, "userid", false, "USERID");
        public final static Property Entid = new Property(26, long.class, "entid", false, "ENTID");
        public final static Property Terminal = new Property(27, String.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(28, int.class, "opstate", false, "OPSTATE");
        public final static Property State = new Property(29, int.class, "state", false, "STATE");
        public final static Property Upuserid = new Property(30, long.class, "upuserid", false, "UPUSERID");
        public final static Property Updata = new Property(31, String.class, "updata", false, "UPDATA");
        public final static Property Keydata = new Property(32, String.class, "keydata", false, "KEYDATA");
        /**
         * Size is a TEXT column while Filesize (ordinal 6) is an INTEGER column; the two are
         * stored independently, and nothing in this DAO keeps them consistent.
         */
        public final static Property Size = new Property(33, String.class, "size", false, "SIZE");
        public final static Property Isextends = new Property(34, int.class, "isextends", false, "ISEXTENDS");
        public final static Property Browseurl = new Property(35, String.class, "browseurl", false, "BROWSEURL");
        public final static Property Filepath = new Property(36, String.class, "filepath", false, "FILEPATH");
        public final static Property Downloadurl = new Property(37, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property Permit = new Property(38, String.class, "permit", false, "PERMIT");
        public final static Property Progress = new Property(39, int.class, "progress", false, "PROGRESS");
        public final static Property Preupsize = new Property(40, long.class, "preupsize", false, "PREUPSIZE");
        public final static Property Pretime = new Property(41, long.class, "pretime", false, "PRETIME");
        public final static Property Speedstr = new Property(42, String.class, "speedstr", false, "SPEEDSTR");
        /**
         * This is the last ordinal, 43, so a row holds 44 columns. A new property must take
         * ordinal 44 and be appended at the end of createTable, bindValues and both readEntity
         * methods.
         */
        public final static Property Small_pic_path = new Property(43, String.class, "small_pic_path", false, "SMALL_PIC_PATH");
    };

    /**
     * Builds the DAO without a session; the DaoConfig carries the database and the table's column
     * metadata.
     */
    public AdmindocsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Works like the one-argument constructor but also hands the owning DaoSession to AbstractDao.
     */
    public AdmindocsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing. With false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOCID is UNIQUE but not a primary key, so SQLite still keeps its own rowid, and
        // inserting a second row with an existing docid violates the constraint. Every column is
        // NOT NULL, so each String field must be non-null before an insert.
        db.execSQL("CREATE TABLE " + constraint + "'ADMINDOCS_INFO' (" + //
                "'DOCID' INTEGER NOT NULL UNIQUE ," + // 0: docid
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'REMARK' TEXT NOT NULL ," + // 2: remark
                "'PID' INTEGER NOT NULL ," + // 3: pid
                "'LEVEL' INTEGER NOT NULL ," + // 4: level
                "'ATTID' INTEGER NOT NULL ," + // 5: attid
                "'FILESIZE' INTEGER NOT NULL ," + // 6: filesize
                "'PROFSORT' INTEGER NOT NULL ," + // 7: profsort
                "'DEPTID' INTEGER NOT NULL ," + // 8: deptid
                "'DEPTNAME' TEXT NOT NULL ," + // 9: deptname
                "'DEPTSORT' INTEGER NOT NULL ," + // 10: deptsort
                "'POSNID' INTEGER NOT NULL ," + // 11: posnid
                "'POSNNAME' TEXT NOT NULL ," + // 12: posnname
                "'ISVISIABLED' INTEGER NOT NULL ," + // 13: isvisiabled
                "'ISMAIN' INTEGER NOT NULL ," + // 14: ismain
                "'LEADER' INTEGER NOT NULL ," + // 15: leader
                "'CRTIME' TEXT NOT NULL ," + // 16: crtime
                "'UPTIME' TEXT NOT NULL ," + // 17: uptime
                "'EXTENSION' TEXT NOT NULL ," + // 18: extension
                "'VIEWTIMES' INTEGER NOT NULL ," + // 19: viewtimes
                "'DOWNTIMES' INTEGER NOT NULL ," + // 20: downtimes
                "'FULLPATH' TEXT NOT NULL ," + // 21: fullpath
                "'FULLPATHNAME' TEXT NOT NULL ," + // 22: fullpathname
                "'DOCTYPE' INTEGER NOT NULL ," + // 23: doctype
                "'DOCATTR' INTEGER NOT NULL ," + // 24: docattr
                "'USERID' INTEGER NOT NULL ," + // 25: userid
                "'ENTID' INTEGER NOT NULL ," + // 26: entid
                "'TERMINAL' TEXT NOT NULL ," + // 27: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 28: opstate
                "'STATE' INTEGER NOT NULL ," + // 29: state
                "'UPUSERID' INTEGER NOT NULL ," + // 30: upuserid
                "'UPDATA' TEXT NOT NULL ," + // 31: updata
                "'KEYDATA' TEXT NOT NULL ," + // 32: keydata
                "'SIZE' TEXT NOT NULL ," + // 33: size
                "'ISEXTENDS' INTEGER NOT NULL ," + // 34: isextends
                "'BROWSEURL' TEXT NOT NULL ," + // 35: browseurl
                "'FILEPATH' TEXT NOT NULL ," + // 36: filepath
                "'DOWNLOADURL' TEXT NOT NULL ," + // 37: downloadurl
                "'PERMIT' TEXT NOT NULL ," + // 38: permit
                "'PROGRESS' INTEGER NOT NULL ," + // 39: progress
                "'PREUPSIZE' INTEGER NOT NULL ," + // 40: preupsize
                "'PRETIME' INTEGER NOT NULL ," + // 41: pretime
                "'SPEEDSTR' TEXT NOT NULL ," + // 42: speedstr
                "'SMALL_PIC_PATH' TEXT NOT NULL );"); // 43: small_pic_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Mirrors createTable: with ifExists false, dropping a table that is not there raises an
        // SQL error instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADMINDOCS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdmindocsInfo entity) {
        // The same compiled statement may be bound for several entities in turn, so values left
        // from the previous entity are cleared before the new ones are set.
        stmt.clearBindings();
        // SQLiteStatement parameter indexes start at 1, so each column is bound at its Property
        // ordinal plus one. Int getters such as getLevel are widened to long by bindLong.
        stmt.bindLong(1, entity.getDocid());
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getRemark());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getLevel());
        stmt.bindLong(6, entity.getAttid());
        stmt.bindLong(7, entity.getFilesize());
        stmt.bindLong(8, entity.getProfsort());
        stmt.bindLong(9, entity.getDeptid());
        stmt.bindString(10, entity.getDeptname());
        stmt.bindLong(11, entity.getDeptsort());
        stmt.bindLong(12, entity.getPosnid());
        stmt.bindString(13, entity.getPosnname());
        // Writes true as 1 and false as 0; both readEntity methods reverse this by testing the
        // stored value against zero.
        stmt.bindLong(14, entity.getIsvisiabled() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsmain() ? 1L: 0L);
        stmt.bindLong(16, entity.getLeader());
        stmt.bindString(17, entity.getCrtime());
        stmt.bindString(18, entity.getUptime());
        stmt.bindString(19, entity.getExtension());
        stmt.bindLong(20, entity.getViewtimes());
        stmt.bindLong(21, entity.getDowntimes());
        stmt.bindString(22, entity.getFullpath());
        stmt.bindString(23, entity.getFullpathname());
        stmt.bindLong(24, entity.getDoctype());
        stmt.bindLong(25, entity.getDocattr());
        stmt.bindLong(26, entity.getUserid());
        stmt.bindLong(27, entity.getEntid());
        stmt.bindString(28, entity.getTerminal());
        stmt.bindLong(29, entity.getOpstate());
        stmt.bindLong(30, entity.getState());
        stmt.bindLong(31, entity.getUpuserid());
        stmt.bindString(32, entity.getUpdata());
        stmt.bindString(33, entity.getKeydata());
        stmt.bindString(34, entity.getSize());
        stmt.bindLong(35, entity.getIsextends());
        stmt.bindString(36, entity.getBrowseurl());
        stmt.bindString(37, entity.getFilepath());
        stmt.bindString(38, entity.getDownloadurl());
        stmt.bindString(39, entity.getPermit());
        stmt.bindLong(40, entity.getProgress());
        stmt.bindLong(41, entity.getPreupsize());
        stmt.bindLong(42, entity.getPretime());
        stmt.bindString(43, entity.getSpeedstr());
        // Android's bindString throws an IllegalArgumentException on a null value, so a null in
        // any String field, such as small_pic_path here, makes the insert fail before any SQL
        // runs. The NOT NULL columns would refuse such a value anyway.
        stmt.bindString(44, entity.getSmall_pic_path());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so no key is ever read from a cursor. The same holds for
        // getKey and for updateKeyAfterInsert, which discards the SQLite rowid returned by an
        // insert and writes nothing back to the entity.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AdmindocsInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading column i at offset + i; the offset is nonzero
        // when this entity's columns start partway through a wider row. With offset 0, the row's
        // fourteenth column (index 13) gives isvisiabled. The arguments must follow the
        // constructor's parameter order, which has to match the column order exactly, because a
        // swapped pair of same-typed values would compile and load silently into the wrong fields.
        AdmindocsInfo entity = new AdmindocsInfo( //
            cursor.getLong(offset + 0), // docid
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // remark
            cursor.getLong(offset + 3), // pid
            cursor.getInt(offset + 4), // level
            cursor.getLong(offset + 5), // attid
            cursor.getLong(offset + 6), // filesize
            cursor.getInt(offset + 7), // profsort
            cursor.getLong(offset + 8), // deptid
            cursor.getString(offset + 9), // deptname
            cursor.getInt(offset + 10), // deptsort
            cursor.getLong(offset + 11), // posnid
            cursor.getString(offset + 12), // posnname
            cursor.getShort(offset + 13) != 0, // isvisiabled
            cursor.getShort(offset + 14) != 0, // ismain
            cursor.getLong(offset + 15), // leader
            cursor.getString(offset + 16), // crtime
            cursor.getString(offset + 17), // uptime
            cursor.getString(offset + 18), // extension
            cursor.getLong(offset + 19), // viewtimes
            cursor.getLong(offset + 20), // downtimes
            cursor.getString(offset + 21), // fullpath
            cursor.getString(offset + 22), // fullpathname
            cursor.getLong(offset + 23), // doctype
            cursor.getLong(offset + 24), // docattr
            cursor.getLong(offset + 25), // userid
            cursor.getLong(offset + 26), // entid
            cursor.getString(offset + 27), // terminal
            cursor.getInt(offset + 28), // opstate
            cursor.getInt(offset + 29), // state
            cursor.getLong(offset + 30), // upuserid
            cursor.getString(offset + 31), // updata
            cursor.getString(offset + 32), // keydata
            cursor.getString(offset + 33), // size
            cursor.getInt(offset + 34), // isextends
            cursor.getString(offset + 35), // browseurl
            cursor.getString(offset + 36), // filepath
            cursor.getString(offset + 37), // downloadurl
            cursor.getString(offset + 38), // permit
            cursor.getInt(offset + 39), // progress
            cursor.getLong(offset + 40), // preupsize
            cursor.getLong(offset + 41), // pretime
            cursor.getString(offset + 42), // speedstr
            cursor.getString(offset + 43) // small_pic_path
        );
        // A fresh object is built on every call, so two loads of the same row give two distinct
        // instances.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdmindocsInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor-based readEntity. The two readers must change together, or a refreshed
        // object would differ from a freshly loaded one.
        entity.setDocid(cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setRemark(cursor.getString(offset + 2));
        entity.setPid(cursor.getLong(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
        entity.setAttid(cursor.getLong(offset + 5));
        entity.setFilesize(cursor.getLong(offset + 6));
        entity.setProfsort(cursor.getInt(offset + 7));
        entity.setDeptid(cursor.getLong(offset + 8));
        entity.setDeptname(cursor.getString(offset + 9));
        entity.setDeptsort(cursor.getInt(offset + 10));
        entity.setPosnid(cursor.getLong(offset + 11));
        entity.setPosnname(cursor.getString(offset + 12));
        // Calling getShort and then testing != 0 turns the stored 1 or 0 back into a boolean, and
        // any nonzero value, not only 1, reads as true.
        entity.setIsvisiabled(cursor.getShort(offset + 13) != 0);
        entity.setIsmain(cursor.getShort(offset + 14) != 0);
        entity.setLeader(cursor.getLong(offset + 15));
        entity.setCrtime(cursor.getString(offset + 16));
        entity.setUptime(cursor.getString(offset + 17));
        entity.setExtension(cursor.getString(offset + 18));
        entity.setViewtimes(cursor.getLong(offset + 19));
        entity.setDowntimes(cursor.getLong(offset + 20));
        entity.setFullpath(cursor.getString(offset + 21));
        entity.setFullpathname(cursor.getString(offset + 22));
        entity.setDoctype(cursor.getLong(offset + 23));
        entity.setDocattr(cursor.getLong(offset + 24));
        entity.setUserid(cursor.getLong(offset + 25));
        entity.setEntid(cursor.getLong(offset + 26));
        entity.setTerminal(cursor.getString(offset + 27));
        entity.setOpstate(cursor.getInt(offset + 28));
        entity.setState(cursor.getInt(offset + 29));
        entity.setUpuserid(cursor.getLong(offset + 30));
        entity.setUpdata(cursor.getString(offset + 31));
        entity.setKeydata(cursor.getString(offset + 32));
        entity.setSize(cursor.getString(offset + 33));
        entity.setIsextends(cursor.getInt(offset + 34));
        entity.setBrowseurl(cursor.getString(offset + 35));
        entity.setFilepath(cursor.getString(offset + 36));
        entity.setDownloadurl(cursor.getString(offset + 37));
        entity.setPermit(cursor.getString(offset + 38));
        entity.setProgress(cursor.getInt(offset + 39));
        entity.setPreupsize(cursor.getLong(offset + 40));
        entity.setPretime(cursor.getLong(offset + 41));
        entity.setSpeedstr(cursor.getString(offset + 42));
        // Like the other String columns, a SQL NULL would come back as null from getString,
        // although the NOT NULL constraints keep such rows out of a table made by createTable.
        entity.setSmall_pic_path(cursor.getString(offset + 43));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AdmindocsInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AdmindocsInfo entity) {
        // Always returns null because the entity has no key property, so code that needs to tell
        // stored rows apart has to compare fields such as docid instead.
        return null;
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that an entity it already holds may be filled again
        // from the database through the three-argument readEntity.
        return true;
    }
    
}
