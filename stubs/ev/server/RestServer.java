/*
 * Stand-in for the conference server's REST API (the server cannot be had): a server on 127.0.0.1
 * that answers the app's ApiClient under /api/rest/v2.0/ from the data of RestStore and Accounts,
 * takes the engine stand-in's sign-ins there, and serves the app's package files under /download/
 * and the users' avatars under /userFiles/avatar/. One port speaks plain HTTP and HTTPS (with a
 * self-signed certificate that the JDK's keytool makes), as the app reaches the server both ways.
 * Each call but register, login and serverinfo needs the "token" header of a sign-in; errors come
 * back with an HTTP error status and a RestErrorMessage body.
 */
package ev.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melderel.ev.api.model.RestContactReq;
import com.melderel.ev.api.model.RestErrorMessage;
import com.melderel.ev.api.model.RestGroupContactLink;
import com.melderel.ev.api.model.RestGroupReq;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.api.model.RestRegisterReq;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUserReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RestServer {

    public static final String API_PATH = "/api/rest/v2.0/";
    public static final String DOWNLOAD_PATH = "/download/";
    public static final String AVATAR_PATH = "/userFiles/avatar/";

    /** the first byte of a TLS connection, a handshake record */
    private static final int TLS_HANDSHAKE = 0x16;

    private static RestServer running;

    private final ServerSocket front;
    private final Gson gson = new Gson();
    private final RestStore store = RestStore.get();

    private RestServer(ServerSocket front) {
        this.front = front;
    }

    /** The running server, started on a free port of 127.0.0.1 if none is. */
    public static synchronized RestServer start() {
        if (running == null) {
            try {
                InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
                HttpServer http = HttpServer.create(loopback, 0);
                HttpsServer https = HttpsServer.create(loopback, 0);
                https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
                RestServer server = new RestServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext(API_PATH, server::api);
                    s.createContext(DOWNLOAD_PATH, server::download);
                    s.createContext(AVATAR_PATH, server::avatar);
                    s.start();
                }
                server.accept(http.getAddress().getPort(), https.getAddress().getPort());
                running = server;
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("cannot start the REST stand-in", e);
            }
        }
        return running;
    }

    /** A key and a self-signed certificate for 127.0.0.1. */
    private static SSLContext selfSigned() throws IOException, GeneralSecurityException, InterruptedException {
        File store = File.createTempFile("rest-stand-in", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "stand-in";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + said);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** Hands each connection to the public port on to the HTTPS server when it opens with TLS, else to the HTTP one. */
    private void accept(final int httpPort, final int httpsPort) {
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket client;
                    try {
                        client = front.accept();
                    } catch (IOException e) {
                        return;
                    }
                    daemon(new Runnable() {
                        @Override
                        public void run() {
                            relay(client, httpPort, httpsPort);
                        }
                    });
                }
            }
        });
    }

    private static void relay(Socket client, int httpPort, int httpsPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), first == TLS_HANDSHAKE ? httpsPort : httpPort)) {
                final OutputStream toServer = server.getOutputStream();
                toServer.write(first);
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            in.transferTo(toServer);
                            server.shutdownOutput();
                        } catch (IOException ignored) {
                        }
                    }
                });
                server.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "rest-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** "127.0.0.1:port", as the app's server setting takes it. */
    public String getAddress() {
        return front.getInetAddress().getHostAddress() + ":" + getPort();
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(DOWNLOAD_PATH.length());
        send(exchange, "GET".equals(exchange.getRequestMethod()) ? store.download(name) : null,
                "application/vnd.android.package-archive");
    }

    /** "/userFiles/avatar/<user id>.jpg": the avatar that the account uploaded. */
    private void avatar(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(AVATAR_PATH.length());
        Accounts.Account account = null;
        if (name.matches("[0-9]+\\.jpg")) {
            account = Accounts.byId(Long.parseLong(name.substring(0, name.length() - 4)));
        }
        File image = account == null ? null : account.avatar;
        send(exchange, image != null && image.isFile() ? Files.readAllBytes(image.toPath()) : null, "image/jpeg");
    }

    private void send(HttpExchange exchange, byte[] file, String type) throws IOException {
        try {
            if (file == null) {
                error(exchange, 404, "no file " + exchange.getRequestURI().getPath());
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Object body = route(exchange, exchange.getRequestMethod(), path.split("/"), query(exchange));
            byte[] json = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        } catch (RestStore.Failure f) {
            error(exchange, f.status, f.getMessage());
        } catch (JsonParseException | NumberFormatException e) {
            error(exchange, 400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The answer to method on path (split at "/"), or a Failure. */
    private Object route(HttpExchange exchange, String method, String[] p, Map<String, String> q) throws IOException {
        if (p.length == 2 && p[0].equals("users") && p[1].equals("register")) {
            allow(method, "POST");
            RestRegisterReq req = read(exchange, RestRegisterReq.class);
            store.register(req.getUsername(), req.getPassword(), req.getDisplayName());
            return new RestResult();
        }
        if (p.length == 1 && p[0].equals("login")) {
            allow(method, "POST");
            Map<?, ?> req = read(exchange, Map.class);
            return store.login((String) req.get("username"), (String) req.get("password"));
        }
        if (p.length == 1 && p[0].equals("serverinfo")) {
            allow(method, "GET");
            return store.serverInfo();
        }
        Accounts.Account me = Accounts.forToken(exchange.getRequestHeaders().getFirst("token"));
        if (me == null) {
            throw new RestStore.Failure(401, "not signed in");
        }
        switch (p[0]) {
            case "users":
                if (p.length == 1) {
                    allow(method, "GET");
                    String limit = q.get("limit");
                    return store.users(q.get("query"), limit == null ? null : Integer.valueOf(limit));
                }
                if (p.length == 2 && p[1].equals("verify-password")) {
                    allow(method, "POST");
                    store.verifyPassword(me, read(exchange, RestUserReq.class).getPassword());
                    return new RestResult();
                }
                break;
            case "contacts":
                if (p.length == 1) {
                    if (method.equals("GET")) {
                        return store.contacts(me);
                    }
                    allow(method, "POST");
                    return store.addContact(me, read(exchange, RestContactReq.class).getUserId());
                }
                break;
            case "groups":
                if (p.length == 1) {
                    allow(method, "GET");
                    return store.groups(me);
                }
                int groupId = Integer.parseInt(p[1]);
                if (p.length == 2) {
                    if (method.equals("GET")) {
                        return store.group(me, groupId);
                    }
                    if (method.equals("PUT")) {
                        return store.renameGroup(me, groupId, read(exchange, RestGroupReq.class).getName());
                    }
                    allow(method, "DELETE");
                    store.deleteGroup(me, groupId);
                    return new RestResult();
                }
                if (p.length == 3 && p[2].equals("contacts")) {
                    allow(method, "POST");
                    store.addToGroup(me, groupId, read(exchange, RestGroupContactLink.class).getContactIds());
                    return new RestResult();
                }
                if (p.length == 4 && p[2].equals("contacts")) {
                    allow(method, "DELETE");
                    store.removeFromGroup(me, groupId, Integer.parseInt(p[3]));
                    return new RestResult();
                }
                break;
            case "meetings":
                if (p.length == 1) {
                    if (method.equals("GET")) {
                        String since = q.get("lastModifiedTime");
                        return store.meetings(me, since == null ? 0 : Long.parseLong(since));
                    }
                    allow(method, "POST");
                    return store.addMeeting(me, read(exchange, RestMeetingReq.class));
                }
                long meetingId = Long.parseLong(p[1]);
                if (p.length == 2) {
                    if (method.equals("GET")) {
                        return store.meeting(me, meetingId);
                    }
                    if (method.equals("PUT")) {
                        return store.updateMeeting(me, meetingId, read(exchange, RestMeetingReq.class));
                    }
                    allow(method, "DELETE");
                    store.deleteMeeting(me, meetingId);
                    return new RestResult();
                }
                if (p.length == 3 && p[2].equals("terminate")) {
                    allow(method, "POST");
                    store.terminateMeeting(me, meetingId);
                    return new RestResult();
                }
                break;
            case "appversion":
                if (p.length == 1 || (p.length == 2 && p[1].equals("latest"))) {
                    allow(method, "GET");
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    String base = "http://" + (host != null ? host : getAddress());
                    return store.appVersion(q.get("platform"), q.get("locale"), p.length == 2, base);
                }
                break;
            default:
                break;
        }
        throw new RestStore.Failure(404, "no such resource: " + String.join("/", p));
    }

    private static void allow(String method, String allowed) {
        if (!allowed.equals(method)) {
            throw new RestStore.Failure(405, method + " is not allowed here");
        }
    }

    /** The request's JSON body as type; a missing body is a bad request. */
    private <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
        }
        T body = gson.fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8), type);
        if (body == null) {
            throw new RestStore.Failure(400, "a body is required");
        }
        return body;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return q;
    }

    private void error(HttpExchange exchange, int status, String info) throws IOException {
        byte[] json = gson.toJson(new RestErrorMessage(status, info)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
