/*
 * Maps CommentInfo objects to and from the 19-column COMMENT_INFO SQLite table for the greenDAO
 * base class, which calls these overrides when it inserts, loads, refreshes and keys rows. The
 * Properties ordinals, the createTable column order, the 1-based bind positions and the cursor
 * offsets share one order and must be changed together. LOCALID, at ordinal 12, is the only
 * nullable column and the Long key, set from the SQLite rowid after insert; this DAO defines no
 * custom queries.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMMENT_INFO".
*/
public class CommentInfoDao extends AbstractDao<CommentInfo, Long> {

    /**
     * Table name matching the quoted name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "COMMENT_INFO";

    /**
     * Properties of entity CommentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, shared by the schema, the bind order and
         * the cursor offsets; the fourth marks the primary key.
         */
        public final static Property Commentid = new Property(0, long.class, "commentid", false, "COMMENTID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Attid = new Property(3, String.class, "attid", false, "ATTID");
        public final static Property Toolsid = new Property(4, long.class, "toolsid", false, "TOOLSID");
        public final static Property Toolscount = new Property(5, long.class, "toolscount", false, "TOOLSCOUNT");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property Parentid = new Property(8, long.class, "parentid", false, "PARENTID");
        public final static Property Objid = new Property(9, long.class, "objid", false, "OBJID");
        public final static Property Moduleid = new Property(10, long.class, "moduleid", false, "MODULEID");
        public final static Property Ownerid = new Property(11, long.class, "ownerid", false, "OWNERID");
        /**
         * Localid is the only primary-key property and the only boxed Long, so it is null until
         * the entity is inserted.
         */
        public final static Property Localid = new Property(12, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(13, long.class, "cid", false, "CID");
        public final static Property State = new Property(14, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(15, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(16, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(17, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(18, long.class, "userid", false, "USERID");
    }


    public CommentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CommentInfoDao(DaoConfig config, DaoSession daoSession) {
        // The session-taking form passes the session on to the base class along with the config.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so calling with true against an
        // existing schema does not fail on the index statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CID is UNIQUE here, so SQLite rejects a second row with the same cid, while
        // repeated commentid values are allowed.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT_INFO' (" +
                "'COMMENTID' INTEGER NOT NULL ," + // 0: commentid
                "'USERNAME' TEXT NOT NULL ," + // 1: username
                "'CONTENT' TEXT NOT NULL ," + // 2: content
                "'ATTID' TEXT NOT NULL ," + // 3: attid
                "'TOOLSID' INTEGER NOT NULL ," + // 4: toolsid
                "'TOOLSCOUNT' INTEGER NOT NULL ," + // 5: toolscount
                "'TYPE' INTEGER NOT NULL ," + // 6: type
                "'AVATAR' TEXT NOT NULL ," + // 7: avatar
                "'PARENTID' INTEGER NOT NULL ," + // 8: parentid
                "'OBJID' INTEGER NOT NULL ," + // 9: objid
                "'MODULEID' INTEGER NOT NULL ," + // 10: moduleid
                "'OWNERID' INTEGER NOT NULL ," + // 11: ownerid
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 12: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 13: cid
                "'STATE' INTEGER NOT NULL ," + // 14: state
                "'CRTIME' INTEGER NOT NULL ," + // 15: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 16: uptime
                "'ENTID' INTEGER NOT NULL ," + // 17: entid
                "'USERID' INTEGER NOT NULL );"); // 18: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_STATE ON COMMENT_INFO" +
                " (STATE);");
        // Like the STATE index above, these let queries filtered by ENTID or USERID avoid a full
        // table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_ENTID ON COMMENT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_USERID ON COMMENT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's three indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentInfo entity) {
        // Resetting all parameters to NULL keeps a skipped position from holding a value bound for
        // an earlier entity on a reused statement.
        stmt.clearBindings();
        // Positions are 1-based: ordinal n binds at n+1, so commentid (0) goes to 1 and userid
        // (18) to 19.
        stmt.bindLong(1, entity.getCommentid());
        // Android's bindString throws IllegalArgumentException on null, so username, content,
        // attid and avatar must be non-null, matching their NOT NULL columns.
        stmt.bindString(2, entity.getUsername());
        stmt.bindString(3, entity.getContent());
        stmt.bindString(4, entity.getAttid());
        stmt.bindLong(5, entity.getToolsid());
        stmt.bindLong(6, entity.getToolscount());
        // type is an int and is widened to long for the bind.
        stmt.bindLong(7, entity.getType());
        stmt.bindString(8, entity.getAvatar());
        stmt.bindLong(9, entity.getParentid());
        stmt.bindLong(10, entity.getObjid());
        stmt.bindLong(11, entity.getModuleid());
        stmt.bindLong(12, entity.getOwnerid());
 
        // A null localid leaves position 13 as NULL, letting SQLite pick a new rowid for the
        // AUTOINCREMENT key, which updateKeyAfterInsert then writes back.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(13, localid);
        }
        // Binding resumes at 14 for cid (ordinal 13), keeping the n+1 rule after the key.
        stmt.bindLong(14, entity.getCid());
        stmt.bindLong(15, entity.getState());
        stmt.bindLong(16, entity.getCrtime());
        stmt.bindLong(17, entity.getUptime());
        stmt.bindLong(18, entity.getEntid());
        stmt.bindLong(19, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CommentInfo entity) {
        // Yields null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Ordinal 12 is LOCALID; offset shifts the read when this table's columns start later in a
        // wider cursor.
        return cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
    }    

    /** @inheritdoc */
    @Override
    public CommentInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order; only localid is checked with isNull, since every other
        // column is declared NOT NULL.
        CommentInfo entity = new CommentInfo(
            cursor.getLong(offset + 0), // commentid
            cursor.getString(offset + 1), // username
            cursor.getString(offset + 2), // content
            cursor.getString(offset + 3), // attid
            cursor.getLong(offset + 4), // toolsid
            cursor.getLong(offset + 5), // toolscount
            cursor.getInt(offset + 6), // type
            cursor.getString(offset + 7), // avatar
            cursor.getLong(offset + 8), // parentid
            cursor.getLong(offset + 9), // objid
            cursor.getLong(offset + 10), // moduleid
            cursor.getLong(offset + 11), // ownerid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // localid
            cursor.getLong(offset + 13), // cid
            cursor.getInt(offset + 14), // state
            cursor.getLong(offset + 15), // crtime
            cursor.getLong(offset + 16), // uptime
            cursor.getLong(offset + 17), // entid
            cursor.getLong(offset + 18) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentInfo entity, int offset) {
        // Refreshes an instance the caller already holds with the same offsets as the constructing
        // form, keeping the object's identity.
        entity.setCommentid(cursor.getLong(offset + 0));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setAttid(cursor.getString(offset + 3));
        entity.setToolsid(cursor.getLong(offset + 4));
        entity.setToolscount(cursor.getLong(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setAvatar(cursor.getString(offset + 7));
        entity.setParentid(cursor.getLong(offset + 8));
        entity.setObjid(cursor.getLong(offset + 9));
        entity.setModuleid(cursor.getLong(offset + 10));
        entity.setOwnerid(cursor.getLong(offset + 11));
        // The isNull check keeps an absent key as null instead of reading it as 0.
        entity.setLocalid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCid(cursor.getLong(offset + 13));
        entity.setState(cursor.getInt(offset + 14));
        entity.setCrtime(cursor.getLong(offset + 15));
        entity.setUptime(cursor.getLong(offset + 16));
        entity.setEntid(cursor.getLong(offset + 17));
        entity.setUserid(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentInfo entity, long rowId) {
        // Stores the new rowid as localid so later key lookups, updates and deletes reach the row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class these entities may be changed in place after
        // loading.
        return true;
    }

}
