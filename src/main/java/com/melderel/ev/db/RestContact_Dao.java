/*
 * Maps RestContact_ objects to and from the REST_CONTACT_ SQLite table for greenDAO's AbstractDao
 * base class. Its seven columns keep one order across the Properties ordinals, the CREATE TABLE
 * columns, the 1-based bind indexes and the 0-based cursor offsets, so a new or moved field must
 * be changed in each place. Null fields are left unbound on write, and NULL columns come back as
 * null. The _id column serves as the entity key and is written into the entity after each insert,
 * while userId is an ordinary INTEGER column with no key role.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REST_CONTACT_".
*/
public class RestContact_Dao extends AbstractDao<RestContact_, Long> {

    public static final String TABLENAME = "REST_CONTACT_";

    /**
     * Properties of entity RestContact_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column's position for both createTable and readEntity. Only Id has
         * the primary-key flag set to true, mapped to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property CallNumber = new Property(4, String.class, "callNumber", false, "CALL_NUMBER");
        public final static Property ImageURL = new Property(5, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
    }

    public RestContact_Dao(DaoConfig config) {
        super(config);
    }
    
    public RestContact_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // again on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so leaving id unbound on
        // insert lets SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"REST_CONTACT_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"CALL_NUMBER\" TEXT," + // 4: callNumber
                "\"IMAGE_URL\" TEXT," + // 5: imageURL
                "\"STATUS\" TEXT);"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_CONTACT_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestContact_ entity) {
        // The compiled statement is reused. Clearing it first makes every parameter skipped below
        // bind as NULL rather than keep the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the Property ordinal plus one: id (ordinal 0) goes to 1 and
            // status (ordinal 6) goes to 7.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is widened to long for binding and read back with getInt. A stored value
            // therefore round-trips unchanged only while it stays within int range.
            stmt.bindLong(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            // A null name leaves parameter 3 unbound, so the row stores NULL. An empty string is
            // bound as is and is not the same as NULL.
            stmt.bindString(3, name);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(5, callNumber);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(6, imageURL);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row. The key is the first
        // of them, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestContact_ readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull before reading, because calling getInt or getString
        // on NULL would give 0 or null rather than a boxed null for every type.
        RestContact_ entity = new RestContact_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // callNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageURL
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestContact_ entity, int offset) {
        // Refills an existing instance with the same offsets as the constructor form. A NULL
        // column clears the field rather than leaving the old value in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCallNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestContact_ entity, long rowId) {
        // Storing the row id on the entity lets later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestContact_ entity) {
        // A null entity, or one whose id was never set, gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows of this table.
        return true;
    }
    
}
