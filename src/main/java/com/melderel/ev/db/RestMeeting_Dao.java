/*
 * Maps meeting records between RestMeeting_ objects and the SQLite table REST_MEETING_ using
 * greenDAO's AbstractDao, and adds "deep" loads that fetch each meeting together with its
 * applicant user in one joined query. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes in bindValues (ordinal plus one) and the cursor offsets in readEntity all follow
 * the same 0 to 35 column order, so adding or moving a column means changing all four in step.
 * Deep loads build one cached SELECT that places the user columns after the meeting columns, then
 * split each cursor row at that boundary.
 */
package com.melderel.ev.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "REST_MEETING_".
*/
public class RestMeeting_Dao extends AbstractDao<RestMeeting_, Long> {

    /**
     * Table name used in the CREATE and DROP statements; the deep SELECT repeats it as a literal,
     * so a rename must change those strings too.
     */
    public static final String TABLENAME = "REST_MEETING_";

    /**
     * Properties of entity RestMeeting_.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make "_id" the key column that readKey reads at
         * offset+0 and that loadDeep matches in its WHERE clause.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(2, Long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(3, Long.class, "duration", false, "DURATION");
        /**
         * The primitive long type goes with the NOT NULL column: bindValues binds it with no null
         * check, readEntity reads it with no isNull test, and the deep query joins on this column
         * to the user table's "_id".
         */
        public final static Property ApplicantId = new Property(4, long.class, "applicantId", false, "APPLICANT_ID");
        public final static Property MasterEndpointId = new Property(5, Integer.class, "masterEndpointId", false, "MASTER_ENDPOINT_ID");
        public final static Property MasterEndpointName = new Property(6, String.class, "masterEndpointName", false, "MASTER_ENDPOINT_NAME");
        public final static Property Layout = new Property(7, String.class, "layout", false, "LAYOUT");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        /**
         * Boolean properties are stored as INTEGER columns: bindValues writes 1 or 0 and
         * readEntity turns any nonzero short back into true.
         */
        public final static Property AutoRedialing = new Property(9, Boolean.class, "autoRedialing", false, "AUTO_REDIALING");
        public final static Property ConfPassword = new Property(10, String.class, "confPassword", false, "CONF_PASSWORD");
        public final static Property NumericId = new Property(11, Integer.class, "numericId", false, "NUMERIC_ID");
        public final static Property ConfTemplate = new Property(12, Boolean.class, "confTemplate", false, "CONF_TEMPLATE");
        public final static Property PrivateTemplate = new Property(13, Boolean.class, "privateTemplate", false, "PRIVATE_TEMPLATE");
        public final static Property StatusInfo = new Property(14, String.class, "statusInfo", false, "STATUS_INFO");
        public final static Property GroupId = new Property(15, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(16, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ConfType = new Property(17, String.class, "confType", false, "CONF_TYPE");
        public final static Property Remarks = new Property(18, String.class, "remarks", false, "REMARKS");
        public final static Property UnitId = new Property(19, Integer.class, "unitId", false, "UNIT_ID");
        public final static Property UnitName = new Property(20, String.class, "unitName", false, "UNIT_NAME");
        public final static Property DepartmentId = new Property(21, Integer.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property DepartName = new Property(22, String.class, "departName", false, "DEPART_NAME");
        public final static Property Contact = new Property(23, String.class, "contact", false, "CONTACT");
        public final static Property ContactPhone = new Property(24, String.class, "contactPhone", false, "CONTACT_PHONE");
        public final static Property MaxBandwidth = new Property(25, Integer.class, "maxBandwidth", false, "MAX_BANDWIDTH");
        public final static Property EnableRecording = new Property(26, Boolean.class, "enableRecording", false, "ENABLE_RECORDING");
        public final static Property MessageOverlayEnabled = new Property(27, Boolean.class, "messageOverlayEnabled", false, "MESSAGE_OVERLAY_ENABLED");
        public final static Property MessageOverlayContent = new Property(28, String.class, "messageOverlayContent", false, "MESSAGE_OVERLAY_CONTENT");
        public final static Property MessageOverlayDisplayDuration = new Property(29, Integer.class, "messageOverlayDisplayDuration", false, "MESSAGE_OVERLAY_DISPLAY_DURATION");
        public final static Property MessageOverlayTransparency = new Property(30, Integer.class, "messageOverlayTransparency", false, "MESSAGE_OVERLAY_TRANSPARENCY");
        public final static Property MessageOverlaySpeed = new Property(31, String.class, "messageOverlaySpeed", false, "MESSAGE_OVERLAY_SPEED");
        public final static Property MessageOverlayColor = new Property(32, String.class, "messageOverlayColor", false, "MESSAGE_OVERLAY_COLOR");
        public final static Property MessageOverlayFontSize = new Property(33, String.class, "messageOverlayFontSize", false, "MESSAGE_OVERLAY_FONT_SIZE");
        public final static Property MessageOverlayPosition = new Property(34, String.class, "messageOverlayPosition", false, "MESSAGE_OVERLAY_POSITION");
        /**
         * The last ordinal is 35, so there are 36 columns, and getAllColumns().length is the
         * offset where the joined user columns begin in a deep query.
         */
        public final static Property LastModifiedTime = new Property(35, Long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep and loadCurrentDeep call methods on
     * it, so deep loads need the DAO to be built with a session.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on the first call to getSelectDeep and reused after that.
     */
    private String selectDeep;

    /**
     * With this constructor daoSession stays null, so attachEntity passes null to each entity and
     * the deep query methods cannot run.
     */
    public RestMeeting_Dao(DaoConfig config) {
        super(config);
    }
    
    public RestMeeting_Dao(DaoConfig config, DaoSession daoSession) {
        // The session goes to the superclass and is also kept here for attachEntity and the
        // deep-join helpers.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating it a second time makes SQLite throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with a null
        // id gets a key assigned, which updateKeyAfterInsert then writes back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"REST_MEETING_\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"START_TIME\" INTEGER," + // 2: startTime
                "\"DURATION\" INTEGER," + // 3: duration
                "\"APPLICANT_ID\" INTEGER NOT NULL ," + // 4: applicantId
                "\"MASTER_ENDPOINT_ID\" INTEGER," + // 5: masterEndpointId
                "\"MASTER_ENDPOINT_NAME\" TEXT," + // 6: masterEndpointName
                "\"LAYOUT\" TEXT," + // 7: layout
                "\"STATUS\" TEXT," + // 8: status
                "\"AUTO_REDIALING\" INTEGER," + // 9: autoRedialing
                "\"CONF_PASSWORD\" TEXT," + // 10: confPassword
                "\"NUMERIC_ID\" INTEGER," + // 11: numericId
                "\"CONF_TEMPLATE\" INTEGER," + // 12: confTemplate
                "\"PRIVATE_TEMPLATE\" INTEGER," + // 13: privateTemplate
                "\"STATUS_INFO\" TEXT," + // 14: statusInfo
                "\"GROUP_ID\" INTEGER," + // 15: groupId
                "\"GROUP_NAME\" TEXT," + // 16: groupName
                "\"CONF_TYPE\" TEXT," + // 17: confType
                "\"REMARKS\" TEXT," + // 18: remarks
                "\"UNIT_ID\" INTEGER," + // 19: unitId
                "\"UNIT_NAME\" TEXT," + // 20: unitName
                "\"DEPARTMENT_ID\" INTEGER," + // 21: departmentId
                "\"DEPART_NAME\" TEXT," + // 22: departName
                "\"CONTACT\" TEXT," + // 23: contact
                "\"CONTACT_PHONE\" TEXT," + // 24: contactPhone
                "\"MAX_BANDWIDTH\" INTEGER," + // 25: maxBandwidth
                "\"ENABLE_RECORDING\" INTEGER," + // 26: enableRecording
                "\"MESSAGE_OVERLAY_ENABLED\" INTEGER," + // 27: messageOverlayEnabled
                "\"MESSAGE_OVERLAY_CONTENT\" TEXT," + // 28: messageOverlayContent
                "\"MESSAGE_OVERLAY_DISPLAY_DURATION\" INTEGER," + // 29: messageOverlayDisplayDuration
                "\"MESSAGE_OVERLAY_TRANSPARENCY\" INTEGER," + // 30: messageOverlayTransparency
                "\"MESSAGE_OVERLAY_SPEED\" TEXT," + // 31: messageOverlaySpeed
                "\"MESSAGE_OVERLAY_COLOR\" TEXT," + // 32: messageOverlayColor
                "\"MESSAGE_OVERLAY_FONT_SIZE\" TEXT," + // 33: messageOverlayFontSize
                "\"MESSAGE_OVERLAY_POSITION\" TEXT," + // 34: messageOverlayPosition
                "\"LAST_MODIFIED_TIME\" INTEGER);"); // 35: lastModifiedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite throw; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REST_MEETING_\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestMeeting_ entity) {
        // The compiled statement is reused for one entity after another, and a nullable field that
        // is null is simply not bound below. Clearing first makes those parameters NULL; without
        // it a value left over from the previous entity would be written instead.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the rowid, for example
        // 7, and updateKeyAfterInsert stores 7 in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(3, startTime);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        // Bound with no null check because getApplicantId returns a primitive and the column is
        // NOT NULL.
        stmt.bindLong(5, entity.getApplicantId());
 
        Integer masterEndpointId = entity.getMasterEndpointId();
        if (masterEndpointId != null) {
            stmt.bindLong(6, masterEndpointId);
        }
 
        String masterEndpointName = entity.getMasterEndpointName();
        if (masterEndpointName != null) {
            stmt.bindString(7, masterEndpointName);
        }
 
        String layout = entity.getLayout();
        if (layout != null) {
            stmt.bindString(8, layout);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        Boolean autoRedialing = entity.getAutoRedialing();
        if (autoRedialing != null) {
            // true is stored as 1 and false as 0; the same mapping is used for each Boolean column
            // below.
            stmt.bindLong(10, autoRedialing ? 1L: 0L);
        }
 
        String confPassword = entity.getConfPassword();
        if (confPassword != null) {
            stmt.bindString(11, confPassword);
        }
 
        Integer numericId = entity.getNumericId();
        if (numericId != null) {
            stmt.bindLong(12, numericId);
        }
 
        Boolean confTemplate = entity.getConfTemplate();
        if (confTemplate != null) {
            stmt.bindLong(13, confTemplate ? 1L: 0L);
        }
 
        Boolean privateTemplate = entity.getPrivateTemplate();
        if (privateTemplate != null) {
            stmt.bindLong(14, privateTemplate ? 1L: 0L);
        }
 
        String statusInfo = entity.getStatusInfo();
        if (statusInfo != null) {
            stmt.bindString(15, statusInfo);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(16, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(17, groupName);
        }
 
        String confType = entity.getConfType();
        if (confType != null) {
            stmt.bindString(18, confType);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(19, remarks);
        }
 
        Integer unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(20, unitId);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(21, unitName);
        }
 
        Integer departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(22, departmentId);
        }
 
        String departName = entity.getDepartName();
        if (departName != null) {
            stmt.bindString(23, departName);
        }
 
        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(24, contact);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(25, contactPhone);
        }
 
        Integer maxBandwidth = entity.getMaxBandwidth();
        if (maxBandwidth != null) {
            stmt.bindLong(26, maxBandwidth);
        }
 
        Boolean enableRecording = entity.getEnableRecording();
        if (enableRecording != null) {
            stmt.bindLong(27, enableRecording ? 1L: 0L);
        }
 
        Boolean messageOverlayEnabled = entity.getMessageOverlayEnabled();
        if (messageOverlayEnabled != null) {
            stmt.bindLong(28, messageOverlayEnabled ? 1L: 0L);
        }
 
        String messageOverlayContent = entity.getMessageOverlayContent();
        if (messageOverlayContent != null) {
            stmt.bindString(29, messageOverlayContent);
        }
 
        Integer messageOverlayDisplayDuration = entity.getMessageOverlayDisplayDuration();
        if (messageOverlayDisplayDuration != null) {
            stmt.bindLong(30, messageOverlayDisplayDuration);
        }
 
        Integer messageOverlayTransparency = entity.getMessageOverlayTransparency();
        if (messageOverlayTransparency != null) {
            stmt.bindLong(31, messageOverlayTransparency);
        }
 
        String messageOverlaySpeed = entity.getMessageOverlaySpeed();
        if (messageOverlaySpeed != null) {
            stmt.bindString(32, messageOverlaySpeed);
        }
 
        String messageOverlayColor = entity.getMessageOverlayColor();
        if (messageOverlayColor != null) {
            stmt.bindString(33, messageOverlayColor);
        }
 
        String messageOverlayFontSize = entity.getMessageOverlayFontSize();
        if (messageOverlayFontSize != null) {
            stmt.bindString(34, messageOverlayFontSize);
        }
 
        String messageOverlayPosition = entity.getMessageOverlayPosition();
        if (messageOverlayPosition != null) {
            stmt.bindString(35, messageOverlayPosition);
        }
 
        Long lastModifiedTime = entity.getLastModifiedTime();
        if (lastModifiedTime != null) {
            stmt.bindLong(36, lastModifiedTime);
        }
    }

    @Override
    protected void attachEntity(RestMeeting_ entity) {
        // The superclass runs first, then the entity is given the DAO session stored by this
        // object, which is null with the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, so a key can be taken from a row without
        // building the whole entity; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestMeeting_ readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 36 consecutive columns starting at offset; offset lets the same
        // code read this table's columns when other columns come first in the row. Each nullable
        // column becomes null when SQLite holds NULL; Boolean columns are read as shorts and
        // compared with 0, so a stored 2 also reads as true.
        RestMeeting_ entity = new RestMeeting_( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // startTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // applicantId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // masterEndpointId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // masterEndpointName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // layout
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // autoRedialing
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // confPassword
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // numericId
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // confTemplate
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // privateTemplate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // statusInfo
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // groupId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // groupName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // confType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // remarks
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // unitId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // unitName
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // departmentId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // departName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // contact
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // contactPhone
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // maxBandwidth
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // enableRecording
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // messageOverlayEnabled
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // messageOverlayContent
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // messageOverlayDisplayDuration
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // messageOverlayTransparency
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // messageOverlaySpeed
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // messageOverlayColor
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // messageOverlayFontSize
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // messageOverlayPosition
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35) // lastModifiedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestMeeting_ entity, int offset) {
        // Refills an existing entity in place from the same column layout as the constructor-based
        // readEntity above; each setter is called, so a NULL column resets that field to null
        // rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // No isNull check here: this column is NOT NULL, and getLong on NULL would give 0 anyway.
        entity.setApplicantId(cursor.getLong(offset + 4));
        entity.setMasterEndpointId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMasterEndpointName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLayout(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAutoRedialing(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setConfPassword(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNumericId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setConfTemplate(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setPrivateTemplate(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setStatusInfo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGroupId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGroupName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setConfType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRemarks(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUnitId(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setUnitName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDepartmentId(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setDepartName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setContact(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setContactPhone(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMaxBandwidth(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setEnableRecording(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setMessageOverlayEnabled(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setMessageOverlayContent(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMessageOverlayDisplayDuration(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setMessageOverlayTransparency(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setMessageOverlaySpeed(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMessageOverlayColor(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setMessageOverlayFontSize(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setMessageOverlayPosition(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLastModifiedTime(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestMeeting_ entity, long rowId) {
        // Called with the rowid SQLite assigned on insert; because "_id" is the rowid, this is the
        // primary key, and the entity's id is set to it so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestMeeting_ entity) {
        // A null entity gives a null key instead of throwing; a new, unsaved entity also gives
        // null from getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the framework apply updates to existing rows of this entity type.
        return true;
    }
    
    /**
     * Joined SELECT with the meeting columns aliased T first and the user columns aliased T0 after
     * them, so in each result row columns 0 to 35 are the meeting and the rest belong to the user.
     * It ends with a space so callers can append "WHERE ..." directly.
     */
    protected String getSelectDeep() {
        // Built once and cached, since the column lists do not change while this DAO is in use.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The user columns come from the user DAO's own getAllColumns, so their order matches
            // what that DAO's readEntity expects when reading from the offset used in
            // loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T0", daoSession.getRestUser_Dao().getAllColumns());
            builder.append(" FROM REST_MEETING_ T");
            // A LEFT JOIN keeps meetings whose APPLICANT_ID has no matching user row; the T0
            // columns are then all NULL.
            builder.append(" LEFT JOIN REST_USER_ T0 ON T.\"APPLICANT_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row into a meeting and its applicant user. lock is passed on to
     * loadCurrent so that a single-row load can take the identity-scope lock itself, while bulk
     * loads that already hold it pass false.
     */
    protected RestMeeting_ loadCurrentDeep(Cursor cursor, boolean lock) {
        RestMeeting_ entity = loadCurrent(cursor, 0, lock);
        // The meeting uses columns 0 to 35, so with 36 columns this offset is 36 and the user
        // columns are read starting there.
        int offset = getAllColumns().length;

        // When the LEFT JOIN found no user, the T0 key column is NULL and greenDAO's
        // loadCurrentOther returns null.
        RestUser_ applicant = loadCurrentOther(daoSession.getRestUser_Dao(), cursor, offset);
        // The applicant is only set when a user row came back, so a missing user leaves the
        // entity's applicant reference as it was.
        if (applicant != null) {
            entity.setApplicant(applicant);
        }

        return entity;    
    }

    /**
     * Loads one meeting with its applicant by primary key, or returns null for a null key or when
     * no row matches.
     */
    public RestMeeting_ loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, because the single key
        // value below is bound to a single placeholder.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a "?" placeholder for each key column under alias T, here
        // the "_id" column, so the finished SQL is the cached SELECT followed by WHERE and that
        // test.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the Long key is passed as text, for example 42
        // becomes "42", and SQLite compares it with the integer column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because no lock is held on this path, unlike the bulk loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every exit path, including the null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RestMeeting_ objects. */
    public List<RestMeeting_> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<RestMeeting_> list = new ArrayList<RestMeeting_>(count);
        
        // An empty cursor skips the lock and returns an empty list; the cursor is not closed here,
        // so whoever passed it in must close it.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and room is reserved for
                // count entries, so each loadCurrentDeep call passes lock=false rather than
                // locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so that an exception while reading a row still
                // releases the identity-scope lock.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor for cursors this DAO opened itself, closing the cursor even if
     * reading fails.
     */
    protected List<RestMeeting_> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RestMeeting_> queryDeep(String where, String... selectionArg) {
        // where is added right after the cached SELECT's trailing space, so it must begin with a
        // keyword such as WHERE or ORDER BY and should name columns through the T (meeting) or T0
        // (user) alias. For example, "WHERE T.\"STATUS\"=?" with one argument gives the matching
        // meetings, each with its applicant.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
