/*
 * Maps MeetingInfo objects to and from rows of the 29-column SQLite table MEETING_INFO, with
 * greenDAO's AbstractDao calling these overrides on insert, update, load and refresh. Each column
 * keeps one position across the Property ordinals, the CREATE TABLE statement, the bind indices
 * (ordinal plus one) and the cursor offsets. The key LOCALID is first and auto-incremented, and
 * ALARM is the only other column that accepts NULL, so both get null checks when bound and when
 * read. Every other text field must be non-null when written. createTable must have run before
 * rows are read or written.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEETING_INFO".
*/
public class MeetingInfoDao extends AbstractDao<MeetingInfo, Long> {

    public static final String TABLENAME = "MEETING_INFO";

    /**
     * Properties of entity MeetingInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Localid is the only primary key property; the boxed Long lets a new meeting have no key
         * until the insert assigns one.
         */
        public final static Property Localid = new Property(0, Long.class, "localid", true, "LOCALID");
        public final static Property Entid = new Property(1, Long.TYPE, "entid", false, "ENTID");
        public final static Property Userid = new Property(2, Long.TYPE, "userid", false, "USERID");
        /**
         * meetid is a separate NOT NULL number with no UNIQUE constraint, so several rows may
         * carry the same meetid.
         */
        public final static Property Meetid = new Property(3, Long.TYPE, "meetid", false, "MEETID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * Start and end times are TEXT columns, so ordering or range conditions on them compare
         * strings, not time values.
         */
        public final static Property Datetime_start = new Property(6, String.class, "datetime_start", false, "DATETIME_START");
        public final static Property Datetime_end = new Property(7, String.class, "datetime_end", false, "DATETIME_END");
        public final static Property Venueid = new Property(8, String.class, "venueid", false, "VENUEID");
        public final static Property Shareuser = new Property(9, String.class, "shareuser", false, "SHAREUSER");
        public final static Property Chairuser = new Property(10, String.class, "chairuser", false, "CHAIRUSER");
        public final static Property Joinuser = new Property(11, String.class, "joinuser", false, "JOINUSER");
        public final static Property Acceptuser = new Property(12, String.class, "acceptuser", false, "ACCEPTUSER");
        public final static Property Rejectuser = new Property(13, String.class, "rejectuser", false, "REJECTUSER");
        public final static Property Signuser = new Property(14, String.class, "signuser", false, "SIGNUSER");
        public final static Property Absenceuser = new Property(15, String.class, "absenceuser", false, "ABSENCEUSER");
        public final static Property Readuser = new Property(16, String.class, "readuser", false, "READUSER");
        public final static Property Memo = new Property(17, String.class, "memo", false, "MEMO");
        public final static Property Setdata = new Property(18, String.class, "setdata", false, "SETDATA");
        public final static Property Attid = new Property(19, String.class, "attid", false, "ATTID");
        public final static Property Keydata = new Property(20, String.class, "keydata", false, "KEYDATA");
        public final static Property Deptid = new Property(21, Long.TYPE, "deptid", false, "DEPTID");
        public final static Property Posnid = new Property(22, Long.TYPE, "posnid", false, "POSNID");
        /**
         * The Java name contentIndex differs from the column name CONTENT_INDEX, and raw SQL must
         * use the column name.
         */
        public final static Property ContentIndex = new Property(23, String.class, "contentIndex", false, "CONTENT_INDEX");
        public final static Property Punish = new Property(24, String.class, "punish", false, "PUNISH");
        public final static Property Extchairuser = new Property(25, String.class, "extchairuser", false, "EXTCHAIRUSER");
        public final static Property Att = new Property(26, String.class, "att", false, "ATT");
        public final static Property Datetime = new Property(27, String.class, "datetime", false, "DATETIME");
        /**
         * Alarm is the only String property whose column accepts NULL.
         */
        public final static Property Alarm = new Property(28, String.class, "alarm", false, "ALARM");
    }


