/*
 * Maps the REST models to the database entities and back, with one static method per direction and
 * type. Writes copy fields straight into the entities, keyed by the server id. Reads go through
 * toLong, toInt and toBoolean, so a null column becomes 0 or false in the model. Reading a meeting
 * rebuilds its applicant and its contact, user and endpoint lists by following the entity's
 * relations through the link entities, using the private user and endpoint readers. Writing a
 * meeting keeps only its own columns and the applicant id.
 */
package com.melderel.ev.db;

import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestUser;

import java.util.ArrayList;

/**
 * Copies the REST models into the greenDAO entities of this package and back. Nullable entity
 * columns read back into primitive model fields as 0 or false.
 */
public class Convertor {

    /**
     * Arguments are positional, so their order must match the RestUser_ constructor; two String
     * fields swapped would still compile.
     */
    public static RestUser_ fromRestUser(RestUser dto) {
        // The server id becomes the row key, so delete and insert by entity work as an upsert.
        return new RestUser_(dto.getId(), dto.getName(), dto.getDisplayName(), dto.getEmail(),
                dto.getCellphone(), dto.getTelephone(), dto.getCallNumber(), dto.getImageURL());
    }

    /**
     * Private: reached only from fromDbMeeting, for the applicant and the users. A null id reads
     * as 0.
     */
    private static RestUser fromDbRestUser(RestUser_ entity) {
        RestUser dto = new RestUser();
        dto.setId(toLong(entity.getId()));
        dto.setName(entity.getName());
        dto.setDisplayName(entity.getDisplayName());
        dto.setEmail(entity.getEmail());
        dto.setCellphone(entity.getCellphone());
        dto.setTelephone(entity.getTelephone());
        dto.setCallNumber(entity.getCallNumber());
        dto.setImageURL(entity.getImageURL());
        return dto;
    }

    public static RestContact_ fromRestContact(RestContact dto) {
        // The int id is widened to the long row key; the other values pass through unchanged, in
        // the constructor's parameter order.
        return new RestContact_((long) dto.getId(), dto.getUserId(), dto.getName(), dto.getUserName(),
                dto.getCallNumber(), dto.getImageURL(), dto.getStatus());
    }

    public static RestContact fromDbRestContact(RestContact_ entity) {
        RestContact dto = new RestContact();
        // Long ids are narrowed with intValue: 5 stays 5, but 2147483648 would become -2147483648,
        // and a null id becomes 0.
        dto.setId(toInt(entity.getId()));
        dto.setUserId(toInt(entity.getUserId()));
        dto.setName(entity.getName());
        dto.setUserName(entity.getUserName());
        dto.setCallNumber(entity.getCallNumber());
        dto.setImageURL(entity.getImageURL());
        dto.setStatus(entity.getStatus());
        return dto;
    }

    public static RestEndpoint_ fromRestEndpoint(RestEndpoint dto) {
        // Thirty-three positional values: adding or reordering a column means editing this call in
        // exactly the constructor's order.
        return new RestEndpoint_((long) dto.getId(), dto.getType(), dto.getName(), dto.getIp(),
                dto.getAvailable(), dto.getOrgId(), dto.getOrgName(), dto.getUnitId(), dto.getUnitName(),
                dto.getInPrimaryVS(), dto.getPrimaryVSSortIndex(), dto.getInSecondaryVS(),
                dto.getSecondaryVSSortIndex(), dto.getSortIndex(), dto.getE164(), dto.getCallType(),
                dto.getCallNumber(), dto.getOutwardType(), dto.isMaster(), dto.getSipUrl(),
                dto.getDeviceStatus(), dto.getAdminId(), dto.getAdminPassword(), dto.getDeviceName(),
                dto.getDescription(), dto.getSerialNumber(), dto.getSoftwareVersion(), dto.getCallSpeed(),
                dto.getContact(), dto.getContactEmail(), dto.getContactPhone(), dto.getUserCapacity(),
                dto.getImageURL());
    }

