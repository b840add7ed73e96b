/*
 * Maps PmsInfo objects to rows of the PMS_INFO SQLite table through greenDAO's AbstractDao, using
 * a nullable Long PMSID as the key. Four places follow one column sequence, from 0 (pmsid) to 34
 * (att): the Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues, and the cursor offsets in both readEntity methods. A column that is added or moved
 * must therefore change in all four places together. On insert a null key is left unbound so
 * SQLite assigns it, and updateKeyAfterInsert then copies the new row id back into the entity.
 * createTable and dropTable are static, so schema setup code can call them without a DAO instance.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PMS_INFO.
*/
public class PmsInfoDao extends AbstractDao<PmsInfo, Long> {

    /**
     * The same name is written out as a literal in the SQL of createTable and dropTable, so a
     * rename must change those strings as well.
     */
    public static final String TABLENAME = "PMS_INFO";

    /**
     * Properties of entity PmsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the entity field name, whether it is the
         * primary key, and the column name. The ordinal is the column's place in the row; it is
         * used as the cursor offset and, plus one, as the bind index. Only Pmsid is marked as the
         * key, and its boxed Long type lets it be null before the row exists.
         */
        public final static Property Pmsid = new Property(0, Long.class, "pmsid", true, "PMSID");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Deptid = new Property(2, long.class, "deptid", false, "DEPTID");
        public final static Property Posnid = new Property(3, long.class, "posnid", false, "POSNID");
        public final static Property Entid = new Property(4, long.class, "entid", false, "ENTID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Rcptuser = new Property(7, String.class, "rcptuser", false, "RCPTUSER");
        public final static Property Ccuser = new Property(8, String.class, "ccuser", false, "CCUSER");
        public final static Property Bccuser = new Property(9, String.class, "bccuser", false, "BCCUSER");
        public final static Property Exceptuser = new Property(10, String.class, "exceptuser", false, "EXCEPTUSER");
        public final static Property Readuser = new Property(11, String.class, "readuser", false, "READUSER");
        /**
         * Opstate, Terminal and State are int fields stored in INTEGER columns; bindValues widens
         * them with bindLong and readEntity reads them back with getInt.
         */
        public final static Property Opstate = new Property(12, int.class, "opstate", false, "OPSTATE");
        public final static Property Terminal = new Property(13, int.class, "terminal", false, "TERMINAL");
        public final static Property State = new Property(14, int.class, "state", false, "STATE");
        /**
         * Crtime, Lastreplytime and Uptime are held as strings in TEXT columns, so ordering or
         * comparing on these columns in a query works on text, not numbers.
         */
        public final static Property Crtime = new Property(15, String.class, "crtime", false, "CRTIME");
        public final static Property Lastreplytime = new Property(16, String.class, "lastreplytime", false, "LASTREPLYTIME");
        public final static Property Uptime = new Property(17, String.class, "uptime", false, "UPTIME");
        public final static Property Upuserid = new Property(18, long.class, "upuserid", false, "UPUSERID");
        public final static Property Attid = new Property(19, String.class, "attid", false, "ATTID");
        public final static Property Rcptusername = new Property(20, String.class, "rcptusername", false, "RCPTUSERNAME");
        public final static Property Ccusername = new Property(21, String.class, "ccusername", false, "CCUSERNAME");
        public final static Property Bccusername = new Property(22, String.class, "bccusername", false, "BCCUSERNAME");
        public final static Property Sendusername = new Property(23, String.class, "sendusername", false, "SENDUSERNAME");
        public final static Property Alluser = new Property(24, String.class, "alluser", false, "ALLUSER");
        public final static Property Rcptcount = new Property(25, int.class, "rcptcount", false, "RCPTCOUNT");
        public final static Property Cccount = new Property(26, int.class, "cccount", false, "CCCOUNT");
        public final static Property Bcccount = new Property(27, int.class, "bcccount", false, "BCCCOUNT");
        public final static Property Pmslistid = new Property(28, long.class, "pmslistid", false, "PMSLISTID");
        public final static Property Returnlist = new Property(29, String.class, "returnlist", false, "RETURNLIST");
        public final static Property Titlebar = new Property(30, String.class, "titlebar", false, "TITLEBAR");
        public final static Property Actionbarlist = new Property(31, String.class, "actionbarlist", false, "ACTIONBARLIST");
        public final static Property Audiencedata = new Property(32, String.class, "audiencedata", false, "AUDIENCEDATA");
        /**
         * Commentcount is typed String and stored as TEXT, while the counts at ordinals 25 to 27
         * are int and stored as INTEGER.
         */
        public final static Property Commentcount = new Property(33, String.class, "commentcount", false, "COMMENTCOUNT");
        public final static Property Att = new Property(34, String.class, "att", false, "ATT");
    };