    public MeetingInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MeetingInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL key gets an id never used
        // before, even after deletes; every other column except ALARM is NOT NULL, and nothing is
        // UNIQUE, so inserting the same meeting twice yields two rows.
        db.execSQL("CREATE TABLE " + constraint + "'MEETING_INFO' (" +
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localid
                "'ENTID' INTEGER NOT NULL ," + // 1: entid
                "'USERID' INTEGER NOT NULL ," + // 2: userid
                "'MEETID' INTEGER NOT NULL ," + // 3: meetid
                "'TITLE' TEXT NOT NULL ," + // 4: title
                "'CONTENT' TEXT NOT NULL ," + // 5: content
                "'DATETIME_START' TEXT NOT NULL ," + // 6: datetime_start
                "'DATETIME_END' TEXT NOT NULL ," + // 7: datetime_end
                "'VENUEID' TEXT NOT NULL ," + // 8: venueid
                "'SHAREUSER' TEXT NOT NULL ," + // 9: shareuser
                "'CHAIRUSER' TEXT NOT NULL ," + // 10: chairuser
                "'JOINUSER' TEXT NOT NULL ," + // 11: joinuser
                "'ACCEPTUSER' TEXT NOT NULL ," + // 12: acceptuser
                "'REJECTUSER' TEXT NOT NULL ," + // 13: rejectuser
                "'SIGNUSER' TEXT NOT NULL ," + // 14: signuser
                "'ABSENCEUSER' TEXT NOT NULL ," + // 15: absenceuser
                "'READUSER' TEXT NOT NULL ," + // 16: readuser
                "'MEMO' TEXT NOT NULL ," + // 17: memo
                "'SETDATA' TEXT NOT NULL ," + // 18: setdata
                "'ATTID' TEXT NOT NULL ," + // 19: attid
                "'KEYDATA' TEXT NOT NULL ," + // 20: keydata
                "'DEPTID' INTEGER NOT NULL ," + // 21: deptid
                "'POSNID' INTEGER NOT NULL ," + // 22: posnid
                "'CONTENT_INDEX' TEXT NOT NULL ," + // 23: contentIndex
                "'PUNISH' TEXT NOT NULL ," + // 24: punish
                "'EXTCHAIRUSER' TEXT NOT NULL ," + // 25: extchairuser
                "'ATT' TEXT NOT NULL ," + // 26: att
                "'DATETIME' TEXT NOT NULL ," + // 27: datetime
                "'ALARM' TEXT);"); // 28: alarm
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEETING_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MeetingInfo entity) {
        // Two columns are bound only when non-null, localid and alarm, so clearing first is what
        // makes them NULL; without it an entity with no alarm would be written with the previous
        // entity's alarm text.
        stmt.clearBindings();
 
        // A null key leaves index 1 as NULL, letting SQLite assign the next AUTOINCREMENT id,
        // which updateKeyAfterInsert then copies back.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(1, localid);
        }
        // Each column binds at its ordinal plus one, e.g. entid 1 at 2 and datetime 27 at 28;
        // adding or moving a column means shifting every later index here and every offset in both
        // readEntity methods.
        stmt.bindLong(2, entity.getEntid());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getMeetid());
        // bindString throws on null, so every text field from title through datetime must be set
        // before insert or update.
        stmt.bindString(5, entity.getTitle());
        stmt.bindString(6, entity.getContent());
        stmt.bindString(7, entity.getDatetime_start());
        stmt.bindString(8, entity.getDatetime_end());
        stmt.bindString(9, entity.getVenueid());
        stmt.bindString(10, entity.getShareuser());
        stmt.bindString(11, entity.getChairuser());
        stmt.bindString(12, entity.getJoinuser());
        stmt.bindString(13, entity.getAcceptuser());
        stmt.bindString(14, entity.getRejectuser());
        stmt.bindString(15, entity.getSignuser());
        stmt.bindString(16, entity.getAbsenceuser());
        stmt.bindString(17, entity.getReaduser());
        stmt.bindString(18, entity.getMemo());
        stmt.bindString(19, entity.getSetdata());
        stmt.bindString(20, entity.getAttid());
        stmt.bindString(21, entity.getKeydata());
        // deptid and posnid are primitive longs and always bind a value, 0 when never set.
        stmt.bindLong(22, entity.getDeptid());
        stmt.bindLong(23, entity.getPosnid());
        stmt.bindString(24, entity.getContentIndex());
        stmt.bindString(25, entity.getPunish());
        stmt.bindString(26, entity.getExtchairuser());
        stmt.bindString(27, entity.getAtt());
        stmt.bindString(28, entity.getDatetime());
 
        // alarm, the last column, binds at 29 only when present; otherwise the cleared binding
        // writes NULL, which the column allows.
        String alarm = entity.getAlarm();
        if (alarm != null) {
            stmt.bindString(29, alarm);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MeetingInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public MeetingInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+28 in constructor order; with offset 29, for
        // instance, localid comes from 29 and alarm from 57, and both use isNull so a NULL stays
        // null instead of becoming a zero id or relying on getString for a NULL column.
        MeetingInfo entity = new MeetingInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localid
            cursor.getLong(offset + 1), // entid
            cursor.getLong(offset + 2), // userid
            cursor.getLong(offset + 3), // meetid
            cursor.getString(offset + 4), // title
            cursor.getString(offset + 5), // content
            cursor.getString(offset + 6), // datetime_start
            cursor.getString(offset + 7), // datetime_end
            cursor.getString(offset + 8), // venueid
            cursor.getString(offset + 9), // shareuser
            cursor.getString(offset + 10), // chairuser
            cursor.getString(offset + 11), // joinuser
            cursor.getString(offset + 12), // acceptuser
            cursor.getString(offset + 13), // rejectuser
            cursor.getString(offset + 14), // signuser
            cursor.getString(offset + 15), // absenceuser
            cursor.getString(offset + 16), // readuser
            cursor.getString(offset + 17), // memo
            cursor.getString(offset + 18), // setdata
            cursor.getString(offset + 19), // attid
            cursor.getString(offset + 20), // keydata
            cursor.getLong(offset + 21), // deptid
            cursor.getLong(offset + 22), // posnid
            cursor.getString(offset + 23), // contentIndex
            cursor.getString(offset + 24), // punish
            cursor.getString(offset + 25), // extchairuser
            cursor.getString(offset + 26), // att
            cursor.getString(offset + 27), // datetime
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // alarm
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeetingInfo entity, int offset) {
        // Refreshes an existing instance in place from the same columns, resetting localid and
        // alarm to null when their columns are NULL.
        entity.setLocalid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntid(cursor.getLong(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setMeetid(cursor.getLong(offset + 3));
        entity.setTitle(cursor.getString(offset + 4));
        entity.setContent(cursor.getString(offset + 5));
        entity.setDatetime_start(cursor.getString(offset + 6));
        entity.setDatetime_end(cursor.getString(offset + 7));
        entity.setVenueid(cursor.getString(offset + 8));
        entity.setShareuser(cursor.getString(offset + 9));
        entity.setChairuser(cursor.getString(offset + 10));
        entity.setJoinuser(cursor.getString(offset + 11));
        entity.setAcceptuser(cursor.getString(offset + 12));
        entity.setRejectuser(cursor.getString(offset + 13));
        entity.setSignuser(cursor.getString(offset + 14));
        entity.setAbsenceuser(cursor.getString(offset + 15));
        entity.setReaduser(cursor.getString(offset + 16));
        entity.setMemo(cursor.getString(offset + 17));
        entity.setSetdata(cursor.getString(offset + 18));
        entity.setAttid(cursor.getString(offset + 19));
        entity.setKeydata(cursor.getString(offset + 20));
        entity.setDeptid(cursor.getLong(offset + 21));
        entity.setPosnid(cursor.getLong(offset + 22));
        entity.setContentIndex(cursor.getString(offset + 23));
        entity.setPunish(cursor.getString(offset + 24));
        entity.setExtchairuser(cursor.getString(offset + 25));
        entity.setAtt(cursor.getString(offset + 26));
        entity.setDatetime(cursor.getString(offset + 27));
        entity.setAlarm(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MeetingInfo entity, long rowId) {
        // LOCALID stands for SQLite's rowid, so the insert's rowId is the key; storing it on the
        // entity lets later updates and deletes find this row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's range, so it is read at the offset itself, with NULL
        // giving null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
