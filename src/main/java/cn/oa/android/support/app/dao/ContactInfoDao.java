/*
 * Maps ContactInfo objects to rows of the CONTACT_INFO SQLite table through greenDAO's AbstractDao
 * base class. createTable and dropTable manage the schema, bindValues writes an entity's twelve
 * fields into an insert or update statement, and readEntity and readKey rebuild an entity or its
 * key from a cursor. Every step relies on one shared column order: the Property ordinals, the
 * CREATE TABLE columns and the cursor offsets all run from contactid at 0 to userid at 11, with
 * LOCALID at 5 as the primary key.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CONTACT_INFO.
*/
public class ContactInfoDao extends AbstractDao<ContactInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally instead of reading
     * this constant, so the two must be kept equal by hand.
     */
    public static final String TABLENAME = "CONTACT_INFO";

    /**
     * Properties of entity ContactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table and its cursor offset in
         * readEntity, and only Localid is flagged as the primary key; reordering any entry breaks
         * that alignment.
         */
        public final static Property Contactid = new Property(0, String.class, "contactid", false, "CONTACTID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
        public final static Property Localid = new Property(5, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(6, long.class, "cid", false, "CID");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(8, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(9, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(10, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(11, long.class, "userid", false, "USERID");
    };


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form below.
     */
    public ContactInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and all three indexes, so calling with ifNotExists true
        // on an existing database leaves it as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_INFO' (" + //
                "'CONTACTID' TEXT NOT NULL ," + // 0: contactid
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'PHONE' TEXT NOT NULL ," + // 2: phone
                "'EMAIL' TEXT NOT NULL ," + // 3: email
                "'PINYIN' TEXT NOT NULL ," + // 4: pinyin
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 5: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 6: cid
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'CRTIME' INTEGER NOT NULL ," + // 8: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 9: uptime
                "'ENTID' INTEGER NOT NULL ," + // 10: entid
                "'USERID' INTEGER NOT NULL );"); // 11: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_STATE ON CONTACT_INFO" +
                " (STATE);");
        // Together with the STATE index above, these indexes serve queries that filter on ENTID
        // and USERID; CID needs no explicit index because SQLite builds one for its UNIQUE
        // constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_ENTID ON CONTACT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_USERID ON CONTACT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes when it drops the table, so no separate DROP INDEX
        // statements are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        // Clearing first matters because the localid slot is bound only when it is set; without
        // the clear, a value left over from the previous entity would be reused.
        stmt.clearBindings();
        // Bind positions are 1-based, one above each Property ordinal. Android's bindString
        // rejects null, so all five text fields must be non-null, matching their NOT NULL columns.
        stmt.bindString(1, entity.getContactid());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getPhone());
        stmt.bindString(4, entity.getEmail());
        stmt.bindString(5, entity.getPinyin());
 
        // A null localid leaves slot 6 as NULL, so SQLite assigns the next AUTOINCREMENT id and
        // updateKeyAfterInsert copies it back onto the entity.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(6, localid);
        }
        // A cid that already exists in the table violates the UNIQUE constraint, and the statement
        // fails.
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getCrtime());
        stmt.bindLong(10, entity.getUptime());
        stmt.bindLong(11, entity.getEntid());
        stmt.bindLong(12, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 5. With offset 0 that is column 5; with offset 3,
        // where this table's columns follow three others, it is column 8. A NULL column yields a
        // null key.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(ContactInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates for this entity type.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order, so
        // the offsets here must change together with the schema and the Properties ordinals.
        ContactInfo entity = new ContactInfo( //
            cursor.getString(offset + 0), // contactid
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // phone
            cursor.getString(offset + 3), // email
            cursor.getString(offset + 4), // pinyin
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // localid
            cursor.getLong(offset + 6), // cid
            cursor.getInt(offset + 7), // state
            cursor.getLong(offset + 8), // crtime
            cursor.getLong(offset + 9), // uptime
            cursor.getLong(offset + 10), // entid
            cursor.getLong(offset + 11) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor path;
        // both read paths must be edited together.
        entity.setContactid(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setPinyin(cursor.getString(offset + 4));
        entity.setLocalid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCid(cursor.getLong(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setCrtime(cursor.getLong(offset + 8));
        entity.setUptime(cursor.getLong(offset + 9));
        entity.setEntid(cursor.getLong(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite uses the row id as the key, so rowId is the
        // LOCALID just assigned. It is stored on the entity and also returned as its key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
}
