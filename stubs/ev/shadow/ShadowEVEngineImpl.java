/*
 * Stand-in for the native media engine (libevsdk, which cannot be had): a Robolectric shadow of
 * ev.engine.EVEngineImpl that implements the natives the app reaches. It answers as the engine and
 * its server would, from the call's input, through the engine's own onAV* methods on the real
 * object: sign-in and the server's version through the REST stand-in ev.server.RestServer at the
 * address the app hands, SIP registration, calls and their log and statistics, mic, camera and
 * device state, password policy and change, display name, avatars and logs on real files. No
 * media flows.
 */
package ev.shadow;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ev.common.EVCommon;
import ev.common.EVCommon.CallInfo;
import ev.engine.EVEngineImpl;
import ev.server.Accounts;
import ev.server.RestServer;
import ev.server.RestStore;
import ev.server.Accounts.Account;

@Implements(EVEngineImpl.class)
public class ShadowEVEngineImpl {

    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 16;
    private static final int TYPE_COUNT = 2;
    private static final String SPECIAL_CHARS = "!@#$%^&*";

    private static final int ERROR_INVALID_PASSWORD = 2000;
    private static final int ERROR_NOT_LOGGED_IN = 1;
    private static final int ERROR_MEETING_PASSWORD = 2015;
    private static final int ERROR_UNREACHABLE = 1;
    private static final int ERROR_PORT_UNAVAILABLE = 8;
    private static final int ERROR_UNKNOWN_HOST = 16;
    private static final long CONNECT_DELAY_MS = 100;
    /** kbit/s of a call when the app sets no rate, and of its audio */
    private static final int DEFAULT_RATE = 1024;
    private static final int AUDIO_RATE = 64;

    @RealObject
    private EVEngineImpl engine;

    private String server;
    private Account account;
    private String logDir;
    private String logName = "avsdk";
    private boolean micOn = true;
    private boolean cameraOn = true;
    private int videoActive;
    private int cameraIndex;
    private int bandwidth;
    private boolean hardDecoding;
    private boolean hd;
    private boolean highFps;
    private CallInfo call;
    private CallInfo ringing;
    private Handler handler;
    private Runnable connecting;
    private boolean outgoing;
    private long callStart;
    private final List<EVCommon.CallHistory> callLog = new ArrayList<>();

    /** The library loading of the real class has nothing to load here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Rings the app as a call from callerNumber would: the engine's incoming-call event, which the
     * app answers with acceptCall or declineCall.
     */
    public static void ring(EVEngineImpl engine, String callerName, String callerNumber, boolean audioOnly) {
        ShadowEVEngineImpl shadow = Shadow.extract(engine);
        shadow.ringing = new CallInfo(audioOnly, false, callerName, callerNumber, "", null,
                EVCommon.CallType.SvcCallP2P, EVCommon.CallAction.SvcIncomingCallRing, false);
        engine.onAVCallIncoming(shadow.ringing);
    }

    @Implementation
    protected long newEVEngine() {
        return 1;
    }

    @Implementation
    protected void deleteEVEngine(long ptr) {
    }

    @Implementation
    protected void enableLog(boolean enable) {
    }

    /** The app hands (tag, folder, file name, size): the log goes to folder/name.log. */
    @Implementation
    protected void setLog(long ptr, int type, String path, String name, String level, int size) {
        logDir = name;
        logName = level;
        log("log set up by " + path);
    }

    @Implementation
    protected void setSerialNumber(long ptr, String serialNumber) {
    }

    @Implementation
    protected void setMacAddress(long ptr, String macAddress) {
    }

    @Implementation
    protected int initialize(long ptr, String arg1, String arg2) {
        log("initialize " + arg1);
        return 0;
    }

    @Implementation
    protected void setSDKStatistics(long ptr, Object data) {
    }

    @Implementation
    protected int setRootCA(long ptr, String rootCA) {
        return 0;
    }

    @Implementation
    protected int enableWhiteBoard(long ptr, boolean enable) {
        return 0;
    }

    @Implementation
    protected int setUserAgent(long ptr, String ua, String version) {
        return 0;
    }

