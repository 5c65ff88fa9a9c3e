/*
 * Part of the stand-in for the conference server (which cannot be had): its user accounts and the
 * tokens of their sign-ins, shared by the engine stand-in (ev.shadow.ShadowEVEngineImpl), which
 * signs users in, and the REST stand-in (RestServer), which takes the tokens those sign-ins give.
 */
package ev.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    /** An account of the conference server. */
    public static class Account {
        public long id;
        public String username;
        /** SHA-1 of the password, in hex, as the engine and the app send it */
        public String passwordHash;
        public String displayName;
        public String callNumber;
        public String email = "";
        public String cellphone = "";
        public String telephone = "";
        /** the avatar the server holds for this account, or null */
        public File avatar;
        /** the server type the engine reports at sign-in: "" for the native one, "CCM" for the web one */
        public String appServerType = "";
    }

    /** The server's accounts by user name. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    /** The accounts signed in, by the token each sign-in was given. */
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();

    static {
        add("alice", sha1("Alice2024"), "Alice");
        add("bob", sha1("Bob2024"), "Bob");
    }

    private Accounts() {
    }

    /**
     * Opens an account with the next id and the next free call number (from 1001). Null when the
     * user name is taken.
     */
    public static synchronized Account add(String username, String passwordHash, String displayName) {
        if (ACCOUNTS.containsKey(username)) {
            return null;
        }
        long id = 0;
        int callNumber = 1000;
        for (Account a : ACCOUNTS.values()) {
            id = Math.max(id, a.id);
            try {
                callNumber = Math.max(callNumber, Integer.parseInt(a.callNumber));
            } catch (NumberFormatException ignored) {
            }
        }
        Account account = new Account();
        account.id = id + 1;
        account.username = username;
        account.passwordHash = passwordHash;
        account.displayName = displayName;
        account.callNumber = String.valueOf(callNumber + 1);
        ACCOUNTS.put(username, account);
        return account;
    }

    public static Account byName(String username) {
        return username == null ? null : ACCOUNTS.get(username);
    }

    public static Account byId(long id) {
        for (Account a : ACCOUNTS.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** All accounts by id. */
    public static List<Account> all() {
        List<Account> list = new ArrayList<>(ACCOUNTS.values());
        Collections.sort(list, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                return Long.compare(a.id, b.id);
            }
        });
        return list;
    }

    /** A new token for a sign-in of account; the REST API takes it until it is revoked. */
    public static String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, account);
        return token;
    }

    /** The account signed in with token, or null. */
    public static Account forToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
