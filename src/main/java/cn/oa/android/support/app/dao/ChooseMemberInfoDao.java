/*
 * Maps ChooseMemberInfo entities to the CHOOSE_MEMBER_INFO table for greenDAO. createTable and
 * dropTable manage the schema; bindValues writes an entity into a prepared statement; readKey and
 * both readEntity methods rebuild values from a cursor; updateKeyAfterInsert copies SQLite's new
 * row id back into the entity. The column order key, udp, localid is shared by Properties
 * (ordinals 0 to 2), bindValues (indexes 1 to 3) and the cursor readers (offset + 0 to offset +
 * 2), so any change to one must be made in all of them.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHOOSE_MEMBER_INFO: the members picked in a member chooser, one row per member
 * (its udp) under the key of the form item or screen that made the choice.
*/
public class ChooseMemberInfoDao extends AbstractDao<ChooseMemberInfo, Long> {

    public static final String TABLENAME = "CHOOSE_MEMBER_INFO";

    /**
     * Properties of entity ChooseMemberInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Udp = new Property(1, String.class, "udp", false, "UDP");
        /**
         * The true flag marks LOCALID as the primary key, the value that getKey, readKey and
         * updateKeyAfterInsert all work with.
         */
        public final static Property Localid = new Property(2, Long.class, "localid", true, "LOCALID");
    }


    public ChooseMemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChooseMemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also goes on both CREATE INDEX statements, so a repeated call with
        // ifNotExists set does not fail on an index that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHOOSE_MEMBER_INFO' (" + //
                "'KEY' TEXT NOT NULL ," + // 0: key
                "'UDP' TEXT NOT NULL ," + // 1: udp
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 2: localid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_KEY ON CHOOSE_MEMBER_INFO" +
                " (KEY);");
        // Both KEY and UDP are indexed, so lookups by the chooser's key or by a member's udp avoid
        // a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_UDP ON CHOOSE_MEMBER_INFO" +
                " (UDP);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHOOSE_MEMBER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChooseMemberInfo entity) {
        // Clearing first matters because LOCALID is bound only when it is non-null. Without the
        // clear, a reused statement would keep the previous entity's id, and SQLite would not
        // assign a fresh AUTOINCREMENT value.
        stmt.clearBindings();
        // Key and udp are bound without a null check, so both must be set before an insert; the
        // columns are NOT NULL.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getUdp());
 
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(3, localid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChooseMemberInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 2 is the LOCALID column; a NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    
    
    /** @inheritdoc */
    @Override
    public ChooseMemberInfo readEntity(Cursor cursor, int offset) {
        ChooseMemberInfo entity = new ChooseMemberInfo( //
            cursor.getString(offset + 0), // key
            cursor.getString(offset + 1), // udp
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // localid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChooseMemberInfo entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        entity.setUdp(cursor.getString(offset + 1));
        // The null check keeps an unassigned id as null, as in readKey.
        entity.setLocalid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChooseMemberInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the row id that insert returns is the LOCALID value.
        // For example, the third row inserted gets 3, and the entity then carries 3 for later
        // updates and deletes.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
