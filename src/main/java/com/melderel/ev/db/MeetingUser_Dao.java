/*
 * Persists MeetingUser_ link rows in the MEETING_USER_ SQLite table; each row joins a meeting id
 * with a user id. The same three positions, id, meeting id and user id, are used when binding
 * statements and when reading cursors, so the CREATE TABLE column order, the Properties ordinals
 * and the bind indexes must stay aligned. Every entity loaded here gets the owning DaoSession so
 * getUser can load its user later. A query built on first use returns the link rows for one
 * meeting id.
 */
package com.melderel.ev.db;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "MEETING_USER_".
*/
public class MeetingUser_Dao extends AbstractDao<MeetingUser_, Long> {

    public static final String TABLENAME = "MEETING_USER_";

    /**
     * Properties of entity MeetingUser_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position; it matches both the CREATE TABLE order and the
         * offsets read below. Id is the key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MeetingId = new Property(1, Long.class, "meetingId", false, "MEETING_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Assigned only by the two-argument constructor. When it is null, getUser on an attached
     * entity throws DaoException.
     */
    private DaoSession daoSession;

    /**
     * Created once by _queryRestMeeting__Users and kept for later calls.
     */
    private Query<MeetingUser_> restMeeting__UsersQuery;

    public MeetingUser_Dao(DaoConfig config) {
        super(config);
    }
    
    public MeetingUser_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement gains IF NOT EXISTS and leaves an existing table
        // alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite uses it as the row id and fills it in when
        // an entity is inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "\"MEETING_USER_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEETING_ID\" INTEGER," + // 1: meetingId
                "\"USER_ID\" INTEGER);"); // 2: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEETING_USER_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MeetingUser_ entity) {
        // Clearing the reused statement first means a null field binds as SQL NULL and not as the
        // value left over from the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 here corresponds to cursor offset 0: statement indexes start at 1, cursor
            // offsets at 0.
            stmt.bindLong(1, id);
        }
 
        Long meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
    }

    @Override
    protected void attachEntity(MeetingUser_ entity) {
        super.attachEntity(entity);
        // The session lets the entity resolve its user on first access.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points to this entity's first column within a possibly wider cursor row. A NULL
        // _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeetingUser_ readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL before getLong, which would otherwise return 0. For
        // example, a row (2, NULL, 11) gives meetingId null.
        MeetingUser_ entity = new MeetingUser_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // meetingId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeetingUser_ entity, int offset) {
        // Reuses an existing object, setting each field from the same offsets as the constructing
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MeetingUser_ entity, long rowId) {
        // Stores the generated row id in the entity, so later updates and deletes can find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeetingUser_ entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "users" to-many relationship of RestMeeting_. */
    public List<MeetingUser_> _queryRestMeeting__Users(Long meetingId) {
        // Guards the check and build of the shared query, so concurrent first callers build only
        // one.
        synchronized (this) {
            if (restMeeting__UsersQuery == null) {
                QueryBuilder<MeetingUser_> queryBuilder = queryBuilder();
                // Built once with a placeholder; the meeting id is bound as a parameter below.
                queryBuilder.where(Properties.MeetingId.eq(null));
                restMeeting__UsersQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so binding a meeting id here does not change the
        // parameter seen by other threads.
        Query<MeetingUser_> query = restMeeting__UsersQuery.forCurrentThread();
        // Sets the one placeholder from eq(null). For example, meetingId 15 returns all rows with
        // MEETING_ID 15, or an empty list if there are none.
        query.setParameter(0, meetingId);
        return query.list();
    }

}
