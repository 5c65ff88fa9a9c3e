/*
 * Maps RestEndpoint_ objects to and from the SQLite table REST_ENDPOINT_ through greenDAO's
 * AbstractDao, which calls the overridden hooks here when it inserts, loads or updates rows.
 * createTable and dropTable manage the schema, bindValues copies an entity's 33 fields into a
 * prepared statement, and readKey and both readEntity methods turn a cursor row back into an id or
 * an entity. Four numbering schemes must stay in step: Property ordinals 0 to 32, the column order
 * in createTable, bind indexes 1 to 33, and cursor offsets offset+0 to offset+32. Nulls travel
 * both ways as SQL NULL, and Boolean fields are stored as INTEGER 0 or 1. After an insert,
 * updateKeyAfterInsert writes the SQLite row id back into the entity.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REST_ENDPOINT_".
*/
public class RestEndpoint_Dao extends AbstractDao<RestEndpoint_, Long> {

    /**
     * The SQL in createTable and dropTable spells out this same table name instead of using the
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "REST_ENDPOINT_";

    /**
     * Properties of entity RestEndpoint_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, entity property name, primary-key flag and
         * column name. Id is the only property flagged as primary key and maps to the column
         * "_id". Each ordinal equals that property's cursor offset in readEntity and is one less
         * than its bind index in bindValues. Id is ordinal 0 and bind index 1, and ImageURL is
         * ordinal 32 and bind index 33.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Ip = new Property(3, String.class, "ip", false, "IP");
        /**
         * Boolean properties such as this one live in INTEGER columns, so queries on them compare
         * against 0 and 1.
         */
        public final static Property Available = new Property(4, Boolean.class, "available", false, "AVAILABLE");
        public final static Property OrgId = new Property(5, Integer.class, "orgId", false, "ORG_ID");
        public final static Property OrgName = new Property(6, String.class, "orgName", false, "ORG_NAME");
        public final static Property UnitId = new Property(7, Integer.class, "unitId", false, "UNIT_ID");
        public final static Property UnitName = new Property(8, String.class, "unitName", false, "UNIT_NAME");
        public final static Property InPrimaryVS = new Property(9, Boolean.class, "inPrimaryVS", false, "IN_PRIMARY_VS");
        /**
         * The column name here must match the string in createTable exactly, including the
         * spelling PRIMARY_VSSORT_INDEX.
         */
        public final static Property PrimaryVSSortIndex = new Property(10, Integer.class, "primaryVSSortIndex", false, "PRIMARY_VSSORT_INDEX");
        public final static Property InSecondaryVS = new Property(11, Boolean.class, "inSecondaryVS", false, "IN_SECONDARY_VS");
        public final static Property SecondaryVSSortIndex = new Property(12, Integer.class, "secondaryVSSortIndex", false, "SECONDARY_VSSORT_INDEX");
        public final static Property SortIndex = new Property(13, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property E164 = new Property(14, String.class, "e164", false, "E164");
        public final static Property CallType = new Property(15, String.class, "callType", false, "CALL_TYPE");
        public final static Property CallNumber = new Property(16, String.class, "callNumber", false, "CALL_NUMBER");
        public final static Property OutwardType = new Property(17, String.class, "outwardType", false, "OUTWARD_TYPE");
        public final static Property Master = new Property(18, Boolean.class, "master", false, "MASTER");
        public final static Property SipUrl = new Property(19, String.class, "sipUrl", false, "SIP_URL");
        public final static Property DeviceStatus = new Property(20, String.class, "deviceStatus", false, "DEVICE_STATUS");
        public final static Property AdminId = new Property(21, String.class, "adminId", false, "ADMIN_ID");
        public final static Property AdminPassword = new Property(22, String.class, "adminPassword", false, "ADMIN_PASSWORD");
        public final static Property DeviceName = new Property(23, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Description = new Property(24, String.class, "description", false, "DESCRIPTION");
        public final static Property SerialNumber = new Property(25, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property SoftwareVersion = new Property(26, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
        public final static Property CallSpeed = new Property(27, Integer.class, "callSpeed", false, "CALL_SPEED");
        public final static Property Contact = new Property(28, String.class, "contact", false, "CONTACT");
        public final static Property ContactEmail = new Property(29, String.class, "contactEmail", false, "CONTACT_EMAIL");
        public final static Property ContactPhone = new Property(30, String.class, "contactPhone", false, "CONTACT_PHONE");
        public final static Property UserCapacity = new Property(31, Integer.class, "userCapacity", false, "USER_CAPACITY");
        public final static Property ImageURL = new Property(32, String.class, "imageURL", false, "IMAGE_URL");
    }


    /**
     * Hands the config to AbstractDao without a DaoSession.
     */
    public RestEndpoint_Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes a DaoSession to AbstractDao.
     */
    public RestEndpoint_Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the added IF NOT EXISTS makes the call a no-op on a database
        // that already has the table. When it is false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Property ordinal order, 0 to 32. Because "_id" is declared
        // INTEGER PRIMARY KEY, SQLite treats it as the rowid, so an insert that leaves it NULL
        // gets a generated id. Every other column is nullable, which matches the boxed field
        // types.
        db.execSQL("CREATE TABLE " + constraint + "\"REST_ENDPOINT_\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"IP\" TEXT," + // 3: ip
                "\"AVAILABLE\" INTEGER," + // 4: available
                "\"ORG_ID\" INTEGER," + // 5: orgId
                "\"ORG_NAME\" TEXT," + // 6: orgName
                "\"UNIT_ID\" INTEGER," + // 7: unitId
                "\"UNIT_NAME\" TEXT," + // 8: unitName
                "\"IN_PRIMARY_VS\" INTEGER," + // 9: inPrimaryVS
                "\"PRIMARY_VSSORT_INDEX\" INTEGER," + // 10: primaryVSSortIndex
                "\"IN_SECONDARY_VS\" INTEGER," + // 11: inSecondaryVS
                "\"SECONDARY_VSSORT_INDEX\" INTEGER," + // 12: secondaryVSSortIndex
                "\"SORT_INDEX\" INTEGER," + // 13: sortIndex
                "\"E164\" TEXT," + // 14: e164
                "\"CALL_TYPE\" TEXT," + // 15: callType
                "\"CALL_NUMBER\" TEXT," + // 16: callNumber
                "\"OUTWARD_TYPE\" TEXT," + // 17: outwardType
                "\"MASTER\" INTEGER," + // 18: master
                "\"SIP_URL\" TEXT," + // 19: sipUrl
                "\"DEVICE_STATUS\" TEXT," + // 20: deviceStatus
                "\"ADMIN_ID\" TEXT," + // 21: adminId
                "\"ADMIN_PASSWORD\" TEXT," + // 22: adminPassword
                "\"DEVICE_NAME\" TEXT," + // 23: deviceName
                "\"DESCRIPTION\" TEXT," + // 24: description
                "\"SERIAL_NUMBER\" TEXT," + // 25: serialNumber
                "\"SOFTWARE_VERSION\" TEXT," + // 26: softwareVersion
                "\"CALL_SPEED\" INTEGER," + // 27: callSpeed
                "\"CONTACT\" TEXT," + // 28: contact
                "\"CONTACT_EMAIL\" TEXT," + // 29: contactEmail
                "\"CONTACT_PHONE\" TEXT," + // 30: contactPhone
                "\"USER_CAPACITY\" INTEGER," + // 31: userCapacity
                "\"IMAGE_URL\" TEXT);"); // 32: imageURL
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_ENDPOINT_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestEndpoint_ entity) {
        // AbstractDao reuses prepared statements, and every null field below is skipped instead of
        // bound. Without this clear, a slot skipped for this entity would keep the value bound for
        // the previous entity. With it, skipped slots are NULL.
        stmt.clearBindings();
 
        // A null id stays unbound (NULL), so SQLite assigns the next rowid on insert, and
        // updateKeyAfterInsert then copies that id into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(4, ip);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // Boolean fields are written as 1 for true and 0 for false. readEntity turns any
            // nonzero value back into true.
            stmt.bindLong(5, available ? 1L: 0L);
        }
 
        Integer orgId = entity.getOrgId();
        if (orgId != null) {
            // Integer fields are widened to long for bindLong, so every int value fits.
            stmt.bindLong(6, orgId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(7, orgName);
        }
 
        Integer unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(8, unitId);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(9, unitName);
        }
 
        Boolean inPrimaryVS = entity.getInPrimaryVS();
        if (inPrimaryVS != null) {
            stmt.bindLong(10, inPrimaryVS ? 1L: 0L);
        }
 
        Integer primaryVSSortIndex = entity.getPrimaryVSSortIndex();
        if (primaryVSSortIndex != null) {
            // The bind index is the Property ordinal plus one. primaryVSSortIndex is ordinal 10,
            // so it binds at 11.
            stmt.bindLong(11, primaryVSSortIndex);
        }
 
        Boolean inSecondaryVS = entity.getInSecondaryVS();
        if (inSecondaryVS != null) {
            stmt.bindLong(12, inSecondaryVS ? 1L: 0L);
        }
 
        Integer secondaryVSSortIndex = entity.getSecondaryVSSortIndex();
        if (secondaryVSSortIndex != null) {
            stmt.bindLong(13, secondaryVSSortIndex);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(14, sortIndex);
        }
 
        String e164 = entity.getE164();
        if (e164 != null) {
            stmt.bindString(15, e164);
        }
 
        String callType = entity.getCallType();
        if (callType != null) {
            stmt.bindString(16, callType);
        }
 
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(17, callNumber);
        }
 
        String outwardType = entity.getOutwardType();
        if (outwardType != null) {
            stmt.bindString(18, outwardType);
        }
 
        Boolean master = entity.getMaster();
        if (master != null) {
            // master is converted like the other Boolean fields: true binds 1, false binds 0 and
            // null is left as NULL.
            stmt.bindLong(19, master ? 1L: 0L);
        }
 
        String sipUrl = entity.getSipUrl();
        if (sipUrl != null) {
            stmt.bindString(20, sipUrl);
        }
 
        String deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(21, deviceStatus);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(22, adminId);
        }
 
