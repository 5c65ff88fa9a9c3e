/*
 * Builds one database session over a single SQLiteDatabase and owns one DAO for each of nine
 * entity tables. The constructor takes each DAO's configuration from a shared map, gives a copy of
 * it an identity scope of the requested type, builds the DAO around that copy with this session as
 * owner, and registers the DAO with the base session under its entity class. The getters return
 * these same DAO instances. Link entities such as MeetingContact_ keep a reference to this session
 * and use these getters to load the row they point to.
 */
package com.melderel.ev.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configurations, one per table. Each one has to be ready before the DAO that
     * takes it is built further down the constructor.
     */
    private final DaoConfig restMeeting_DaoConfig;
    private final DaoConfig restEndpoint_DaoConfig;
    private final DaoConfig restUser_DaoConfig;
    private final DaoConfig restContact_DaoConfig;
    private final DaoConfig restCallRow_DaoConfig;
    private final DaoConfig restAvatar_DaoConfig;
    private final DaoConfig meetingContact_DaoConfig;
    private final DaoConfig meetingUser_DaoConfig;
    private final DaoConfig meetingEndpoint_DaoConfig;

    /**
     * Built once in the constructor and shared by every caller of this session. The getters below
     * return these exact objects, not new ones.
     */
    private final RestMeeting_Dao restMeeting_Dao;
    private final RestEndpoint_Dao restEndpoint_Dao;
    private final RestUser_Dao restUser_Dao;
    private final RestContact_Dao restContact_Dao;
    private final RestCallRow_Dao restCallRow_Dao;
    private final RestAvatar_Dao restAvatar_Dao;
    private final MeetingContact_Dao meetingContact_Dao;
    private final MeetingUser_Dao meetingUser_Dao;
    private final MeetingEndpoint_Dao meetingEndpoint_Dao;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes read below. A missing entry
     * makes get return null, and the clone call then throws NullPointerException. The same type is
     * applied to every config, so all DAOs of one session use the same kind of identity scope.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope is called on the clone and not on the map's entry, so the shared entry
        // is left as it was for later sessions. The same two steps repeat for each table.
        restMeeting_DaoConfig = daoConfigMap.get(RestMeeting_Dao.class).clone();
        restMeeting_DaoConfig.initIdentityScope(type);

        restEndpoint_DaoConfig = daoConfigMap.get(RestEndpoint_Dao.class).clone();
        restEndpoint_DaoConfig.initIdentityScope(type);

        restUser_DaoConfig = daoConfigMap.get(RestUser_Dao.class).clone();
        restUser_DaoConfig.initIdentityScope(type);

        restContact_DaoConfig = daoConfigMap.get(RestContact_Dao.class).clone();
        restContact_DaoConfig.initIdentityScope(type);

        restCallRow_DaoConfig = daoConfigMap.get(RestCallRow_Dao.class).clone();
        restCallRow_DaoConfig.initIdentityScope(type);

        restAvatar_DaoConfig = daoConfigMap.get(RestAvatar_Dao.class).clone();
        restAvatar_DaoConfig.initIdentityScope(type);

        meetingContact_DaoConfig = daoConfigMap.get(MeetingContact_Dao.class).clone();
        meetingContact_DaoConfig.initIdentityScope(type);

        meetingUser_DaoConfig = daoConfigMap.get(MeetingUser_Dao.class).clone();
        meetingUser_DaoConfig.initIdentityScope(type);

        meetingEndpoint_DaoConfig = daoConfigMap.get(MeetingEndpoint_Dao.class).clone();
        meetingEndpoint_DaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has its identity scope. It receives this session
        // so that entities it loads can resolve their relations through it.
        restMeeting_Dao = new RestMeeting_Dao(restMeeting_DaoConfig, this);
        restEndpoint_Dao = new RestEndpoint_Dao(restEndpoint_DaoConfig, this);
        restUser_Dao = new RestUser_Dao(restUser_DaoConfig, this);
        restContact_Dao = new RestContact_Dao(restContact_DaoConfig, this);
        restCallRow_Dao = new RestCallRow_Dao(restCallRow_DaoConfig, this);
        restAvatar_Dao = new RestAvatar_Dao(restAvatar_DaoConfig, this);
        meetingContact_Dao = new MeetingContact_Dao(meetingContact_DaoConfig, this);
        meetingUser_Dao = new MeetingUser_Dao(meetingUser_DaoConfig, this);
        meetingEndpoint_Dao = new MeetingEndpoint_Dao(meetingEndpoint_DaoConfig, this);

        // The generic insert, delete, deleteAll and queryBuilder calls find their DAO by entity class.
        registerDao(RestMeeting_.class, restMeeting_Dao);
        registerDao(RestEndpoint_.class, restEndpoint_Dao);
        registerDao(RestUser_.class, restUser_Dao);
        registerDao(RestContact_.class, restContact_Dao);
        registerDao(RestCallRow_.class, restCallRow_Dao);
        registerDao(RestAvatar_.class, restAvatar_Dao);
        registerDao(MeetingContact_.class, meetingContact_Dao);
        registerDao(MeetingUser_.class, meetingUser_Dao);
        registerDao(MeetingEndpoint_.class, meetingEndpoint_Dao);
    }

    /**
     * Returns the instance created in the constructor. MeetingEndpoint_.getEndpoint calls this to
     * load the endpoint named by its endpointId.
     */
    public RestEndpoint_Dao getRestEndpoint_Dao() {
        return restEndpoint_Dao;
    }

    public RestUser_Dao getRestUser_Dao() {
        return restUser_Dao;
    }

    /**
     * MeetingContact_.getContact calls this to load the contact row that matches its contactId.
     */
    public RestContact_Dao getRestContact_Dao() {
        return restContact_Dao;
    }

    public RestCallRow_Dao getRestCallRow_Dao() {
        return restCallRow_Dao;
    }

    public MeetingContact_Dao getMeetingContact_Dao() {
        return meetingContact_Dao;
    }

    /**
     * MeetingUser_.getUser calls this to load the user row that matches its userId.
     */
    public MeetingUser_Dao getMeetingUser_Dao() {
        return meetingUser_Dao;
    }

    public MeetingEndpoint_Dao getMeetingEndpoint_Dao() {
        return meetingEndpoint_Dao;
    }

}