    /**
     * Private: used only for the endpoints of a meeting. Ids, call speed and user capacity are
     * narrowed through toInt, so null reads as 0.
     */
    private static RestEndpoint fromDbRestEndpoint(RestEndpoint_ entity) {
        RestEndpoint dto = new RestEndpoint();
        dto.setId(toInt(entity.getId()));
        dto.setType(entity.getType());
        dto.setName(entity.getName());
        dto.setIp(entity.getIp());
        dto.setAvailable(entity.getAvailable());
        dto.setOrgId(toInt(entity.getOrgId()));
        dto.setOrgName(entity.getOrgName());
        dto.setUnitId(toInt(entity.getUnitId()));
        dto.setUnitName(entity.getUnitName());
        dto.setInPrimaryVS(entity.getInPrimaryVS());
        dto.setPrimaryVSSortIndex(entity.getPrimaryVSSortIndex());
        dto.setInSecondaryVS(entity.getInSecondaryVS());
        dto.setSecondaryVSSortIndex(entity.getSecondaryVSSortIndex());
        dto.setSortIndex(entity.getSortIndex());
        dto.setE164(entity.getE164());
        dto.setCallType(entity.getCallType());
        dto.setCallNumber(entity.getCallNumber());
        dto.setOutwardType(entity.getOutwardType());
        // A null master column reads as false, the same as a stored false.
        dto.setMaster(toBoolean(entity.getMaster()));
        dto.setSipUrl(entity.getSipUrl());
        dto.setDeviceStatus(entity.getDeviceStatus());
        dto.setAdminId(entity.getAdminId());
        dto.setAdminPassword(entity.getAdminPassword());
        dto.setDeviceName(entity.getDeviceName());
        dto.setDescription(entity.getDescription());
        dto.setSerialNumber(entity.getSerialNumber());
        dto.setSoftwareVersion(entity.getSoftwareVersion());
        dto.setCallSpeed(toInt(entity.getCallSpeed()));
        dto.setContact(entity.getContact());
        dto.setContactEmail(entity.getContactEmail());
        dto.setContactPhone(entity.getContactPhone());
        dto.setUserCapacity(toInt(entity.getUserCapacity()));
        dto.setImageURL(entity.getImageURL());
        return dto;
    }

    /**
     * The applicant, contacts, users and endpoints are not copied: they are stored as their own
     * rows, with the link rows written by the caller. Only the applicant's id is kept, in
     * applicantId.
     */
    public static RestMeeting_ fromRestMeeting(RestMeeting dto) {
        RestMeeting_ entity = new RestMeeting_();
        // The meeting keeps the server id as its row key, like the user in fromRestUser.
        entity.setId(dto.getId());
        entity.setName(dto.getName());
        entity.setStartTime(dto.getStartTime());
        entity.setDuration(dto.getDuration());
        // Without an applicant, applicantId keeps whatever value the new entity starts with.
        if (dto.getApplicant() != null) {
            entity.setApplicantId(dto.getApplicant().getId());
        }
        entity.setMasterEndpointId(dto.getMasterEndpointId());
        entity.setMasterEndpointName(dto.getMasterEndpointName());
        entity.setLayout(dto.getLayout());
        entity.setStatus(dto.getStatus());
        entity.setAutoRedialing(dto.getAutoRedialing());
        entity.setConfPassword(dto.getConfPassword());
        entity.setNumericId(dto.getNumericId());
        entity.setConfTemplate(dto.getConfTemplate());
        entity.setPrivateTemplate(dto.getPrivateTemplate());
        entity.setStatusInfo(dto.getStatusInfo());
        entity.setGroupId(dto.getGroupId());
        entity.setGroupName(dto.getGroupName());
        entity.setConfType(dto.getConfType());
        entity.setRemarks(dto.getRemarks());
        entity.setUnitId(dto.getUnitId());
        entity.setUnitName(dto.getUnitName());
        entity.setDepartmentId(dto.getDepartmentId());
        entity.setDepartName(dto.getDepartName());
        entity.setContact(dto.getContact());
        entity.setContactPhone(dto.getContactPhone());
        entity.setMaxBandwidth(dto.getMaxBandwidth());
        entity.setEnableRecording(dto.getEnableRecording());
        entity.setMessageOverlayEnabled(dto.getMessageOverlayEnabled());
        entity.setMessageOverlayContent(dto.getMessageOverlayContent());
        entity.setMessageOverlayDisplayDuration(dto.getMessageOverlayDisplayDuration());
        entity.setMessageOverlayTransparency(dto.getMessageOverlayTransparency());
        entity.setMessageOverlaySpeed(dto.getMessageOverlaySpeed());
        entity.setMessageOverlayColor(dto.getMessageOverlayColor());
        entity.setMessageOverlayFontSize(dto.getMessageOverlayFontSize());
        entity.setMessageOverlayPosition(dto.getMessageOverlayPosition());
        entity.setLastModifiedTime(dto.getLastModifiedTime());
        return entity;
    }

