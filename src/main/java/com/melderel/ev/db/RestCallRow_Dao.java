/*
 * Maps RestCallRow_ objects to and from the REST_CALL_ROW_ SQLite table for greenDAO's AbstractDao
 * base class. The six columns share one fixed order: the Properties ordinals, the CREATE TABLE
 * columns, the 1-based bind indexes and the 0-based cursor offsets must all agree, so adding or
 * moving a field means changing each of them. Booleans are stored as INTEGER 1 or 0. A null field
 * is left unbound on write, and a NULL column reads back as null. The id column is also the entity
 * key and is copied into the entity after an insert.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REST_CALL_ROW_".
*/
public class RestCallRow_Dao extends AbstractDao<RestCallRow_, Long> {

    public static final String TABLENAME = "REST_CALL_ROW_";

    /**
     * Properties of entity RestCallRow_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. The true flag marks id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PeerSipNum = new Property(1, String.class, "peerSipNum", false, "PEER_SIP_NUM");
        public final static Property IsVideoCall = new Property(2, Boolean.class, "isVideoCall", false, "IS_VIDEO_CALL");
        public final static Property IsOutgoing = new Property(3, Boolean.class, "isOutgoing", false, "IS_OUTGOING");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(5, Long.class, "duration", false, "DURATION");
    }

    public RestCallRow_Dao(DaoConfig config) {
        super(config);
    }
    
    public RestCallRow_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so running
        // it against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid. An insert that
        // leaves id unbound therefore gets a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"REST_CALL_ROW_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PEER_SIP_NUM\" TEXT," + // 1: peerSipNum
                "\"IS_VIDEO_CALL\" INTEGER," + // 2: isVideoCall
                "\"IS_OUTGOING\" INTEGER," + // 3: isOutgoing
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"DURATION\" INTEGER);"); // 5: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_CALL_ROW_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestCallRow_ entity) {
        // The statement is reused across entities. Null fields below are skipped rather than
        // bound, so without this clear a skipped parameter would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal: id (ordinal 0) binds at 1
            // and duration (ordinal 5) binds at 6.
            stmt.bindLong(1, id);
        }
 
        String peerSipNum = entity.getPeerSipNum();
        if (peerSipNum != null) {
            stmt.bindString(2, peerSipNum);
        }
 
        Boolean isVideoCall = entity.getIsVideoCall();
        if (isVideoCall != null) {
            // True is stored as 1 and false as 0. A null Boolean leaves the parameter unbound,
            // which SQLite stores as NULL.
            stmt.bindLong(3, isVideoCall ? 1L: 0L);
        }
 
        Boolean isOutgoing = entity.getIsOutgoing();
        if (isOutgoing != null) {
            stmt.bindLong(4, isOutgoing ? 1L: 0L);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets the reader
        // work when other columns come first. The key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestCallRow_ readEntity(Cursor cursor, int offset) {
        RestCallRow_ entity = new RestCallRow_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // peerSipNum
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isVideoCall
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isOutgoing
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestCallRow_ entity, int offset) {
        // Uses the same column mapping as the other readEntity but overwrites an existing instance
        // in place. A NULL column sets the field to null instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeerSipNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsVideoCall(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsOutgoing(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestCallRow_ entity, long rowId) {
        // Writing the new row id into the entity lets the same object be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestCallRow_ entity) {
        // A null entity yields a null key rather than throwing. So does an entity whose id was
        // never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this table.
        return true;
    }
    
}
