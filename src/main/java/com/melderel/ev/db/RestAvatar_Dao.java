/*
 * Reads and writes RestAvatar_ objects in the REST_AVATAR_ SQLite table. The table has three
 * columns: the integer _id key, URL text and a LAST_MODIFIED_TIME integer. bindValues fills insert
 * and update statements by position, and both readEntity methods read the same positions back from
 * a cursor, so the column order, the Properties ordinals and the bind indexes must agree. Unlike
 * the meeting link DAOs, it keeps no session field and defines no relation query.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REST_AVATAR_".
*/
public class RestAvatar_Dao extends AbstractDao<RestAvatar_, Long> {

    public static final String TABLENAME = "REST_AVATAR_";

    /**
     * Properties of entity RestAvatar_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 2 match the cursor offsets used in readEntity. Url is the only
         * text-typed property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property LastModifiedTime = new Property(2, Long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
    }

    public RestAvatar_Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is only passed to the base class. It is not attached to entities because
     * RestAvatar_ holds no relation to resolve.
     */
    public RestAvatar_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement adds IF NOT EXISTS so an existing table is left
        // in place instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REST_AVATAR_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"LAST_MODIFIED_TIME\" INTEGER);"); // 2: lastModifiedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_AVATAR_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestAvatar_ entity) {
        // The statement is reused, so clearing it makes any unset slot below bind as NULL rather
        // than keep the previous avatar's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // url is bound with bindString because its column is TEXT. A null url leaves index 2
            // unbound, which after clearBindings stores NULL.
            stmt.bindString(2, url);
        }
 
        Long lastModifiedTime = entity.getLastModifiedTime();
        if (lastModifiedTime != null) {
            stmt.bindLong(3, lastModifiedTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestAvatar_ readEntity(Cursor cursor, int offset) {
        // getString and getLong are called only for non-NULL columns, so a row with a NULL
        // LAST_MODIFIED_TIME gives lastModifiedTime null, not 0.
        RestAvatar_ entity = new RestAvatar_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // lastModifiedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestAvatar_ entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastModifiedTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestAvatar_ entity, long rowId) {
        // Puts the SQLite row id into the entity, so an avatar inserted with a null id now carries
        // its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestAvatar_ entity) {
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
    
}