    /**
     * The entity must have been loaded through a DaoSession: the applicant and the contacts, users
     * and endpoints are read through its relations. The lists are always non-null ArrayLists;
     * a link whose target row is gone is skipped. Without a stored applicant row the applicant
     * carries only its id.
     */
    public static RestMeeting fromDbMeeting(RestMeeting_ entity) {
        RestMeeting dto = new RestMeeting();
        // Null id and time columns become 0 through toLong, e.g. a meeting stored without a start
        // time reads back with startTime 0.
        dto.setId(toLong(entity.getId()));
        dto.setName(entity.getName());
        dto.setStartTime(toLong(entity.getStartTime()));
        dto.setDuration(toLong(entity.getDuration()));
        dto.setMasterEndpointId(entity.getMasterEndpointId());
        dto.setMasterEndpointName(entity.getMasterEndpointName());
        dto.setLayout(entity.getLayout());
        dto.setStatus(entity.getStatus());
        dto.setAutoRedialing(entity.getAutoRedialing());
        dto.setConfPassword(entity.getConfPassword());
        // numericId, groupId and maxBandwidth are narrowed through toInt, so a null column reads
        // as 0.
        dto.setNumericId(toInt(entity.getNumericId()));
        dto.setConfTemplate(entity.getConfTemplate());
        dto.setPrivateTemplate(entity.getPrivateTemplate());
        dto.setStatusInfo(entity.getStatusInfo());
        dto.setGroupId(toInt(entity.getGroupId()));
        dto.setGroupName(entity.getGroupName());
        dto.setConfType(entity.getConfType());
        dto.setRemarks(entity.getRemarks());
        dto.setUnitId(entity.getUnitId());
        dto.setUnitName(entity.getUnitName());
        dto.setDepartmentId(entity.getDepartmentId());
        dto.setDepartName(entity.getDepartName());
        dto.setContact(entity.getContact());
        dto.setContactPhone(entity.getContactPhone());
        dto.setMaxBandwidth(toInt(entity.getMaxBandwidth()));
        dto.setEnableRecording(entity.getEnableRecording());
        dto.setMessageOverlayEnabled(entity.getMessageOverlayEnabled());
        dto.setMessageOverlayContent(entity.getMessageOverlayContent());
        dto.setMessageOverlayDisplayDuration(entity.getMessageOverlayDisplayDuration());
        dto.setMessageOverlayTransparency(entity.getMessageOverlayTransparency());
        dto.setMessageOverlaySpeed(entity.getMessageOverlaySpeed());
        dto.setMessageOverlayColor(entity.getMessageOverlayColor());
        dto.setMessageOverlayFontSize(entity.getMessageOverlayFontSize());
        dto.setMessageOverlayPosition(entity.getMessageOverlayPosition());
        dto.setLastModifiedTime(toLong(entity.getLastModifiedTime()));

        RestUser_ applicant = entity.getApplicant();
        if (applicant != null) {
            dto.setApplicant(fromDbRestUser(applicant));
        } else {
            // E.g. applicantId 7 with no user row 7 yields a RestUser whose id is 7 and whose
            // other fields are left at their defaults.
            RestUser applicantIdOnly = new RestUser();
            applicantIdOnly.setId(entity.getApplicantId());
            dto.setApplicant(applicantIdOnly);
        }

        // The lists cached in the entity are dropped first, so the link rows are read as they are
        // now even when the session hands back an entity that was resolved before.
        entity.resetContacts();
        entity.resetUsers();
        entity.resetEndpoints();

        ArrayList<RestContact> contacts = new ArrayList<RestContact>();
        // getContacts runs after resetContacts, so it returns the link rows as they are read now.
        for (MeetingContact_ link : entity.getContacts()) {
            RestContact_ contact = link.getContact();
            if (contact != null) {
                contacts.add(fromDbRestContact(contact));
            }
        }
        dto.setContacts(contacts);

        ArrayList<RestUser> users = new ArrayList<RestUser>();
        // E.g. three user links whose second user row was deleted give a list of two users, in
        // link order.
        for (MeetingUser_ link : entity.getUsers()) {
            RestUser_ user = link.getUser();
            if (user != null) {
                users.add(fromDbRestUser(user));
            }
        }
        dto.setUsers(users);

        ArrayList<RestEndpoint> endpoints = new ArrayList<RestEndpoint>();
        // Endpoints go through the private fromDbRestEndpoint, which is reached only from here.
        for (MeetingEndpoint_ link : entity.getEndpoints()) {
            RestEndpoint_ endpoint = link.getEndpoint();
            if (endpoint != null) {
                endpoints.add(fromDbRestEndpoint(endpoint));
            }
        }
        dto.setEndpoints(endpoints);
        return dto;
    }

    /**
     * Maps a nullable Long column to a primitive, with null giving 0.
     */
    private static long toLong(Long value) {
        return value != null ? value : 0L;
    }

    /**
     * Keeps only the low 32 bits of the Long; null gives 0.
     */
    private static int toInt(Long value) {
        return value != null ? value.intValue() : 0;
    }

    /**
     * Unboxes an Integer column, with null giving 0.
     */
    private static int toInt(Integer value) {
        return value != null ? value : 0;
    }

    /**
     * True only for a non-null TRUE.
     */
    private static boolean toBoolean(Boolean value) {
        return value != null && value;
    }
}
