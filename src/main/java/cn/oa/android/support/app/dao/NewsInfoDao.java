/*
 * Stores NewsInfo objects in a 27-column SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues copies an entity's fields into a prepared statement, and readKey
 * and the two readEntity methods rebuild or refresh objects from a cursor. LOCALID is the first
 * column and the auto-increment key, so readKey reads offset+0 and its statement parameter is 1.
 * Every other column is NOT NULL, with no UNIQUE constraint and no index, so duplicate news rows
 * are accepted and lookups by newsid, entid or userid scan the table. Column position, Properties
 * ordinal and bind index minus one must stay in step.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_INFO".
*/
public class NewsInfoDao extends AbstractDao<NewsInfo, Long> {

    public static final String TABLENAME = "NEWS_INFO";

    /**
     * Properties of entity NewsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true; the Long wrapper type lets an unsaved entity
         * carry no key.
         */
        public final static Property Localid = new Property(0, Long.class, "localid", true, "LOCALID");
        public final static Property Entid = new Property(1, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(2, long.class, "userid", false, "USERID");
        /**
         * crtime, addate and lastupdate are Strings stored as TEXT, so ordering by these columns
         * compares characters, not numbers.
         */
        public final static Property Crtime = new Property(3, String.class, "crtime", false, "CRTIME");
        public final static Property Newsid = new Property(4, long.class, "newsid", false, "NEWSID");
        public final static Property Categid = new Property(5, String.class, "categid", false, "CATEGID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Attid = new Property(8, String.class, "attid", false, "ATTID");
        public final static Property Keydata = new Property(9, String.class, "keydata", false, "KEYDATA");
        public final static Property Setdata = new Property(10, String.class, "setdata", false, "SETDATA");
        public final static Property Audiences = new Property(11, String.class, "audiences", false, "AUDIENCES");
        public final static Property Readusers = new Property(12, String.class, "readusers", false, "READUSERS");
        /**
         * sort, commentcount and opstate are int properties: they are written with bindLong and
         * read back with getInt.
         */
        public final static Property Sort = new Property(13, int.class, "sort", false, "SORT");
        public final static Property Addate = new Property(14, String.class, "addate", false, "ADDATE");
        public final static Property Lastupdate = new Property(15, String.class, "lastupdate", false, "LASTUPDATE");
        public final static Property Deptid = new Property(16, long.class, "deptid", false, "DEPTID");
        public final static Property Posnid = new Property(17, long.class, "posnid", false, "POSNID");
        public final static Property Actionbarlist = new Property(18, String.class, "actionbarlist", false, "ACTIONBARLIST");
        public final static Property Titlebar = new Property(19, String.class, "titlebar", false, "TITLEBAR");
        public final static Property Att = new Property(20, String.class, "att", false, "ATT");
        public final static Property Commentcount = new Property(21, int.class, "commentcount", false, "COMMENTCOUNT");
        public final static Property Publicattr = new Property(22, String.class, "publicattr", false, "PUBLICATTR");
        public final static Property Commentattr = new Property(23, String.class, "commentattr", false, "COMMENTATTR");
        public final static Property Actionlist = new Property(24, String.class, "actionlist", false, "ACTIONLIST");
        public final static Property Username = new Property(25, String.class, "username", false, "USERNAME");
        public final static Property Opstate = new Property(26, int.class, "opstate", false, "OPSTATE");
    };


    public NewsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Forwards to the base class only; this DAO keeps no session reference of its own.
     */
    public NewsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Here the prefix only affects the table statement, since this table gets no indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, so any missing value in the entity makes the
        // insert fail; no column is UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_INFO' (" +
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localid
                "'ENTID' INTEGER NOT NULL ," + // 1: entid
                "'USERID' INTEGER NOT NULL ," + // 2: userid
                "'CRTIME' TEXT NOT NULL ," + // 3: crtime
                "'NEWSID' INTEGER NOT NULL ," + // 4: newsid
                "'CATEGID' TEXT NOT NULL ," + // 5: categid
                "'TITLE' TEXT NOT NULL ," + // 6: title
                "'CONTENT' TEXT NOT NULL ," + // 7: content
                "'ATTID' TEXT NOT NULL ," + // 8: attid
                "'KEYDATA' TEXT NOT NULL ," + // 9: keydata
                "'SETDATA' TEXT NOT NULL ," + // 10: setdata
                "'AUDIENCES' TEXT NOT NULL ," + // 11: audiences
                "'READUSERS' TEXT NOT NULL ," + // 12: readusers
                "'SORT' INTEGER NOT NULL ," + // 13: sort
                "'ADDATE' TEXT NOT NULL ," + // 14: addate
                "'LASTUPDATE' TEXT NOT NULL ," + // 15: lastupdate
                "'DEPTID' INTEGER NOT NULL ," + // 16: deptid
                "'POSNID' INTEGER NOT NULL ," + // 17: posnid
                "'ACTIONBARLIST' TEXT NOT NULL ," + // 18: actionbarlist
                "'TITLEBAR' TEXT NOT NULL ," + // 19: titlebar
                "'ATT' TEXT NOT NULL ," + // 20: att
                "'COMMENTCOUNT' INTEGER NOT NULL ," + // 21: commentcount
                "'PUBLICATTR' TEXT NOT NULL ," + // 22: publicattr
                "'COMMENTATTR' TEXT NOT NULL ," + // 23: commentattr
                "'ACTIONLIST' TEXT NOT NULL ," + // 24: actionlist
                "'USERNAME' TEXT NOT NULL ," + // 25: username
                "'OPSTATE' INTEGER NOT NULL );"); // 26: opstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsInfo entity) {
        // Cleared first because localid (parameter 1) is bound only when non-null, so a NULL
        // parameter lets SQLite assign the next AUTOINCREMENT id instead of reusing a value left
        // from an earlier bind.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based: property ordinal 0 (localid) binds at 1, and ordinal 26
        // (opstate) binds at 27.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(1, localid);
        }
        // These getters return primitive longs, so entid, userid, newsid, deptid and posnid always
        // bind a number, never NULL.
        stmt.bindLong(2, entity.getEntid());
        stmt.bindLong(3, entity.getUserid());
        // Each bindString needs a non-null value, because Android's bindString throws
        // IllegalArgumentException on null and the column is NOT NULL anyway; an entity with, say,
        // a null title cannot be inserted.
        stmt.bindString(4, entity.getCrtime());
        stmt.bindLong(5, entity.getNewsid());
        stmt.bindString(6, entity.getCategid());
        stmt.bindString(7, entity.getTitle());
        stmt.bindString(8, entity.getContent());
        stmt.bindString(9, entity.getAttid());
        stmt.bindString(10, entity.getKeydata());
        stmt.bindString(11, entity.getSetdata());
        stmt.bindString(12, entity.getAudiences());
        stmt.bindString(13, entity.getReadusers());
        stmt.bindLong(14, entity.getSort());
        stmt.bindString(15, entity.getAddate());
        stmt.bindString(16, entity.getLastupdate());
        stmt.bindLong(17, entity.getDeptid());
        stmt.bindLong(18, entity.getPosnid());
        stmt.bindString(19, entity.getActionbarlist());
        stmt.bindString(20, entity.getTitlebar());
        stmt.bindString(21, entity.getAtt());
        stmt.bindLong(22, entity.getCommentcount());
        stmt.bindString(23, entity.getPublicattr());
        stmt.bindString(24, entity.getCommentattr());
        stmt.bindString(25, entity.getActionlist());
        stmt.bindString(26, entity.getUsername());
        stmt.bindLong(27, entity.getOpstate());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsInfo entity) {
        // A null entity yields a null key instead of an exception, and an entity that has never
        // been inserted also yields null through getLocalid.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0 because LOCALID is the first column; NULL maps to null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsInfo readEntity(Cursor cursor, int offset) {
        // Builds a new NewsInfo from 27 consecutive cursor columns starting at offset; the
        // arguments are passed in column order, so the NewsInfo constructor must take them in that
        // same order.
        NewsInfo entity = new NewsInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localid
            cursor.getLong(offset + 1), // entid
            cursor.getLong(offset + 2), // userid
            cursor.getString(offset + 3), // crtime
            cursor.getLong(offset + 4), // newsid
            cursor.getString(offset + 5), // categid
            cursor.getString(offset + 6), // title
            cursor.getString(offset + 7), // content
            cursor.getString(offset + 8), // attid
            cursor.getString(offset + 9), // keydata
            cursor.getString(offset + 10), // setdata
            cursor.getString(offset + 11), // audiences
            cursor.getString(offset + 12), // readusers
            cursor.getInt(offset + 13), // sort
            cursor.getString(offset + 14), // addate
            cursor.getString(offset + 15), // lastupdate
            cursor.getLong(offset + 16), // deptid
            cursor.getLong(offset + 17), // posnid
            cursor.getString(offset + 18), // actionbarlist
            cursor.getString(offset + 19), // titlebar
            cursor.getString(offset + 20), // att
            cursor.getInt(offset + 21), // commentcount
            cursor.getString(offset + 22), // publicattr
            cursor.getString(offset + 23), // commentattr
            cursor.getString(offset + 24), // actionlist
            cursor.getString(offset + 25), // username
            cursor.getInt(offset + 26) // opstate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsInfo entity, int offset) {
        // Overwrites every field of an existing instance, including localid, from the row at
        // offset, so the object ends up matching one built by the constructor path.
        entity.setLocalid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntid(cursor.getLong(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setCrtime(cursor.getString(offset + 3));
        entity.setNewsid(cursor.getLong(offset + 4));
        entity.setCategid(cursor.getString(offset + 5));
        entity.setTitle(cursor.getString(offset + 6));
        entity.setContent(cursor.getString(offset + 7));
        entity.setAttid(cursor.getString(offset + 8));
        entity.setKeydata(cursor.getString(offset + 9));
        entity.setSetdata(cursor.getString(offset + 10));
        entity.setAudiences(cursor.getString(offset + 11));
        entity.setReadusers(cursor.getString(offset + 12));
        entity.setSort(cursor.getInt(offset + 13));
        entity.setAddate(cursor.getString(offset + 14));
        entity.setLastupdate(cursor.getString(offset + 15));
        entity.setDeptid(cursor.getLong(offset + 16));
        entity.setPosnid(cursor.getLong(offset + 17));
        entity.setActionbarlist(cursor.getString(offset + 18));
        entity.setTitlebar(cursor.getString(offset + 19));
        entity.setAtt(cursor.getString(offset + 20));
        entity.setCommentcount(cursor.getInt(offset + 21));
        entity.setPublicattr(cursor.getString(offset + 22));
        entity.setCommentattr(cursor.getString(offset + 23));
        entity.setActionlist(cursor.getString(offset + 24));
        entity.setUsername(cursor.getString(offset + 25));
        entity.setOpstate(cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsInfo entity, long rowId) {
        // rowId is SQLite's row id for the new row, which equals LOCALID since that column is
        // INTEGER PRIMARY KEY; writing it back lets the entity be updated or deleted by key
        // afterwards.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Constant true: this entity's key can be set after insert and its rows can be changed in
        // place.
        return true;
    }
    
}