    @Implementation
    protected int setUserImage(long ptr, String localPath, String userId) {
        return 0;
    }

    /** A released engine calls no one back and forgets its call. */
    @Implementation
    protected int release(long ptr) {
        ((List<?>) ReflectionHelpers.getField(engine, "avEventListeners")).clear();
        cancelConnecting();
        call = null;
        ringing = null;
        account = null;
        return 0;
    }

    @Implementation
    protected int enableSecure(long ptr, boolean enable) {
        return 0;
    }

    /**
     * The app hands (server, port): the version that the server there reports; it takes SHA-1
     * passwords and is of the signed-in account's type. Null when no server answers.
     */
    @Implementation
    protected EVCommon.AVFeature getFeature(long ptr, String server, int port) {
        try {
            JsonObject info = ask(server, port, "serverinfo", null);
            return info == null ? null : new EVCommon.AVFeature(account == null ? "" : account.appServerType,
                    info.get("version").getAsString(), true, false, true);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected String encryptPasswordType(long ptr, EVCommon.EvEncryptType type, String password) {
        return Accounts.sha1(password);
    }

    @Implementation
    protected String encryptPassword(long ptr, String password) {
        return Accounts.sha1(password);
    }

    /**
     * The app hands (server, port, user name, encrypted password): a sign-in at the server there,
     * which fails with the engine's error when it cannot be reached or refuses.
     */
    @Implementation
    protected int avLogin(long ptr, String server, int port, String username, String password) {
        JsonObject user;
        try {
            JsonObject req = new JsonObject();
            req.addProperty("username", username);
            req.addProperty("password", password);
            user = ask(server, port, "login", req);
        } catch (UnknownHostException e) {
            log("login: no host " + server);
            engine.onAVError(new EVCommon.EVError(EVCommon.EVErrorType.Locate, "login", ERROR_UNKNOWN_HOST,
                    "Couldn't resolve host name", new ArrayList<String>()));
            return 0;
        } catch (IOException e) {
            log("login: " + server + ":" + port + " cannot be reached: " + e);
            engine.onAVError(new EVCommon.EVError(EVCommon.EVErrorType.Server, "login", ERROR_PORT_UNAVAILABLE,
                    String.valueOf(e), new ArrayList<String>()));
            return 0;
        }
        if (user == null) {
            log("login refused for " + username);
            engine.onAVError(new EVCommon.EVError(EVCommon.EVErrorType.AVServer, "login",
                    ERROR_INVALID_PASSWORD, "invalid username or password", new ArrayList<String>()));
            return 0;
        }
        this.server = server;
        this.account = Accounts.byName(username);
        log("login " + username + " at " + server + ":" + port);
        EVCommon.UserInfo info = new EVCommon.UserInfo();
        info.userId = user.get("userId").getAsLong();
        info.username = user.get("username").getAsString();
        info.sipUserName = info.username;
        info.displayName = user.get("displayName").getAsString();
        info.email = user.get("email").getAsString();
        info.cellphone = user.get("cellphone").getAsString();
        info.telephone = user.get("telephone").getAsString();
        info.callNumber = user.get("callNumber").getAsString();
        info.vmr = info.callNumber;
        info.token = user.get("token").getAsString();
        info.appServerType = user.get("appServerType").getAsString();
        info.urlSuffixForMobile = user.get("urlSuffixForMobile").getAsString();
        engine.onAVLoginSucceed(info);
        register(EVCommon.EvRegisterState.Progress);
        register(EVCommon.EvRegisterState.Succeed);
        engine.onAVRegisterInfo(new EVCommon.EvRegisterInfo(EVCommon.EvCallType.CallSip.value(),
                EVCommon.EvRegisterState.Succeed.value(), false, server, server, 2));
        return 0;
    }

    /** Asks the REST stand-in at server:port; its JSON answer, or null when it refuses. */
    private static JsonObject ask(String server, int port, String path, JsonObject body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http", server, port, RestServer.API_PATH + path).openConnection();
        http.setConnectTimeout(2000);
        http.setReadTimeout(5000);
        if (body != null) {
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (http.getResponseCode() >= 400) {
            return null;
        }
        try (InputStream in = http.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** The app hands (null, display name, a fresh id, null, transport) for an anonymous sign-in. */
    @Implementation
    protected int registerSIPServer(long ptr, String user, String pwd, String domain, String transport, String server) {
        log("anonymous registration of " + pwd);
        register(EVCommon.EvRegisterState.Succeed);
        return 0;
    }

    @Implementation
    protected int avLogout(long ptr) {
        account = null;
        register(EVCommon.EvRegisterState.None);
        return 0;
    }

    private void register(EVCommon.EvRegisterState state) {
        engine.onAVRegisterState(EVCommon.EvCallType.CallSip.value(), state.value());
    }

    @Implementation
    protected int setVideoActive(long ptr, int active) {
        videoActive = active;
        return 0;
    }

    @Implementation
    protected int videoActive(long ptr) {
        return videoActive;
    }

    @Implementation
    protected ArrayList<EVCommon.Device> getDevices(long ptr, EVCommon.DeviceType type) {
        ArrayList<EVCommon.Device> devices = new ArrayList<>();
        if (type == EVCommon.DeviceType.VideoCapture) {
            devices.add(new EVCommon.Device(0, "camera-f", type));
            devices.add(new EVCommon.Device(1, "camera-b", type));
        } else {
            devices.add(new EVCommon.Device(0, "audio", type));
        }
        return devices;
    }

    @Implementation
    protected EVCommon.Device getDevice(long ptr, EVCommon.DeviceType type) {
        ArrayList<EVCommon.Device> devices = getDevices(ptr, type);
        return devices.get(type == EVCommon.DeviceType.VideoCapture ? cameraIndex : 0);
    }

    @Implementation
    protected int setDevice(long ptr, EVCommon.DeviceType type, int index) {
        if (type == EVCommon.DeviceType.VideoCapture) {
            cameraIndex = index;
        }
        return 0;
    }

    @Implementation
    protected int switchCamera(long ptr) {
        cameraIndex = 1 - cameraIndex;
        return 0;
    }

    @Implementation
    protected boolean micEnabled(long ptr) {
        return micOn;
    }

    @Implementation
    protected int enableMic(long ptr, boolean enable) {
        micOn = enable;
        return 0;
    }

    @Implementation
    protected boolean cameraEnabled(long ptr) {
        return cameraOn;
    }

    @Implementation
    protected int enableCamera(long ptr, boolean enable) {
        cameraOn = enable;
        return 0;
    }

    @Implementation
    protected int enableSpeaker(long ptr, boolean enable) {
        return 0;
    }

    @Implementation
    protected int setBandwidth(long ptr, int bandwidth) {
        this.bandwidth = bandwidth;
        return 0;
    }

    /**
     * Dials "number[*password][@server]": a user's number is a call to that user, a meeting's number
     * a call to the meeting, which asks for its password when it has one; any other number cannot
     * be reached. The far end answers a moment later, as over a network.
     */
    @Implementation
    protected int dialOut(long ptr, String extNumber, boolean isVideo) {
        String number = extNumber;
        int at = number.indexOf('@');
        if (at >= 0) {
            number = number.substring(0, at);
        }
        String password = "";
        int star = number.indexOf('*');
        if (star >= 0) {
            password = number.substring(star + 1);
            number = number.substring(0, star);
        }
        String peer = number;
        EVCommon.CallType type = EVCommon.CallType.SvcCallConf;
        for (Account a : Accounts.ACCOUNTS.values()) {
            if (number.equals(a.callNumber)) {
                peer = a.displayName;
                type = EVCommon.CallType.SvcCallP2P;
            }
        }
        log("dial " + number);
        outgoing = true;
        final CallInfo info = new CallInfo(!isVideo, false, peer, number, password, null, type,
                EVCommon.CallAction.SvcNoAction, false);
        String required = RestStore.get().meetingPassword(number);
        if (type == EVCommon.CallType.SvcCallConf && required == null) {
            // no account or meeting has this number: the server cannot route the call
            setUp(info, new Runnable() {
                @Override
                public void run() {
                    call = null;
                    engine.onAVError(new EVCommon.EVError(EVCommon.EVErrorType.Call, "dial", ERROR_UNREACHABLE,
                            "Unresolvable destination (478/SL)", new ArrayList<String>()));
                }
            });
        } else if (required != null && !required.isEmpty() && !required.equals(password)) {
            // the meeting's password is missing or wrong: the server asks for it
            info.err = new EVCommon.EVError(EVCommon.EVErrorType.Call, "dial", ERROR_MEETING_PASSWORD,
                    "meeting password required", null);
            setUp(info, new Runnable() {
                @Override
                public void run() {
                    call = null;
                    engine.onAVCallEnd(info);
                }
            });
        } else {
            connect(info);
        }
        return 0;
    }

    /** The app hands the flag it was asked to answer with; true answers with video. */
    @Implementation
    protected int acceptCall(long ptr, boolean enableVideo) {
        if (ringing == null) {
            return -1;
        }
        CallInfo incoming = ringing;
        ringing = null;
        outgoing = false;
        connect(new CallInfo(incoming.isAudioOnly || !enableVideo, false, incoming.peer,
                incoming.conferenceNumber, incoming.password, null, incoming.type,
                EVCommon.CallAction.SvcNoAction, false));
        return 0;
    }

    private void connect(final CallInfo info) {
        setUp(info, new Runnable() {
            @Override
            public void run() {
                engine.onAVCallConnected(info);
            }
        });
    }

    /** The call is set up at once; the far end answers a moment later, as over a network. */
    private void setUp(final CallInfo info, final Runnable farEnd) {
        call = info;
        callStart = System.currentTimeMillis();
        handler = new Handler(Looper.myLooper());
        connecting = new Runnable() {
            @Override
            public void run() {
                connecting = null;
                farEnd.run();
            }
        };
        handler.postDelayed(connecting, CONNECT_DELAY_MS);
    }

    private void cancelConnecting() {
        if (connecting != null) {
            handler.removeCallbacks(connecting);
            connecting = null;
        }
    }

    @Implementation
    protected int declineCall(long ptr) {
        if (ringing == null) {
            return -1;
        }
        CallInfo declined = ringing;
        ringing = null;
        declined.err = new EVCommon.EVError(EVCommon.EVErrorType.Call, "decline", 0, "", null);
        engine.onAVCallEnd(declined);
        logCall(declined, EVCommon.EvCallDir.CallIncoming, EVCommon.EvCallStatus.Declined, 0);
        return 0;
    }

    @Implementation
    protected int hangUp(long ptr) {
        if (call == null) {
            return -1;
        }
        cancelConnecting();
        CallInfo ended = call;
        call = null;
        long seconds = (System.currentTimeMillis() - callStart) / 1000;
        ended.err = new EVCommon.EVError(EVCommon.EVErrorType.Call, "hangup", 0, "", null);
        engine.onAVCallEnd(ended);
        logCall(ended, outgoing ? EVCommon.EvCallDir.CallOutGoing : EVCommon.EvCallDir.CallIncoming,
                EVCommon.EvCallStatus.Success, seconds);
        return 0;
    }

    private void logCall(CallInfo info, EVCommon.EvCallDir dir, EVCommon.EvCallStatus status, long seconds) {
        EVCommon.CallHistory history = new EVCommon.CallHistory(UUID.randomUUID().toString(),
                EVCommon.EvCallType.CallSip, dir, status, info.peer,
                info.conferenceNumber + "@" + (server == null ? "localhost" : server),
                callStart, seconds, info.isAudioOnly);
        callLog.add(history);
        engine.onAVCallLogUpdated(history);
    }

    /** The calls logged so far, oldest first. */
    @Implementation
    protected ArrayList<EVCommon.EVCallLog> getCallLog(long ptr) {
        ArrayList<EVCommon.EVCallLog> logs = new ArrayList<>();
        for (EVCommon.CallHistory h : callLog) {
            logs.add(new EVCommon.EVCallLog(h.id, h.type, h.dir, h.status, h.displayName, h.peer,
                    h.startTime, h.duration, h.isAudioOnly));
        }
        return logs;
    }

    @Implementation
    protected int removeCallLog(long ptr, String peerNumber) {
        for (Iterator<EVCommon.CallHistory> it = callLog.iterator(); it.hasNext(); ) {
            if (it.next().peer.startsWith(peerNumber + "@")) {
                it.remove();
            }
        }
        return 0;
    }

    @Implementation
    protected EVCommon.CallInfo getCallInfo(long ptr) {
        return call;
    }

    @Implementation
    protected boolean conferenceControllable(long ptr) {
        return call != null && call.type == EVCommon.CallType.SvcCallConf;
    }

    /**
     * Describes the current call from its state: audio both ways at AUDIO_RATE while that side's
     * microphone is on; unless the call is audio only, video both ways in the rest of the call
     * rate, its size from that rate and the HD switch, its frame rate from the frame-rate switch,
     * while that side's camera is on. The far end keeps its microphone and camera on.
     */
    @Implementation
    protected ArrayList<EVCommon.StreamStats> getStats(long ptr) {
        ArrayList<EVCommon.StreamStats> stats = new ArrayList<>();
        if (call == null) {
            return stats;
        }
        int videoRate = Math.max(0, (bandwidth > 0 ? bandwidth : DEFAULT_RATE) - AUDIO_RATE);
        EVCommon.VideoSize size = hd && videoRate >= 1536 ? new EVCommon.VideoSize(1920, 1080)
                : videoRate >= 768 ? new EVCommon.VideoSize(1280, 720)
                : videoRate >= 256 ? new EVCommon.VideoSize(640, 360) : new EVCommon.VideoSize(320, 180);
        for (EVCommon.StreamDir dir : new EVCommon.StreamDir[]{EVCommon.StreamDir.Upload, EVCommon.StreamDir.Download}) {
            boolean mine = dir == EVCommon.StreamDir.Upload;
            boolean talking = !mine || micOn;
            // the negotiated rate is in bit/s, the real one in kbit/s
            stats.add(new EVCommon.StreamStats(EVCommon.StreamType.Audio, dir, "OPUS", AUDIO_RATE * 1000,
                    talking ? AUDIO_RATE : 0, 0, 0, new EVCommon.VideoSize(), 0, 0, true, 1, call.peer));
            if (!call.isAudioOnly) {
                boolean sending = !mine || cameraOn;
                stats.add(new EVCommon.StreamStats(EVCommon.StreamType.Video, dir, "H264", videoRate * 1000,
                        sending ? videoRate : 0, 0, sending ? (highFps ? 60 : 30) : 0,
                        sending ? size : new EVCommon.VideoSize(), 0, 0, true, 2, call.peer));
            }
        }
        return stats;
    }

    @Implementation
    protected int zoomRemoteWindow(long ptr, EVCommon.StreamType streamType, float cx, float cy, float factor) {
        return 0;
    }

    @Implementation
    protected int setLocalVideoWindow(long ptr, Object window) {
        return 0;
    }

    @Implementation
    protected int setRemoteVideoWindow(long ptr, Object window) {
        return 0;
    }

    @Implementation
    protected int setPreviewVideoWindow(long ptr, Object window) {
        return 0;
    }

    @Implementation
    protected int setRemoteContentWindow(long ptr, Object window) {
        return 0;
    }

    @Implementation
    protected int getPlatform(long ptr) {
        return EVCommon.PlatForm.ANDROID.value();
    }

    @Implementation
    protected int getDecoderType(long ptr, int callType, int videoType) {
        return EVCommon.EVCodecType.SOFT.value();
    }

    @Implementation
    protected int getEncoderType(long ptr, int callType, int videoType) {
        return EVCommon.EVCodecType.SOFT.value();
    }

    @Implementation
    protected int setDeviceRotation(long ptr, int rotationDegree) {
        return 0;
    }

    @Implementation
    protected int enableHardDecoding(long ptr, boolean enable) {
        hardDecoding = enable;
        return 0;
    }

    @Implementation
    protected int enableHD(long ptr, boolean enable) {
        hd = enable;
        return 0;
    }

    @Implementation
    protected int enableHighFPS(long ptr, boolean enable) {
        highFps = enable;
        return 0;
    }

    @Implementation
    protected int reloadVideoDevices(long ptr) {
        return 0;
    }

    /** The policy the engine gives: 8 to 16 characters, two kinds, the specials !@#$%^&*. */
    @Implementation
    protected EVCommon.EVPasswordPolicy getPasswordPolicy(long ptr) {
        return new EVCommon.EVPasswordPolicy(MIN_LENGTH, MAX_LENGTH, TYPE_COUNT, SPECIAL_CHARS);
    }

    /** 0 passes; else the first rule broken, as PasswordValidationResult numbers them. */
    @Implementation
    protected int validatePassword(long ptr, String password) {
        if (password.length() < MIN_LENGTH) {
            return 2;
        }
        if (password.length() > MAX_LENGTH) {
            return 3;
        }
        boolean lower = false, upper = false, digit = false, special = false;
        for (char c : password.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if (SPECIAL_CHARS.indexOf(c) >= 0) {
                special = true;
            } else {
                return 4;
            }
        }
        int types = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (special ? 1 : 0);
        return types < TYPE_COUNT ? 1 : 0;
    }

    /** The app hands both passwords encrypted; the old one must match and the new one pass. */
    @Implementation
    protected int changePassword(long ptr, String oldPwd, String newPwd) {
        if (account == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        if (!account.passwordHash.equals(oldPwd)) {
            return ERROR_INVALID_PASSWORD;
        }
        account.passwordHash = newPwd;
        return 0;
    }

    @Implementation
    protected int changeDisplayName(long ptr, String displayName) {
        if (account == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        account.displayName = displayName;
        return 0;
    }

    /** Copies the account's avatar to localPath, where the server holds one. */
    @Implementation
    protected int downloadUserImage(long ptr, String localPath) {
        if (account != null && account.avatar != null && account.avatar.exists()) {
            try {
                Files.copy(account.avatar.toPath(), new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                log("avatar download failed: " + e);
            }
        }
        engine.onAVDownloadUserImageComplete(localPath);
        return 0;
    }

    /** Keeps a copy of the image as the account's avatar; the app learns of it with the path. */
    @Implementation
    protected int uploadUserImage(long ptr, String imagePath) {
        File image = new File(imagePath);
        if (account != null && image.isFile()) {
            try {
                File kept = File.createTempFile("avatar-" + account.username, ".jpg");
                Files.copy(image.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
                account.avatar = kept;
            } catch (IOException e) {
                log("avatar upload failed: " + e);
            }
        }
        engine.onAVUploadUserImageComplete(imagePath);
        return 0;
    }

    /** Zips the engine's log into one file beside it and returns its path. */
    @Implementation
    protected String compressLog(long ptr) {
        File log = logFile();
        File zip = new File(log.getParentFile(), logName + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (log.exists()) {
                out.putNextEntry(new ZipEntry(log.getName()));
                Files.copy(log.toPath(), out);
                out.closeEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return zip.getAbsolutePath();
    }

    /** Takes the files when each can be read: 100 (all sent), else -1. */
    @Implementation
    protected int uploadFeedbackFilesWithAddress(long ptr, List<String> files, String userName, String remark, String address) {
        for (String f : files) {
            if (!new File(f).canRead()) {
                engine.onAVUploadFeedback(-1);
                return 0;
            }
        }
        log("feedback from " + userName + ": " + remark);
        engine.onAVUploadFeedback(100);
        return 0;
    }

    private File logFile() {
        File dir = logDir == null ? new File(System.getProperty("java.io.tmpdir")) : new File(logDir);
        return new File(dir, logName + ".log");
    }

    private void log(String line) {
        File file = logFile();
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line + "\n");
        } catch (IOException ignored) {
        }
    }
}
