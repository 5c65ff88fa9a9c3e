/*
 * Maps RestUser_ objects to and from the SQLite table REST_USER_ on top of greenDAO's AbstractDao.
 * One column order is shared everywhere: Properties gives each field an ordinal, createTable lays
 * the columns out in that order, bindValues binds field n to statement slot n plus one, and both
 * readEntity methods read cursor column offset plus n. The base class calls bindValues when
 * writing, the read methods when loading, and updateKeyAfterInsert after an insert.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REST_USER_".
*/
public class RestUser_Dao extends AbstractDao<RestUser_, Long> {

    public static final String TABLENAME = "REST_USER_";

    /**
     * Properties of entity RestUser_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the column positions used by bindValues and the read methods; only
         * Id is flagged as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Cellphone = new Property(4, String.class, "cellphone", false, "CELLPHONE");
        public final static Property Telephone = new Property(5, String.class, "telephone", false, "TELEPHONE");
        public final static Property CallNumber = new Property(6, String.class, "callNumber", false, "CALL_NUMBER");
        public final static Property ImageURL = new Property(7, String.class, "imageURL", false, "IMAGE_URL");
    }

    public RestUser_Dao(DaoConfig config) {
        super(config);
    }
    
    public RestUser_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so a row inserted with a
        // null id is given a new id by the database.
        db.execSQL("CREATE TABLE " + constraint + "\"REST_USER_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"EMAIL\" TEXT," + // 3: email
                "\"CELLPHONE\" TEXT," + // 4: cellphone
                "\"TELEPHONE\" TEXT," + // 5: telephone
                "\"CALL_NUMBER\" TEXT," + // 6: callNumber
                "\"IMAGE_URL\" TEXT);"); // 7: imageURL
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_USER_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestUser_ entity) {
        // The statement is reused across rows, so old bindings are cleared first; any field left
        // null below is then bound as SQL NULL rather than keeping the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement slots count from 1, so each field goes to its Properties ordinal plus one;
            // a null id stays unbound, which lets SQLite choose the key on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(5, cellphone);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(6, telephone);
        }
 
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(7, callNumber);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(8, imageURL);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so extra columns ahead of
        // them do not shift the read; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestUser_ readEntity(Cursor cursor, int offset) {
        // The isNull check keeps a NULL id as null instead of the 0 that getLong would return; the
        // text columns use the same pattern.
        RestUser_ entity = new RestUser_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cellphone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // telephone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // callNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // imageURL
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestUser_ entity, int offset) {
        // Overwrites every field of an existing entity from the row, so a column that is NULL in
        // the database becomes null here too.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCellphone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelephone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCallNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageURL(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestUser_ entity, long rowId) {
        // Called after an insert with SQLite's row id, which for this table is the _id value, so
        // the in-memory entity matches the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestUser_ entity) {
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
