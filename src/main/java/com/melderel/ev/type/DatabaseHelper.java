package com.melderel.ev.type;

import android.content.Context;

import com.melderel.ev.db.DaoMaster;
import com.melderel.ev.db.DaoSession;

import org.apache.log4j.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Opens one greenDAO database per DatabaseType and hands out its session. A session is opened
 * on first use and kept until close(), which the logout path calls. Each database holds every
 * table of the schema; the type only decides which file the data lives in.
 */
public class DatabaseHelper {

    private static Logger LOG = Logger.getLogger(DatabaseHelper.class);

    public enum DatabaseType {
        CONFERENCE_LIST("conference_list.db"),
        CONTACT_LIST("contact_list.db"),
        AVATAR_LIST("avatar_list.db"),
        CALL_RECORD_LIST("call_record_list.db"),
        ;

        private String dbName;

        private DatabaseType(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }

    /**
     * Helpers are kept only so close() can close them; an EnumMap holds at most one per type.
     */
    private static final Map<DatabaseType, DaoMaster.DevOpenHelper> helpers = new EnumMap<>(DatabaseType.class);
    private static final Map<DatabaseType, DaoSession> sessions = new EnumMap<>(DatabaseType.class);
    /**
     * The application context the open databases belong to. A different one (a new process
     * state, as between test runs) closes them all, since their files may be gone.
     */
    private static Context appContext;

    private DatabaseHelper() {
    }

    public static synchronized DaoSession getSession(Context context, DatabaseType type) {
        // Falls back to the given context when it has no application context, so callers may pass
        // any context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Comparing application contexts lets all activities of one process share the open
        // sessions.
        if (appContext != app) {
            close();
            appContext = app;
        }
        DaoSession session = sessions.get(type);
        if (session == null) {
            LOG.info("getSession: open " + type.getDbName());
            // With greenDAO's DevOpenHelper, a schema version change drops and recreates every
            // table of this file, so its stored rows are lost.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, type.getDbName(), null);
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
            // Helper and session are stored only after the database has opened. A failure above
            // leaves both maps unchanged, and the next call tries again.
            helpers.put(type, helper);
            sessions.put(type, session);
        }
        return session;
    }

    /**
     * Closes every open database. The next getSession opens its database again.
     */
    public static synchronized void close() {
        for (DaoMaster.DevOpenHelper helper : helpers.values()) {
            helper.close();
        }
        // A session is unusable once its helper is closed, so both maps are cleared together.
        helpers.clear();
        sessions.clear();
        appContext = null;
    }
}
