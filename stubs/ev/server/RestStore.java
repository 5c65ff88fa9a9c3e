/*
 * Part of the stand-in for the conference server (which cannot be had): the data its REST API
 * keeps, in memory: the server's version and web path, each user's contacts and groups, the
 * meetings and the app versions. The accounts are in Accounts. Each operation acts for a signed-in account and answers with the
 * app's own model classes, or fails with a Failure that carries the HTTP status.
 */
package ev.server;

import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.api.model.RestUser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class RestStore {

    public static final String APPROVED = "APPROVED";
    public static final String ONGOING = "ONGOING";
    public static final String FINISHED = "FINISHED";
    public static final String DELETED = "DELETED";

    /** A refused request: the HTTP status and the text for the error body. */
    public static class Failure extends RuntimeException {
        public final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An entry of an owner's contact list, standing for the account userId. */
    private static class Contact {
        int id;
        long ownerId;
        long userId;
    }

    private static class Group {
        int id;
        long ownerId;
        String name;
        final Set<Integer> contactIds = new LinkedHashSet<>();
    }

    private static class Meeting {
        long id;
        int numericId;
        long applicantId;
        String name;
        long startTime;
        long duration;
        String layout;
        String remarks;
        int groupId = -1;
        String confPassword;
        List<Integer> contactIds = new ArrayList<>();
        String status;
        long lastModifiedTime;
        /** everyone the meeting ever concerned, who must learn of its changes */
        final Set<Long> involved = new HashSet<>();
    }

    /** A published version of the app for one platform. */
    private static class AppVersion {
        String version;
        long publishTime;
        boolean urgentUpgrade;
        /** descriptions by language ("en", "zh"...) */
        Map<String, String> descriptions = new HashMap<>();

        String fileName() {
            return "ev-" + version + ".apk";
        }
    }

    private static final RestStore INSTANCE = new RestStore();

    /** the server's version, which the engine reports to the app */
    private String serverVersion = "2.4";
    /** where the server's pages for mobile clients are, under its web address */
    private String webPathForMobile = "/mobile/";

    private final Map<Integer, Contact> contacts = new TreeMap<>();
    private final Map<Integer, Group> groups = new TreeMap<>();
    private final Map<Long, Meeting> meetings = new TreeMap<>();
    /** by platform, in lower case */
    private final Map<String, AppVersion> versions = new HashMap<>();
    private int nextContactId = 1;
    private int nextGroupId = 1;
    private long nextMeetingId = 1;
    private long lastTime;

    private RestStore() {
        Accounts.Account alice = Accounts.byName("alice");
        Accounts.Account bob = Accounts.byName("bob");
        if (alice != null && bob != null) {
            Contact aliceSelf = selfContact(alice);
            Contact aliceBob = newContact(alice.id, bob.id);
            newContact(bob.id, alice.id);
            Group team = newGroup(alice.id, "Team");
            team.contactIds.add(aliceSelf.id);
            team.contactIds.add(aliceBob.id);
        }
        Map<String, String> descriptions = new HashMap<>();
        descriptions.put("en", "Faster sign-in and fixes.");
        descriptions.put("zh", "\u767b\u5f55\u66f4\u5feb\uff0c\u4fee\u590d\u82e5\u5e72\u95ee\u9898\u3002");
        publishVersion("android", "1.1", descriptions, false);
    }

    public static RestStore get() {
        return INSTANCE;
    }

    /** A clock that never gives the same time twice, so each change has its own time. */
    private long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---------------------------------------------------------------- server and sign-in

    public synchronized Map<String, Object> serverInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", serverVersion);
        return info;
    }

    /**
     * A sign-in of username with its password as SHA-1 hex: what the server tells the engine of
     * the account, with a new token for the REST API.
     */
    public synchronized Map<String, Object> login(String username, String passwordHash) {
        Accounts.Account a = Accounts.byName(username);
        if (a == null || passwordHash == null || !passwordHash.equalsIgnoreCase(a.passwordHash)) {
            throw new Failure(401, "invalid username or password");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", a.id);
        user.put("username", a.username);
        user.put("displayName", a.displayName);
        user.put("email", a.email);
        user.put("cellphone", a.cellphone);
        user.put("telephone", a.telephone);
        user.put("callNumber", a.callNumber);
        user.put("appServerType", a.appServerType);
        user.put("urlSuffixForMobile", webPathForMobile);
        user.put("token", Accounts.issueToken(a));
        return user;
    }

    // ---------------------------------------------------------------- users

    public synchronized List<RestUser> users(String query, Integer limit) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<RestUser> result = new ArrayList<>();
        for (Accounts.Account a : Accounts.all()) {
            if (limit != null && result.size() >= limit) {
                break;
            }
            if (q.isEmpty() || contains(a.username, q) || contains(a.displayName, q) || contains(a.callNumber, q)) {
                result.add(toUser(a));
            }
        }
        return result;
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    /** Opens an account from a registration: the password comes as SHA-1 hex. */
    public synchronized void register(String username, String passwordHash, String displayName) {
        if (username == null || username.trim().isEmpty()) {
            throw new Failure(400, "user name is required");
        }
        if (passwordHash == null || !passwordHash.matches("[0-9a-fA-F]{40}")) {
            throw new Failure(400, "password is required");
        }
        String name = displayName == null || displayName.trim().isEmpty() ? username : displayName;
        Accounts.Account account = Accounts.add(username.trim(), passwordHash.toLowerCase(Locale.ROOT), name);
        if (account == null) {
            throw new Failure(409, "user name " + username + " is taken");
        }
        selfContact(account);
    }

    /** Passes when passwordHash (SHA-1 hex) is the account's password. */
    public void verifyPassword(Accounts.Account me, String passwordHash) {
        if (passwordHash == null || !passwordHash.equalsIgnoreCase(me.passwordHash)) {
            throw new Failure(400, "wrong password");
        }
    }

    // ---------------------------------------------------------------- contacts

    public synchronized List<RestContact> contacts(Accounts.Account me) {
        selfContact(me);
        List<RestContact> result = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.ownerId == me.id && Accounts.byId(c.userId) != null) {
                result.add(toContact(c));
            }
        }
        return result;
    }

    public synchronized RestContact addContact(Accounts.Account me, long userId) {
        if (Accounts.byId(userId) == null) {
            throw new Failure(404, "no user " + userId);
        }
        selfContact(me);
        if (findContact(me.id, userId) != null) {
            throw new Failure(409, "user " + userId + " is a contact already");
        }
        return toContact(newContact(me.id, userId));
    }

    /** The owner's own entry, which each contact list holds. */
    private Contact selfContact(Accounts.Account owner) {
        Contact self = findContact(owner.id, owner.id);
        return self != null ? self : newContact(owner.id, owner.id);
    }

    private Contact findContact(long ownerId, long userId) {
        for (Contact c : contacts.values()) {
            if (c.ownerId == ownerId && c.userId == userId) {
                return c;
            }
        }
        return null;
    }

    private Contact newContact(long ownerId, long userId) {
        Contact c = new Contact();
        c.id = nextContactId++;
        c.ownerId = ownerId;
        c.userId = userId;
        contacts.put(c.id, c);
        return c;
    }

    /** me's contact contactId, or a 400 failure. */
    private Contact ownContact(Accounts.Account me, int contactId) {
        Contact c = contacts.get(contactId);
        if (c == null || c.ownerId != me.id) {
            throw new Failure(400, "no contact " + contactId);
        }
        return c;
    }

    // ---------------------------------------------------------------- groups

    public synchronized List<RestGroup> groups(Accounts.Account me) {
        List<RestGroup> result = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.ownerId == me.id) {
                result.add(toGroup(g));
            }
        }
        return result;
    }

    public synchronized RestGroup group(Accounts.Account me, int groupId) {
        return toGroup(ownGroup(me, groupId));
    }

    public synchronized RestGroup renameGroup(Accounts.Account me, int groupId, String name) {
        Group g = ownGroup(me, groupId);
        if (name == null || name.trim().isEmpty()) {
            throw new Failure(400, "group name is required");
        }
        g.name = name.trim();
        return toGroup(g);
    }

    /** Refused while a meeting of the group is not over. */
    public synchronized void deleteGroup(Accounts.Account me, int groupId) {
        Group g = ownGroup(me, groupId);
        for (Meeting m : meetings.values()) {
            if (m.groupId == g.id && !FINISHED.equals(m.status) && !DELETED.equals(m.status)) {
                throw new Failure(409, "group " + g.name + " has an unfinished meeting");
            }
        }
        groups.remove(g.id);
    }

    public synchronized void addToGroup(Accounts.Account me, int groupId, List<Integer> contactIds) {
        Group g = ownGroup(me, groupId);
        if (contactIds == null || contactIds.isEmpty()) {
            throw new Failure(400, "no contact given");
        }
        for (Integer id : contactIds) {
            ownContact(me, id == null ? 0 : id);
        }
        g.contactIds.addAll(contactIds);
    }

    public synchronized void removeFromGroup(Accounts.Account me, int groupId, int contactId) {
        Group g = ownGroup(me, groupId);
        if (!g.contactIds.remove(contactId)) {
            throw new Failure(404, "contact " + contactId + " is not in group " + g.name);
        }
    }

    /** A new group of owner; the API has no call for it, the data has. */
    public synchronized int addGroup(Accounts.Account owner, String name) {
        return newGroup(owner.id, name).id;
    }

    private Group newGroup(long ownerId, String name) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.ownerId = ownerId;
        g.name = name;
        groups.put(g.id, g);
        return g;
    }

    private Group ownGroup(Accounts.Account me, int groupId) {
        Group g = groups.get(groupId);
        if (g == null || g.ownerId != me.id) {
            throw new Failure(404, "no group " + groupId);
        }
        return g;
    }

    // ---------------------------------------------------------------- meetings

    /**
     * With since 0, the meetings me takes part in that are not deleted; else every meeting that
     * concerns or concerned me and changed after since, deleted ones too. Oldest change first.
     */
    public synchronized List<RestMeeting> meetings(Accounts.Account me, long since) {
        List<Meeting> found = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            boolean wanted = since <= 0
                    ? !DELETED.equals(m.status) && takesPart(m, me.id)
                    : m.lastModifiedTime > since && m.involved.contains(me.id);
            if (wanted) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<Meeting>() {
            @Override
            public int compare(Meeting a, Meeting b) {
                return Long.compare(a.lastModifiedTime, b.lastModifiedTime);
            }
        });
        List<RestMeeting> result = new ArrayList<>();
        for (Meeting m : found) {
            result.add(toMeeting(m));
        }
        return result;
    }

    public synchronized RestMeeting meeting(Accounts.Account me, long id) {
        Meeting m = meetings.get(id);
        if (m == null || DELETED.equals(m.status) || !takesPart(m, me.id)) {
            throw new Failure(404, "no meeting " + id);
        }
        return toMeeting(m);
    }

    /**
     * The password of the meeting that the number dials, "" for one without, or null when no
     * running or coming meeting has that number.
     */
    public synchronized String meetingPassword(String number) {
        for (Meeting m : meetings.values()) {
            if (String.valueOf(m.numericId).equals(number) && !DELETED.equals(m.status)
                    && !FINISHED.equals(m.status)) {
                return m.confPassword == null ? "" : m.confPassword;
            }
        }
        return null;
    }

    public synchronized RestMeeting addMeeting(Accounts.Account me, RestMeetingReq req) {
        Meeting m = new Meeting();
        m.applicantId = me.id;
        apply(me, m, req);
        m.id = nextMeetingId++;
        m.numericId = 100000 + (int) m.id;
        meetings.put(m.id, m);
        return toMeeting(m);
    }

    public synchronized RestMeeting updateMeeting(Accounts.Account me, long id, RestMeetingReq req) {
        Meeting m = ownMeeting(me, id);
        if (FINISHED.equals(m.status)) {
            throw new Failure(409, "meeting " + m.name + " is over");
        }
        apply(me, m, req);
        return toMeeting(m);
    }

    /** A meeting not yet started is deleted; one under way must be terminated. */
    public synchronized void deleteMeeting(Accounts.Account me, long id) {
        Meeting m = ownMeeting(me, id);
        if (ONGOING.equals(m.status)) {
            throw new Failure(409, "meeting " + m.name + " is under way");
        }
        m.status = DELETED;
        m.lastModifiedTime = tick();
    }

    public synchronized void terminateMeeting(Accounts.Account me, long id) {
        Meeting m = ownMeeting(me, id);
        if (!ONGOING.equals(m.status)) {
            throw new Failure(409, "meeting " + m.name + " is not under way");
        }
        m.status = FINISHED;
        m.lastModifiedTime = tick();
    }

    /** The applicant's meeting id, not deleted. */
    private Meeting ownMeeting(Accounts.Account me, long id) {
        Meeting m = meetings.get(id);
        if (m == null || DELETED.equals(m.status) || !takesPart(m, me.id)) {
            throw new Failure(404, "no meeting " + id);
        }
        if (m.applicantId != me.id) {
            throw new Failure(403, "only the applicant may change meeting " + m.name);
        }
        return m;
    }

    /** Checks req and takes it into m; a start time of 0 starts the meeting now. */
    private void apply(Accounts.Account me, Meeting m, RestMeetingReq req) {
        if (req.getName() == null || req.getName().trim().isEmpty()) {
            throw new Failure(400, "meeting name is required");
        }
        if (req.getDuration() <= 0) {
            throw new Failure(400, "duration must be positive");
        }
        if (req.getStartTime() < 0) {
            throw new Failure(400, "bad start time");
        }
        if (req.getContactIds() == null || req.getContactIds().isEmpty()) {
            throw new Failure(400, "at least one contact is required");
        }
        for (Integer id : req.getContactIds()) {
            ownContact(me, id == null ? 0 : id);
        }
        if (req.getGroupId() > 0) {
            ownGroup(me, req.getGroupId());
        }
        long now = tick();
        m.name = req.getName().trim();
        m.duration = req.getDuration();
        m.layout = req.getLayout();
        m.remarks = req.getRemarks();
        m.groupId = req.getGroupId() > 0 ? req.getGroupId() : -1;
        m.confPassword = req.getConfPassword();
        m.contactIds = new ArrayList<>(new LinkedHashSet<>(req.getContactIds()));
        if (req.getStartTime() == 0) {
            m.startTime = now;
            m.status = ONGOING;
        } else {
            m.startTime = req.getStartTime();
            if (m.status == null) {
                m.status = APPROVED;
            }
        }
        m.lastModifiedTime = now;
        m.involved.add(m.applicantId);
        for (int id : m.contactIds) {
            m.involved.add(contacts.get(id).userId);
        }
    }

    private boolean takesPart(Meeting m, long userId) {
        if (m.applicantId == userId) {
            return true;
        }
        for (int id : m.contactIds) {
            Contact c = contacts.get(id);
            if (c != null && c.userId == userId) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- app versions

    /** Publishes version for platform now, replacing the one before. */
    public synchronized void publishVersion(String platform, String version, Map<String, String> descriptions,
            boolean urgentUpgrade) {
        AppVersion v = new AppVersion();
        v.version = version;
        v.publishTime = tick();
        v.urgentUpgrade = urgentUpgrade;
        v.descriptions.putAll(descriptions);
        versions.put(platform.toLowerCase(Locale.ROOT), v);
    }

    /**
     * The version for platform, its file under baseUrl (the server's address), in version or,
     * for latest, in packageName; the description in the locale's language, else English.
     */
    public synchronized Map<String, Object> appVersion(String platform, String locale, boolean latest, String baseUrl) {
        AppVersion v = platform == null ? null : versions.get(platform.toLowerCase(Locale.ROOT));
        if (v == null) {
            throw new Failure(404, "no version for platform " + platform);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put(latest ? "packageName" : "version", v.version);
        info.put("downloadUrl", baseUrl + RestServer.DOWNLOAD_PATH + v.fileName());
        info.put("publishTime", v.publishTime);
        info.put("urgentUpgrade", v.urgentUpgrade);
        String language = locale == null ? "en" : locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
        String description = v.descriptions.get(language);
        info.put("description", description != null ? description : v.descriptions.get("en"));
        return info;
    }

    /** The package file named fileName: a few bytes that stand for it. Null when none is. */
    public synchronized byte[] download(String fileName) {
        for (AppVersion v : versions.values()) {
            if (v.fileName().equals(fileName)) {
                return ("EV package " + v.version + "\n").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- to the app's models

    private static RestUser toUser(Accounts.Account a) {
        RestUser u = new RestUser();
        u.setId(a.id);
        u.setName(a.username);
        u.setDisplayName(a.displayName);
        u.setEmail(a.email);
        u.setCellphone(a.cellphone);
        u.setTelephone(a.telephone);
        u.setCallNumber(a.callNumber);
        u.setImageURL(avatarURL(a));
        return u;
    }

    /** Where the server serves the account's avatar, stamped with its time; null without one. */
    private static String avatarURL(Accounts.Account a) {
        return a.avatar == null ? null : RestServer.AVATAR_PATH + a.id + ".jpg?v=" + a.avatar.lastModified();
    }

    private static RestContact toContact(Contact c) {
        Accounts.Account a = Accounts.byId(c.userId);
        RestContact r = new RestContact();
        r.setId(c.id);
        r.setUserId((int) c.userId);
        if (a != null) {
            r.setName(a.displayName);
            r.setUserName(a.username);
            r.setCallNumber(a.callNumber);
            r.setImageURL(avatarURL(a));
        }
        return r;
    }

    private RestGroup toGroup(Group g) {
        RestGroup r = new RestGroup();
        r.setId(g.id);
        r.setName(g.name);
        List<RestContact> list = new ArrayList<>();
        for (int id : g.contactIds) {
            Contact c = contacts.get(id);
            if (c != null) {
                list.add(toContact(c));
            }
        }
        r.setContacts(list);
        return r;
    }

    private RestMeeting toMeeting(Meeting m) {
        RestMeeting r = new RestMeeting();
        r.setId(m.id);
        r.setNumericId(m.numericId);
        r.setName(m.name);
        r.setStartTime(m.startTime);
        r.setDuration(m.duration);
        r.setLayout(m.layout);
        r.setRemarks(m.remarks);
        r.setConfPassword(m.confPassword);
        r.setStatus(m.status);
        r.setLastModifiedTime(m.lastModifiedTime);
        r.setGroupId(m.groupId);
        Group g = groups.get(m.groupId);
        if (g != null) {
            r.setGroupName(g.name);
        }
        Accounts.Account applicant = Accounts.byId(m.applicantId);
        if (applicant != null) {
            r.setApplicant(toUser(applicant));
        }
        List<RestContact> contactList = new ArrayList<>();
        for (int id : m.contactIds) {
            Contact c = contacts.get(id);
            if (c != null) {
                contactList.add(toContact(c));
            }
        }
        r.setContacts(contactList);
        // every participant is one of the applicant's contacts: none is a user beside them
        r.setUsers(new ArrayList<RestUser>());
        r.setEndpoints(new ArrayList<RestEndpoint>());
        return r;
    }
}