        String adminPassword = entity.getAdminPassword();
        if (adminPassword != null) {
            stmt.bindString(23, adminPassword);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(24, deviceName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(25, description);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(26, serialNumber);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(27, softwareVersion);
        }
 
        Integer callSpeed = entity.getCallSpeed();
        if (callSpeed != null) {
            // callSpeed, ordinal 27, binds at index 28 as a long.
            stmt.bindLong(28, callSpeed);
        }
 
        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(29, contact);
        }
 
        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(30, contactEmail);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(31, contactPhone);
        }
 
        Integer userCapacity = entity.getUserCapacity();
        if (userCapacity != null) {
            stmt.bindLong(32, userCapacity);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            // imageURL is the last column, ordinal 32, so it binds at index 33. A new property
            // would need its own bind step at index 34 and matching changes in createTable,
            // Properties and both readEntity methods.
            stmt.bindString(33, imageURL);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset+0. It returns null when that column is NULL instead
        // of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestEndpoint_ readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the same code works
        // when the row's columns do not begin at index 0. Each argument checks isNull first,
        // because Cursor getters turn NULL into 0 or a null string, and that would make a stored
        // NULL number read back as 0. The arguments are positional and must stay in the
        // RestEndpoint_ constructor's parameter order.
        RestEndpoint_ entity = new RestEndpoint_(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ip
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // available
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // unitId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // unitName
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // inPrimaryVS
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // primaryVSSortIndex
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // inSecondaryVS
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // secondaryVSSortIndex
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sortIndex
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // e164
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // callType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // callNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // outwardType
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // master
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sipUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // deviceStatus
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // adminId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // adminPassword
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // deviceName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // description
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // serialNumber
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // softwareVersion
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // callSpeed
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // contact
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // contactEmail
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // contactPhone
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // userCapacity
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // imageURL
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestEndpoint_ entity, int offset) {
        // Refills an existing entity in place with the same offsets and null handling as the
        // constructor-based overload. A NULL column sets the field to null and overwrites whatever
        // value the object held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Same Boolean decoding as above: nonzero is true, zero is false, NULL is null.
        entity.setAvailable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setOrgId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOrgName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnitId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnitName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setInPrimaryVS(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPrimaryVSSortIndex(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInSecondaryVS(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSecondaryVSSortIndex(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSortIndex(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setE164(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCallType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCallNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOutwardType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMaster(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setSipUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDeviceStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAdminId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAdminPassword(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDeviceName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDescription(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSerialNumber(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSoftwareVersion(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCallSpeed(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setContact(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setContactEmail(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setContactPhone(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUserCapacity(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        // Last column, offset+32. This overload must be kept in step with the constructor-based
        // readEntity above.
        entity.setImageURL(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestEndpoint_ entity, long rowId) {
        // rowId is the value returned by the insert. Storing it in the entity means getKey returns
        // the real key afterward. For example, an entity inserted with a null id that SQLite gives
        // row 7 leaves here with id 7, and 7 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestEndpoint_ entity) {
        // A null entity gives a null key instead of throwing. An entity that has not been inserted
        // yet, with a null id, also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity type can be updated in place.
        return true;
    }

}
