/*
 * Maps ZoneItemInfo entities to rows of the ZONE_ITEM_INFO SQLite table for greenDAO, binding the
 * 25 fields into statements and reading them back from cursors. Properties and createTable set a
 * column order that bindValues, readKey and both readEntity methods all depend on, so any column
 * change must reach all of them. The praisepermit boolean is stored as an INTEGER holding 1 or 0,
 * and the binder and the readers convert it in both directions. LOCALID is the autoincrement key:
 * when it is null it stays NULL on insert, and updateKeyAfterInsert writes the assigned row id
 * back into the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ZONE_ITEM_INFO".
*/
public class ZoneItemInfoDao extends AbstractDao<ZoneItemInfo, Long> {

    /**
     * createTable and dropTable repeat this name inline, so a rename must update them too.
     */
    public static final String TABLENAME = "ZONE_ITEM_INFO";

    /**
     * Properties of entity ZoneItemInfo.<br/>
     * 可以使用Property进行查询，例如，使用Where的条件查询，Order排序等。
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 24 and give each column's position in createTable and its offset
         * in the cursor readers. Localid, at ordinal 18, is the only Property flagged as primary
         * key.
         */
        public final static Property Blogid = new Property(0, long.class, "blogid", false, "BLOGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Parentid = new Property(5, long.class, "parentid", false, "PARENTID");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property Attid = new Property(7, String.class, "attid", false, "ATTID");
        public final static Property Attvalue = new Property(8, String.class, "attvalue", false, "ATTVALUE");
        public final static Property Attcount = new Property(9, int.class, "attcount", false, "ATTCOUNT");
        public final static Property Praise = new Property(10, String.class, "praise", false, "PRAISE");
        public final static Property Praisecount = new Property(11, int.class, "praisecount", false, "PRAISECOUNT");
        /**
         * praisepermit is a Java boolean held in an INTEGER column as 1 or 0. bindValues and both
         * readEntity methods perform the conversion, so any new reader must do the same.
         */
        public final static Property Praisepermit = new Property(12, boolean.class, "praisepermit", false, "PRAISEPERMIT");
        public final static Property Childcount = new Property(13, int.class, "childcount", false, "CHILDCOUNT");
        public final static Property Childlist_data = new Property(14, String.class, "childlist_data", false, "CHILDLIST_DATA");
        public final static Property Userlogo = new Property(15, String.class, "userlogo", false, "USERLOGO");
        public final static Property Lastblogid = new Property(16, String.class, "lastblogid", false, "LASTBLOGID");
        public final static Property Addtime = new Property(17, String.class, "addtime", false, "ADDTIME");
        /**
         * Localid uses the boxed Long type so that an entity can carry null until insert assigns
         * it a row id.
         */
        public final static Property Localid = new Property(18, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(19, long.class, "cid", false, "CID");
        public final static Property State = new Property(20, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(21, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(22, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(23, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(24, long.class, "userid", false, "USERID");
    };


    public ZoneItemInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ZoneItemInfoDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field here keeps it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the three CREATE INDEX statements, so a call with ifNotExists
        // true does not fail when the table and indexes already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BLOGID and CID are both UNIQUE, so an insert that repeats either value fails with a
        // constraint error. Every column except LOCALID is NOT NULL, including all of the TEXT
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "'ZONE_ITEM_INFO' (" + //
                "'BLOGID' INTEGER NOT NULL UNIQUE ," + // 0: blogid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'USERNAME' TEXT NOT NULL ," + // 3: username
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'PARENTID' INTEGER NOT NULL ," + // 5: parentid
                "'LEVEL' INTEGER NOT NULL ," + // 6: level
                "'ATTID' TEXT NOT NULL ," + // 7: attid
                "'ATTVALUE' TEXT NOT NULL ," + // 8: attvalue
                "'ATTCOUNT' INTEGER NOT NULL ," + // 9: attcount
                "'PRAISE' TEXT NOT NULL ," + // 10: praise
                "'PRAISECOUNT' INTEGER NOT NULL ," + // 11: praisecount
                "'PRAISEPERMIT' INTEGER NOT NULL ," + // 12: praisepermit
                "'CHILDCOUNT' INTEGER NOT NULL ," + // 13: childcount
                "'CHILDLIST_DATA' TEXT NOT NULL ," + // 14: childlist_data
                "'USERLOGO' TEXT NOT NULL ," + // 15: userlogo
                "'LASTBLOGID' TEXT NOT NULL ," + // 16: lastblogid
                "'ADDTIME' TEXT NOT NULL ," + // 17: addtime
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 18: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 19: cid
                "'STATE' INTEGER NOT NULL ," + // 20: state
                "'CRTIME' INTEGER NOT NULL ," + // 21: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 22: uptime
                "'ENTID' INTEGER NOT NULL ," + // 23: entid
                "'USERID' INTEGER NOT NULL );"); // 24: userid
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_STATE ON ZONE_ITEM_INFO" +
                " (STATE);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_ENTID ON ZONE_ITEM_INFO" +
                " (ENTID);");
        // 创建普通索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_USERID ON ZONE_ITEM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The three indexes on STATE, ENTID and USERID go away together with the table, as SQLite
        // drops a table's indexes when the table is dropped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZONE_ITEM_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ZoneItemInfo entity) {
        // Clearing resets all parameters to NULL, so the LOCALID parameter 19, when it is skipped
        // below, cannot keep a value from the previous entity.
        stmt.clearBindings();
 
        // Parameters are 1-based and follow the column order, so Property ordinal n binds to
        // parameter n+1; for example, blogid goes to 1, addtime to 18 and userid to 25.
        stmt.bindLong(1, entity.getBlogid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // The columns bound with bindString are all NOT NULL, so username, content, attid,
        // attvalue, praise, childlist_data, userlogo, lastblogid and addtime must each hold a
        // string when the entity is saved.
        stmt.bindString(4, entity.getUsername());
        stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getParentid());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindString(8, entity.getAttid());
        stmt.bindString(9, entity.getAttvalue());
        stmt.bindLong(10, entity.getAttcount());
        stmt.bindString(11, entity.getPraise());
        stmt.bindLong(12, entity.getPraisecount());
        // true is stored as 1 and false as 0, matching the != 0 test the readers use.
        stmt.bindLong(13, entity.getPraisepermit() ? 1l: 0l);
        stmt.bindLong(14, entity.getChildcount());
        stmt.bindString(15, entity.getChildlist_data());
        stmt.bindString(16, entity.getUserlogo());
        stmt.bindString(17, entity.getLastblogid());
        stmt.bindString(18, entity.getAddtime());
 
        // A null localid leaves parameter 19 NULL, so SQLite's AUTOINCREMENT assigns the key; a
        // non-null localid is written as the key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(19, localid);
        }
        stmt.bindLong(20, entity.getCid());
        stmt.bindLong(21, entity.getState());
        stmt.bindLong(22, entity.getCrtime());
        stmt.bindLong(23, entity.getUptime());
        stmt.bindLong(24, entity.getEntid());
        stmt.bindLong(25, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ZoneItemInfo entity) {
        // A null entity, or one whose localid is null, yields a null key.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO overwrite existing entity objects, as the three-argument
        // readEntity does.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID sits at position 18 counted from offset. For example, offset 0 reads column 18,
        // and offset 5 reads column 23. A NULL column returns null rather than 0.
        return cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18);
    }    

    /** @inheritdoc */
    @Override
    public ZoneItemInfo readEntity(Cursor cursor, int offset) {
        // Reads the 25 columns that begin at offset, in Property order. Only localid is checked
        // for NULL, since every other column is NOT NULL. praisepermit comes back true for any
        // non-zero stored value.
        ZoneItemInfo entity = new ZoneItemInfo( //
            cursor.getLong(offset + 0), // blogid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // username
            cursor.getString(offset + 4), // content
            cursor.getLong(offset + 5), // parentid
            cursor.getInt(offset + 6), // level
            cursor.getString(offset + 7), // attid
            cursor.getString(offset + 8), // attvalue
            cursor.getInt(offset + 9), // attcount
            cursor.getString(offset + 10), // praise
            cursor.getInt(offset + 11), // praisecount
            cursor.getShort(offset + 12) != 0, // praisepermit
            cursor.getInt(offset + 13), // childcount
            cursor.getString(offset + 14), // childlist_data
            cursor.getString(offset + 15), // userlogo
            cursor.getString(offset + 16), // lastblogid
            cursor.getString(offset + 17), // addtime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // localid
            cursor.getLong(offset + 19), // cid
            cursor.getInt(offset + 20), // state
            cursor.getLong(offset + 21), // crtime
            cursor.getLong(offset + 22), // uptime
            cursor.getLong(offset + 23), // entid
            cursor.getLong(offset + 24) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoneItemInfo entity, int offset) {
        // Uses the same offsets as the constructor form above to refresh an existing entity in
        // place, so a new column has to be added to both readers.
        entity.setBlogid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setUsername(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setParentid(cursor.getLong(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setAttid(cursor.getString(offset + 7));
        entity.setAttvalue(cursor.getString(offset + 8));
        entity.setAttcount(cursor.getInt(offset + 9));
        entity.setPraise(cursor.getString(offset + 10));
        entity.setPraisecount(cursor.getInt(offset + 11));
        // Any non-zero stored value reads as true: 1 gives true and 0 gives false, the inverse of
        // the 1 or 0 written in bindValues.
        entity.setPraisepermit(cursor.getShort(offset + 12) != 0);
        entity.setChildcount(cursor.getInt(offset + 13));
        entity.setChildlist_data(cursor.getString(offset + 14));
        entity.setUserlogo(cursor.getString(offset + 15));
        entity.setLastblogid(cursor.getString(offset + 16));
        entity.setAddtime(cursor.getString(offset + 17));
        entity.setLocalid(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setCid(cursor.getLong(offset + 19));
        entity.setState(cursor.getInt(offset + 20));
        entity.setCrtime(cursor.getLong(offset + 21));
        entity.setUptime(cursor.getLong(offset + 22));
        entity.setEntid(cursor.getLong(offset + 23));
        entity.setUserid(cursor.getLong(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoneItemInfo entity, long rowId) {
        // Writes the row id SQLite assigned into localid, so the entity and its LOCALID column
        // agree after insert; for example, row id 42 leaves getLocalid() returning 42.
        entity.setLocalid(rowId);
        return rowId;
    }

}