    /**
     * Builds a DAO that passes only the configuration to the base class.
     */
    public PmsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to the base class along with the configuration.
     */
    public PmsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS 'PMS_INFO' (", so
        // running it on a database that already has the table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PMSID may be NULL: as an INTEGER PRIMARY KEY AUTOINCREMENT column it gets a fresh
        // row id when inserted as NULL, and ids of deleted rows are not handed out again. Every
        // other column is NOT NULL, so SQLite rejects a row that leaves any of them empty.
        db.execSQL("CREATE TABLE " + constraint + "'PMS_INFO' (" + //
                "'PMSID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pmsid
                "'USERID' INTEGER NOT NULL ," + // 1: userid
                "'DEPTID' INTEGER NOT NULL ," + // 2: deptid
                "'POSNID' INTEGER NOT NULL ," + // 3: posnid
                "'ENTID' INTEGER NOT NULL ," + // 4: entid
                "'TITLE' TEXT NOT NULL ," + // 5: title
                "'CONTENT' TEXT NOT NULL ," + // 6: content
                "'RCPTUSER' TEXT NOT NULL ," + // 7: rcptuser
                "'CCUSER' TEXT NOT NULL ," + // 8: ccuser
                "'BCCUSER' TEXT NOT NULL ," + // 9: bccuser
                "'EXCEPTUSER' TEXT NOT NULL ," + // 10: exceptuser
                "'READUSER' TEXT NOT NULL ," + // 11: readuser
                "'OPSTATE' INTEGER NOT NULL ," + // 12: opstate
                "'TERMINAL' INTEGER NOT NULL ," + // 13: terminal
                "'STATE' INTEGER NOT NULL ," + // 14: state
                "'CRTIME' TEXT NOT NULL ," + // 15: crtime
                "'LASTREPLYTIME' TEXT NOT NULL ," + // 16: lastreplytime
                "'UPTIME' TEXT NOT NULL ," + // 17: uptime
                "'UPUSERID' INTEGER NOT NULL ," + // 18: upuserid
                "'ATTID' TEXT NOT NULL ," + // 19: attid
                "'RCPTUSERNAME' TEXT NOT NULL ," + // 20: rcptusername
                "'CCUSERNAME' TEXT NOT NULL ," + // 21: ccusername
                "'BCCUSERNAME' TEXT NOT NULL ," + // 22: bccusername
                "'SENDUSERNAME' TEXT NOT NULL ," + // 23: sendusername
                "'ALLUSER' TEXT NOT NULL ," + // 24: alluser
                "'RCPTCOUNT' INTEGER NOT NULL ," + // 25: rcptcount
                "'CCCOUNT' INTEGER NOT NULL ," + // 26: cccount
                "'BCCCOUNT' INTEGER NOT NULL ," + // 27: bcccount
                "'PMSLISTID' INTEGER NOT NULL ," + // 28: pmslistid
                "'RETURNLIST' TEXT NOT NULL ," + // 29: returnlist
                "'TITLEBAR' TEXT NOT NULL ," + // 30: titlebar
                "'ACTIONBARLIST' TEXT NOT NULL ," + // 31: actionbarlist
                "'AUDIENCEDATA' TEXT NOT NULL ," + // 32: audiencedata
                "'COMMENTCOUNT' TEXT NOT NULL ," + // 33: commentcount
                "'ATT' TEXT NOT NULL );"); // 34: att
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PMS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PmsInfo entity) {
        // Clearing first resets every parameter to NULL. A parameter this method leaves unbound,
        // such as a null pmsid, therefore goes out as NULL rather than as a value from an earlier
        // binding.
        stmt.clearBindings();
 
        // The bind index is the ordinal plus one because SQLite parameters start at 1, so pmsid
        // (ordinal 0) binds at 1 and att (ordinal 34) at 35. Skipping the bind for a null key
        // leaves PMSID NULL, and SQLite then assigns the id.
        Long pmsid = entity.getPmsid();
        if (pmsid != null) {
            stmt.bindLong(1, pmsid);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getDeptid());
        stmt.bindLong(4, entity.getPosnid());
        stmt.bindLong(5, entity.getEntid());
        // Android's bindString throws IllegalArgumentException for a null value, so every String
        // getter from getTitle to getAtt must return non-null before an insert or update.
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getContent());
        stmt.bindString(8, entity.getRcptuser());
        stmt.bindString(9, entity.getCcuser());
        stmt.bindString(10, entity.getBccuser());
        stmt.bindString(11, entity.getExceptuser());
        stmt.bindString(12, entity.getReaduser());
        // The int fields are widened to long here; all 35 columns are bound in ordinal order.
        stmt.bindLong(13, entity.getOpstate());
        stmt.bindLong(14, entity.getTerminal());
        stmt.bindLong(15, entity.getState());
        stmt.bindString(16, entity.getCrtime());
        stmt.bindString(17, entity.getLastreplytime());
        stmt.bindString(18, entity.getUptime());
        stmt.bindLong(19, entity.getUpuserid());
        stmt.bindString(20, entity.getAttid());
        stmt.bindString(21, entity.getRcptusername());
        stmt.bindString(22, entity.getCcusername());
        stmt.bindString(23, entity.getBccusername());
        stmt.bindString(24, entity.getSendusername());
        stmt.bindString(25, entity.getAlluser());
        stmt.bindLong(26, entity.getRcptcount());
        stmt.bindLong(27, entity.getCccount());
        stmt.bindLong(28, entity.getBcccount());
        stmt.bindLong(29, entity.getPmslistid());
        stmt.bindString(30, entity.getReturnlist());
        stmt.bindString(31, entity.getTitlebar());
        stmt.bindString(32, entity.getActionbarlist());
        stmt.bindString(33, entity.getAudiencedata());
        stmt.bindString(34, entity.getCommentcount());
        stmt.bindString(35, entity.getAtt());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PmsInfo entity) {
        // Returns null both for a null entity and for an entity not yet inserted, whose pmsid is
        // still null.
        if(entity != null) {
            return entity.getPmsid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it sits at offset + 0. isNull is
        // checked first so that a NULL key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that PmsInfo objects can be changed after construction; the setter-based
        // readEntity and updateKeyAfterInsert below rely on that.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PmsInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's 35 columns begin, so a query that selects
        // other columns first can still be read. For example, with offset 3, title (ordinal 5)
        // comes from column 8. The constructor arguments are passed in ordinal order, and only
        // pmsid is checked for NULL.
        PmsInfo entity = new PmsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pmsid
            cursor.getLong(offset + 1), // userid
            cursor.getLong(offset + 2), // deptid
            cursor.getLong(offset + 3), // posnid
            cursor.getLong(offset + 4), // entid
            cursor.getString(offset + 5), // title
            cursor.getString(offset + 6), // content
            cursor.getString(offset + 7), // rcptuser
            cursor.getString(offset + 8), // ccuser
            cursor.getString(offset + 9), // bccuser
            cursor.getString(offset + 10), // exceptuser
            cursor.getString(offset + 11), // readuser
            cursor.getInt(offset + 12), // opstate
            cursor.getInt(offset + 13), // terminal
            cursor.getInt(offset + 14), // state
            cursor.getString(offset + 15), // crtime
            cursor.getString(offset + 16), // lastreplytime
            cursor.getString(offset + 17), // uptime
            cursor.getLong(offset + 18), // upuserid
            cursor.getString(offset + 19), // attid
            cursor.getString(offset + 20), // rcptusername
            cursor.getString(offset + 21), // ccusername
            cursor.getString(offset + 22), // bccusername
            cursor.getString(offset + 23), // sendusername
            cursor.getString(offset + 24), // alluser
            cursor.getInt(offset + 25), // rcptcount
            cursor.getInt(offset + 26), // cccount
            cursor.getInt(offset + 27), // bcccount
            cursor.getLong(offset + 28), // pmslistid
            cursor.getString(offset + 29), // returnlist
            cursor.getString(offset + 30), // titlebar
            cursor.getString(offset + 31), // actionbarlist
            cursor.getString(offset + 32), // audiencedata
            cursor.getString(offset + 33), // commentcount
            cursor.getString(offset + 34) // att
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PmsInfo entity, int offset) {
        // Refills an existing PmsInfo in place from the same column positions as the other
        // readEntity, so both must change together when a column moves.
        entity.setPmsid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setDeptid(cursor.getLong(offset + 2));
        entity.setPosnid(cursor.getLong(offset + 3));
        entity.setEntid(cursor.getLong(offset + 4));
        entity.setTitle(cursor.getString(offset + 5));
        entity.setContent(cursor.getString(offset + 6));
        entity.setRcptuser(cursor.getString(offset + 7));
        entity.setCcuser(cursor.getString(offset + 8));
        entity.setBccuser(cursor.getString(offset + 9));
        entity.setExceptuser(cursor.getString(offset + 10));
        entity.setReaduser(cursor.getString(offset + 11));
        entity.setOpstate(cursor.getInt(offset + 12));
        entity.setTerminal(cursor.getInt(offset + 13));
        entity.setState(cursor.getInt(offset + 14));
        entity.setCrtime(cursor.getString(offset + 15));
        entity.setLastreplytime(cursor.getString(offset + 16));
        entity.setUptime(cursor.getString(offset + 17));
        entity.setUpuserid(cursor.getLong(offset + 18));
        entity.setAttid(cursor.getString(offset + 19));
        entity.setRcptusername(cursor.getString(offset + 20));
        entity.setCcusername(cursor.getString(offset + 21));
        entity.setBccusername(cursor.getString(offset + 22));
        entity.setSendusername(cursor.getString(offset + 23));
        entity.setAlluser(cursor.getString(offset + 24));
        entity.setRcptcount(cursor.getInt(offset + 25));
        entity.setCccount(cursor.getInt(offset + 26));
        entity.setBcccount(cursor.getInt(offset + 27));
        entity.setPmslistid(cursor.getLong(offset + 28));
        entity.setReturnlist(cursor.getString(offset + 29));
        entity.setTitlebar(cursor.getString(offset + 30));
        entity.setActionbarlist(cursor.getString(offset + 31));
        entity.setAudiencedata(cursor.getString(offset + 32));
        entity.setCommentcount(cursor.getString(offset + 33));
        entity.setAtt(cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PmsInfo entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, which equals PMSID because PMSID
        // is the INTEGER PRIMARY KEY. Storing it lets getKey and later updates or deletes find the
        // row; for example, rowId 42 makes getPmsid() return 42.
        entity.setPmsid(rowId);
        return rowId;
    }
    
}
