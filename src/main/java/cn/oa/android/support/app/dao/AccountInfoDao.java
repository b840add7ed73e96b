/*
 * Maps AccountInfo objects to rows of the SQLite table ACCOUNT_INFO through greenDAO's
 * AbstractDao, keyed by the nullable LOCALID column. createTable and dropTable manage the schema,
 * bindValues copies an entity into a reused insert or update statement, and readKey and the two
 * readEntity methods read a row back from a Cursor. All of them depend on one column order:
 * Properties ordinals, the CREATE TABLE list and cursor offsets run 0 to 14, while bind indices
 * are one higher because SQLite parameters start at 1. When LOCALID is left unbound, SQLite
 * assigns it on insert and updateKeyAfterInsert copies it into the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT_INFO".
*/
public class AccountInfoDao extends AbstractDao<AccountInfo, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of reading this constant,
     * so a change here must be made there too.
     */
    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which must equal the column's position in CREATE
         * TABLE and its cursor offset in readEntity; the last argument is the column name used in
         * queries.
         */
        public final static Property Account = new Property(0, String.class, "account", false, "ACCOUNT");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        public final static Property Remember_pwd = new Property(2, int.class, "remember_pwd", false, "REMEMBER_PWD");
        public final static Property Autologin = new Property(3, int.class, "autologin", false, "AUTOLOGIN");
        public final static Property Remember_enp = new Property(4, int.class, "remember_enp", false, "REMEMBER_ENP");
        public final static Property Expiredtime = new Property(5, long.class, "expiredtime", false, "EXPIREDTIME");
        public final static Property Lastactivetime = new Property(6, long.class, "lastactivetime", false, "LASTACTIVETIME");
        public final static Property Entkey = new Property(7, String.class, "entkey", false, "ENTKEY");
        /**
         * This is the only property flagged as primary key, and its boxed Long type lets an entity
         * that has not been inserted yet carry null here.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE in the table, so SQLite rejects a plain insert of a second row
         * with the same cid.
         */
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    };


    public AccountInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the three index statements, so calling with true on an
        // existing database skips both the table and its indexes instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT_INFO' (" +
                "'ACCOUNT' TEXT NOT NULL ," + // 0: account
                "'PASSWORD' TEXT NOT NULL ," + // 1: password
                "'REMEMBER_PWD' INTEGER NOT NULL ," + // 2: remember_pwd
                "'AUTOLOGIN' INTEGER NOT NULL ," + // 3: autologin
                "'REMEMBER_ENP' INTEGER NOT NULL ," + // 4: remember_enp
                "'EXPIREDTIME' INTEGER NOT NULL ," + // 5: expiredtime
                "'LASTACTIVETIME' INTEGER NOT NULL ," + // 6: lastactivetime
                "'ENTKEY' TEXT NOT NULL ," + // 7: entkey
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_STATE ON ACCOUNT_INFO" +
                " (STATE);");
        // No index is created for CID because SQLite already builds one for its UNIQUE constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_ENTID ON ACCOUNT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_USERID ON ACCOUNT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; SQLite removes the
        // table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // The statement is reused across entities, so without clearing it a previous entity's
        // LOCALID would stay bound at index 9 whenever the current one has none.
        stmt.clearBindings();
 
        // Each bind index is the property ordinal plus one; bindString does not accept null,
        // matching the NOT NULL text columns.
        stmt.bindString(1, entity.getAccount());
        stmt.bindString(2, entity.getPassword());
        stmt.bindLong(3, entity.getRemember_pwd());
        stmt.bindLong(4, entity.getAutologin());
        stmt.bindLong(5, entity.getRemember_enp());
        stmt.bindLong(6, entity.getExpiredtime());
        stmt.bindLong(7, entity.getLastactivetime());
        stmt.bindString(8, entity.getEntkey());
 
        // Leaving parameter 9 unbound keeps it NULL, so SQLite assigns the next AUTOINCREMENT key
        // on insert.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        stmt.bindLong(10, entity.getCid());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AccountInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key is the ninth column of the entity's block, so offset 0 reads column 8 and offset
        // 3 reads column 11.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        // Only localid is null-checked because every other column is NOT NULL.
        AccountInfo entity = new AccountInfo(
            cursor.getString(offset + 0), // account
            cursor.getString(offset + 1), // password
            cursor.getInt(offset + 2), // remember_pwd
            cursor.getInt(offset + 3), // autologin
            cursor.getInt(offset + 4), // remember_enp
            cursor.getLong(offset + 5), // expiredtime
            cursor.getLong(offset + 6), // lastactivetime
            cursor.getString(offset + 7), // entkey
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // localid
            cursor.getLong(offset + 9), // cid
            cursor.getInt(offset + 10), // state
            cursor.getLong(offset + 11), // crtime
            cursor.getLong(offset + 12), // uptime
            cursor.getLong(offset + 13), // entid
            cursor.getLong(offset + 14) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // Refills an existing object in place using the same column mapping as the constructor
        // form above; both must change together when a column is added or moved.
        entity.setAccount(cursor.getString(offset + 0));
        entity.setPassword(cursor.getString(offset + 1));
        entity.setRemember_pwd(cursor.getInt(offset + 2));
        entity.setAutologin(cursor.getInt(offset + 3));
        entity.setRemember_enp(cursor.getInt(offset + 4));
        entity.setExpiredtime(cursor.getLong(offset + 5));
        entity.setLastactivetime(cursor.getLong(offset + 6));
        entity.setEntkey(cursor.getString(offset + 7));
        entity.setLocalid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCid(cursor.getLong(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setCrtime(cursor.getLong(offset + 11));
        entity.setUptime(cursor.getLong(offset + 12));
        entity.setEntid(cursor.getLong(offset + 13));
        entity.setUserid(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // rowId is the row id of the new row, which for an INTEGER PRIMARY KEY column equals
        // LOCALID, so the entity gains its key and the same value is returned.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
