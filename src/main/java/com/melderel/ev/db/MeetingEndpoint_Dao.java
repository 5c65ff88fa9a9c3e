/*
 * Stores MeetingEndpoint_ link rows in the MEETING_ENDPOINT_ SQLite table and reads them back;
 * each row ties a meeting id to an endpoint id. Writes bind fields by position and reads pull them
 * from the same positions in a cursor, so the table's column order, the Properties ordinals and
 * the bind indexes must agree. Loaded entities are handed the owning DaoSession so getEndpoint can
 * later load the endpoint row. A query built on first use lists the link rows that share one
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
 * DAO for table "MEETING_ENDPOINT_".
*/
public class MeetingEndpoint_Dao extends AbstractDao<MeetingEndpoint_, Long> {

    public static final String TABLENAME = "MEETING_ENDPOINT_";

    /**
     * Properties of entity MeetingEndpoint_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets used below. The true flag on Id marks _id as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MeetingId = new Property(1, Long.class, "meetingId", false, "MEETING_ID");
        public final static Property EndpointId = new Property(2, Long.class, "endpointId", false, "ENDPOINT_ID");
    }

    /**
     * Only the two-argument constructor fills this. If it stays null, an entity attached here
     * throws DaoException from getEndpoint.
     */
    private DaoSession daoSession;

    /**
     * Stays null until the first _queryRestMeeting__Endpoints call and is then reused.
     */
    private Query<MeetingEndpoint_> restMeeting__EndpointsQuery;

    public MeetingEndpoint_Dao(DaoConfig config) {
        super(config);
    }
    
    public MeetingEndpoint_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // A true ifNotExists adds IF NOT EXISTS, so creating an already existing table is skipped
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's row id, so inserting an
        // entity with a null id lets SQLite assign the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MEETING_ENDPOINT_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEETING_ID\" INTEGER," + // 1: meetingId
                "\"ENDPOINT_ID\" INTEGER);"); // 2: endpointId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEETING_ENDPOINT_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MeetingEndpoint_ entity) {
        // The statement is reused for many entities. Clearing it first makes a null field end up
        // as SQL NULL instead of keeping the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 is cursor offset 0; statement indexes start at 1 while cursor offsets
            // start at 0.
            stmt.bindLong(1, id);
        }
 
        Long meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
 
        Long endpointId = entity.getEndpointId();
        if (endpointId != null) {
            stmt.bindLong(3, endpointId);
        }
    }

    @Override
    protected void attachEntity(MeetingEndpoint_ entity) {
        super.attachEntity(entity);
        // The session lets the entity resolve its endpoint on first access.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, which is nonzero when
        // several tables' columns share one row. A NULL key column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeetingEndpoint_ readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getLong because getLong would turn SQL NULL into 0. For
        // example, a row (3, 7, NULL) gives endpointId null, so getEndpoint later loads with a
        // null key rather than key 0.
        MeetingEndpoint_ entity = new MeetingEndpoint_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // meetingId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // endpointId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeetingEndpoint_ entity, int offset) {
        // Overwrites the fields of an existing object from the same offsets as the constructing
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndpointId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MeetingEndpoint_ entity, long rowId) {
        // Writes the SQLite row id back, so the inserted object now carries the key it was stored
        // under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeetingEndpoint_ entity) {
        // A null entity returns a null key instead of throwing.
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
    
    /** Internal query to resolve the "endpoints" to-many relationship of RestMeeting_. */
    public List<MeetingEndpoint_> _queryRestMeeting__Endpoints(Long meetingId) {
        // Only one thread at a time can test and build the shared query, so it is built once even
        // on concurrent first calls.
        synchronized (this) {
            if (restMeeting__EndpointsQuery == null) {
                QueryBuilder<MeetingEndpoint_> queryBuilder = queryBuilder();
                // Built once with a placeholder; the meeting id is bound as a parameter below.
                queryBuilder.where(Properties.MeetingId.eq(null));
                restMeeting__EndpointsQuery = queryBuilder.build();
            }
        }
        // The query copy for the current thread carries its own parameter values, so threads do
        // not overwrite each other's meeting id.
        Query<MeetingEndpoint_> query = restMeeting__EndpointsQuery.forCurrentThread();
        // Fills the single placeholder from eq(null). For example, meetingId 8 lists every row
        // whose MEETING_ID is 8.
        query.setParameter(0, meetingId);
        return query.list();
    }

}
