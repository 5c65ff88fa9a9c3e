package com.melderel.ev.cache;

import com.melderel.ev.api.model.AvRegisterInfo;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.model.PasswordRule;
import com.melderel.ev.sdk.Peer;

import org.apache.log4j.Logger;

/**
 * In-memory state of the running app: the login of this session, the pending invitation, and the
 * call in progress. Nothing here is persisted. Values are written by the SDK thread and read by
 * the UI thread, hence volatile.
 */
public class SystemCache {

    private static Logger LOG = Logger.getLogger(SystemCache.class);

    /**
     * The instance is created when the class loads, so getInstance needs no lock and never returns
     * null.
     */
    private static final SystemCache instance = new SystemCache();

    // login session
    private volatile RestLoginResp loginResponse;
    private volatile PasswordRule passwordRule;
    private volatile AvRegisterInfo registerInfo;
    private volatile String downloadUserImage;
    private volatile boolean registerAccount;
    /**
     * showVersionDialog starts true. resetLoginCache leaves it as it is.
     */
    private volatile boolean showVersionDialog = true;

    // network
    private volatile boolean networkConnected = true;

    // invitation link waiting to be dialled
    private volatile String inviteNumber;
    private volatile boolean inviteVideo;
    private volatile String invitepwd;

    // call in progress
    private volatile String callNumber;
    private volatile boolean audioOnly;
    private volatile boolean showContent;
    private volatile boolean contentEnable;
    private volatile boolean videoMute;
    private volatile boolean userVideoMode;
    private volatile Peer peer;
    private volatile long startTime;

    private SystemCache() {
    }

    public static SystemCache getInstance() {
        return instance;
    }

    /**
     * Forgets the login of this session, on logout.
     */
    public void resetLoginCache() {
        // Only the login values are cleared. registerAccount, showVersionDialog, network state and
        // the pending invitation survive a logout unless cleared separately.
        LOG.info("resetLoginCache");
        loginResponse = null;
        passwordRule = null;
        registerInfo = null;
        downloadUserImage = null;
    }

    /**
     * Forgets the call in progress, on hang-up and logout.
     */
    public void resetCallingCache() {
        // Fields are cleared one by one without a lock. A reader on another thread may briefly see
        // some values cleared and others not, for example peer still set while callNumber is
        // already null.
        LOG.info("resetCallingCache");
        callNumber = null;
        audioOnly = false;
        showContent = false;
        contentEnable = false;
        videoMute = false;
        userVideoMode = false;
        peer = null;
        startTime = 0L;
    }

    public RestLoginResp getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(RestLoginResp loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * The logged-in user's id, taken from the login response; 0 when nobody is logged in.
     */
    public int getUserId() {
        // The volatile field is read once, so a logout on another thread between the null check
        // and getId cannot cause a NullPointerException.
        RestLoginResp resp = loginResponse;
        // 0 means "not logged in", so a real id of 0 looks the same. The cast keeps only the low
        // 32 bits. For example, id 2147483648 (2^31) becomes -2147483648.
        return resp == null ? 0 : (int) resp.getId();
    }

    public PasswordRule getPasswordRule() {
        return passwordRule;
    }

    public void setPasswordRule(PasswordRule passwordRule) {
        this.passwordRule = passwordRule;
    }

    public AvRegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(AvRegisterInfo registerInfo) {
        this.registerInfo = registerInfo;
    }

    public String getDownloadUserImage() {
        return downloadUserImage;
    }

    public void setDownloadUserImage(String downloadUserImage) {
        this.downloadUserImage = downloadUserImage;
    }

    public boolean isRegisterAccount() {
        return registerAccount;
    }

    public void setRegisterAccount(boolean registerAccount) {
        this.registerAccount = registerAccount;
    }

    public void setShowVersionDialog(boolean showVersionDialog) {
        this.showVersionDialog = showVersionDialog;
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    public String getInviteNumber() {
        return inviteNumber;
    }

    public void setInviteNumber(String inviteNumber) {
        this.inviteNumber = inviteNumber;
    }

    public boolean isInviteVideo() {
        return inviteVideo;
    }

    public void setInviteVideo(boolean inviteVideo) {
        this.inviteVideo = inviteVideo;
    }

    public String getInvitepwd() {
        return invitepwd;
    }

    public void setInvitepwd(String invitepwd) {
        this.invitepwd = invitepwd;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isContentEnable() {
        return contentEnable;
    }

    public void setContentEnable(boolean contentEnable) {
        this.contentEnable = contentEnable;
    }

    public void setIsVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    /**
     * Whether the call shown (or minimised to the floating window) is a video call.
     */
    public boolean isUserVideoMode() {
        return userVideoMode;
    }

    public void setUserVideoMode(boolean userVideoMode) {
        this.userVideoMode = userVideoMode;
    }

    /**
     * The other side of the call: the caller while ringing, the peer once connected.
     */
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    /**
     * When the call started, in SystemClock.elapsedRealtime() terms (a Chronometer base).
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        // This is a Chronometer base, not a wall-clock time. 0 means no call is running.
        this.startTime = startTime;
    }
}
