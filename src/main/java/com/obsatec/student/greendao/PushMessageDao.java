/*
 * Stores PushMessage entities in the PUSH_MESSAGE table, eight columns from the row id to moreId,
 * the key of a More row. bindValues writes the fields by parameter position, and both readEntity
 * forms read them back at the matching cursor offsets. attachEntity gives each attached entity the
 * DaoSession passed to the constructor. Every column but MORE_ID may be NULL; moreId is a
 * primitive long and is always written.
 */
package com.obsatec.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PUSH_MESSAGE.
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as offset + n when reading and is one less
         * than the bind position; for example, MessageTime is ordinal 6 and is bound at 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlertMessage = new Property(1, String.class, "alertMessage", false, "ALERT_MESSAGE");
        public final static Property AuntId = new Property(2, String.class, "auntId", false, "AUNT_ID");
        public final static Property Sound = new Property(3, String.class, "sound", false, "SOUND");
        public final static Property MessageType = new Property(4, String.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * Stored as INTEGER 1 or 0 and read back as a Boolean that stays null for a NULL column.
         */
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property MessageTime = new Property(6, String.class, "messageTime", false, "MESSAGE_TIME");
        /**
         * long.class rather than Long, matching the NOT NULL column that is never read as null.
         */
        public final static Property MoreId = new Property(7, long.class, "moreId", false, "MORE_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor attachEntity
     * passes null.
     */
    private DaoSession daoSession;


    public PushMessageDao(DaoConfig config) {
        super(config);
    }

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals and the offsets in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ALERT_MESSAGE' TEXT," + // 1: alertMessage
                "'AUNT_ID' TEXT," + // 2: auntId
                "'SOUND' TEXT," + // 3: sound
                "'MESSAGE_TYPE' TEXT," + // 4: messageType
                "'IS_READ' INTEGER," + // 5: isRead
                "'MESSAGE_TIME' TEXT," + // 6: messageTime
                "'MORE_ID' INTEGER NOT NULL );"); // 7: moreId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessage entity) {
        // Clearing first means any field skipped below as null ends up as NULL, not as a value
        // left over from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String alertMessage = entity.getAlertMessage();
        if (alertMessage != null) {
            stmt.bindString(2, alertMessage);
        }

        String auntId = entity.getAuntId();
        if (auntId != null) {
            stmt.bindString(3, auntId);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(4, sound);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(5, messageType);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true binds 1 and false binds 0; a null Boolean skips the bind and stores NULL.
            stmt.bindLong(6, isRead ? 1l : 0l);
        }

        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(7, messageTime);
        }
        // Bound without a check because moreId is a primitive and the column is NOT NULL.
        stmt.bindLong(8, entity.getMoreId());
    }

    @Override
    protected void attachEntity(PushMessage entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessage readEntity(Cursor cursor, int offset) {
        // isRead turns 1 into true and 0 into false; any other nonzero value also reads as true.
        // moreId uses getLong with no null check because MORE_ID is NOT NULL.
        PushMessage entity = new PushMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alertMessage
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // auntId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sound
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageType
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageTime
                cursor.getLong(offset + 7) // moreId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMessage entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlertMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuntId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSound(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMessageTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMoreId(cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // Stores the new rowid as the id so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
