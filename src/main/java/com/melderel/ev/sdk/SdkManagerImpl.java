/*
 * Wraps the native EV conferencing engine behind the SdkManager interface: setup, login, SIP
 * registration, calls, video windows, devices, profile changes, uploads and media statistics.
 * Commands are forwarded to the engine, and many results come back later through the inner
 * AVListener, which writes them into SystemCache and RuntimeData and republishes them as EventBus
 * events. initSDK must run first, because it creates the engine that the other engine-backed
 * methods use. Errors from login-related engine callbacks go through handleLoginError, which maps
 * codes to localized messages and decides whether a LoginRetryEvent follows the LoginResultEvent.
 */
package com.melderel.ev.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.melderel.ev.App;
import com.melderel.ev.FileMessageEvent;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.AvRegisterInfo;
import com.melderel.ev.api.model.RestAcsToken;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.call.CallEvent;
import com.melderel.ev.call.CallState;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.event.AvatarUploadEvent;
import com.melderel.ev.event.ContentEvent;
import com.melderel.ev.event.FeedbackEvent;
import com.melderel.ev.event.LoginRetryEvent;
import com.melderel.ev.event.MicMuteChangeEvent;
import com.melderel.ev.event.NetworkEvent;
import com.melderel.ev.event.NetworkStatusEvent;
import com.melderel.ev.event.OnMuteSpeakingEvent;
import com.melderel.ev.event.RegisterEvent;
import com.melderel.ev.event.RenameEvent;
import com.melderel.ev.event.UserPasswordEvent;
import com.melderel.ev.login.LoginParams;
import com.melderel.ev.login.LoginResultEvent;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.model.PasswordRule;
import com.melderel.ev.model.ValidatePwdEvent;
import com.melderel.ev.utils.CallRecordManager;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.ProgressUtil;
import com.melderel.ev.utils.ResourceUtils;
import com.melderel.ev.utils.Utils;

import ev.common.AVEventListener;
import ev.common.EVCommon;
import ev.common.EVEngine;
import ev.common.EVFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

public class SdkManagerImpl implements SdkManager {

    /**
     * Created by initSDK. isCalling is the only method that checks it for null; the others that
     * use it would throw NullPointerException if called before initSDK.
     */
    private EVEngine engine;
    private Logger LOG = Logger.getLogger(SdkManagerImpl.class);
    private ProgressUtil progress = null;
    /**
     * Used as the result code for a login that needs a password change, and as the failure-reason
     * code for an unresolvable destination.
     */
    private static final int CALL_ERROR_1 = 0x01;
    /**
     * Compared with the codes returned by changePassword and changeDisplayName, and posted as the
     * result code of a normal login.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * The two values setVideoActive passes to the engine: 3 for video mode, 0 for audio mode.
     */
    public static final int SWITCH_VIDEO_MODE = 3;
    public static final int SWITCH_AUDIO_MODE = 0;
    public static final int LOGIN_NO_HTTP_HEADS = 5007;

    /**
     * Starts ResourceFile before setRootCA and updateVideoUserImage, which read file paths from
     * that same instance. It then creates and configures the engine and registers the listener
     * before any login or call can be made. The log size argument is 20 * 1024 * 1024 = 20,971,520
     * bytes.
     */
    @Override
    public void initSDK() {
        LOG.info("initSDK()");
        Context context = App.getInstance().getContext();
        ResourceFile.getInstance().createAndStart(context);

        String root = context.getFilesDir().getAbsolutePath();
        engine = EVFactory.createEngine();
        engine.setLog("EasyVideo", root, "avsdk", 20 * 1024 * 1024);

        engine.enableLog(true);
        engine.initialize(context, root, "config");
        engine.setRootCA(ResourceFile.getInstance().mRootCaFile);
        engine.enableWhiteBoard(true);
        engine.setUserAgent("HexMeet", Utils.getPackageVersion());
        // Every engine callback handled in this class arrives through this listener, so it is
        // registered before any login or call can start.
        engine.registerAVEventHandler(new AVListener());
        // A null file installs the bundled default user picture rather than a downloaded one.
        updateVideoUserImage(null);
    }

    /**
     * Resolves the server name and port, encrypts the password in the form the server advertises,
     * and starts an asynchronous login. The outcome arrives later in AVListener.onLoginSucceed or
     * through onError.
     */
    @Override
    public void avLogin(LoginParams loginParams) {
        // An empty port leaves 0. A non-numeric port makes parseInt throw NumberFormatException
        // before the engine is contacted.
        int avLoginPort = 0;
        if(!TextUtils.isEmpty(loginParams.getPort())){
            avLoginPort = Integer.parseInt(loginParams.getPort());
            LOG.info("loginPort :"+avLoginPort);
        }
        EVCommon.AVFeature feature;
        String passwordType;
        // Secure mode is switched on before the feature query, so that query and the login both
        // run with it enabled.
        engine.enableSecure(true);
        String avLoginServer ;
        // a bare server name gets the default domain appended
        if (!loginParams.getServer().contains(".")) {
            avLoginServer = loginParams.getServer() + ".conference-cloud.example";
        } else {
            avLoginServer = loginParams.getServer();
        }
        // The feature query uses the same resolved server and port as the login, so the encryption
        // it selects matches the server that is logged into.
        feature = engine.getFeature(avLoginServer, avLoginPort);
        if (feature != null) {
            // AES is used when the server requires it, otherwise SHA1. When getFeature returns
            // null, the engine's default encryptPassword is used instead.
            if (feature.passwordEncryptionWithAES) {
                passwordType = engine.encryptPasswordType(EVCommon.EvEncryptType.AES, loginParams.getPassword());
            } else {
                passwordType = engine.encryptPasswordType(EVCommon.EvEncryptType.SHA1, loginParams.getPassword());
            }
        } else {
            passwordType = engine.encryptPassword(loginParams.getPassword());
        }
        LOG.info(" encryptPasswordType done");
        // Only sends the request. Success or failure is reported through the listener, not
        // returned here.
        engine.avLogin(avLoginServer, avLoginPort, loginParams.getUser_name(), passwordType);

    }

    /**
     * Each call uses a fresh random UUID and the tls transport. The outcome is reported through
     * onRegisterState and onRegisterInfo.
     */
    @Override
    public void registerSIPServer(String displayName) {
        LOG.info("getRegisterSIPServer :"+displayName);
        String uuid = UUID.randomUUID().toString();
        String transport = "tls";
        engine.registerSIPServer(null, displayName, uuid, null, transport);
    }

    /**
     * Restores the default user picture, marks the login idle and clears the login and calling
     * caches before the engine logs out, so cached data is already reset when the engine's logout
     * runs.
     */
    @Override
    public void avLogout() {
        updateVideoUserImage(null);
        LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_STATE_IDLE);
        SystemCache.getInstance().resetLoginCache();
        SystemCache.getInstance().resetCallingCache();
        engine.avLogout();
    }

    @Override
    public void release() {
        engine.release();
    }

    /**
     * Readies the media path before dialing: video mode, front camera, unmuted mic and camera on.
     * The enableVideo argument only goes to dialOut. The log line passes the address through
     * Utils.hidePassword.
     */
    @Override
    public void diaOut(final String cloudAddress, boolean enableVideo) {
        LOG.info("diaOut :"+Utils.hidePassword(cloudAddress)+",enablevideo :"+enableVideo);
        setVideoActive(true);
        switchToFrontCamera();
        // setMicMute and enableVideo only change the engine when its current state differs, so
        // calling them here does nothing if the mic is already open or the camera already on.
        setMicMute(false);
        enableVideo(true);
        engine.dialOut(cloudAddress, enableVideo);
    }


    /**
     * Same video-mode and front-camera setup as diaOut, but leaves the mic and camera state as it
     * is before accepting.
     */
    @Override
    public void answerCall(boolean enableVideo) {
        LOG.info("answerCall :"+enableVideo);
        setVideoActive(true);
        switchToFrontCamera();
        engine.acceptCall(enableVideo);
    }

    /**
     * Returns the engine's result code unchanged.
     */
    @Override
    public int declineCall() {
        return engine.declineCall();
    }

    /**
     * Clears the calling cache and the in-call type before telling the engine to hang up. The
     * final end reason arrives later in onCallEnd.
     */
    @Override
    public void hangUp() {
        SystemCache.getInstance().resetCallingCache();
        LoginSetting.getInstance().resetInCallingType();
        engine.hangUp();

    }

    /**
     * The engine takes the arguments in a different order: position first (perX, perY), then rate.
     */
    @Override
    public void zoomVideoByStreamType(EVCommon.StreamType type, float rate, float perX, float perY) {
        engine.zoomRemoteWindow(type, perX, perY, rate);
    }


    @Override
    public void setLocalSurface(SurfaceView localView) {
        LOG.info("setLocalSurface():");
        engine.setLocalVideoWindow(localView);
    }

    @Override
    public void setRemoteSurface(SurfaceView remoteView) {
        LOG.info("setRemoteSurface()");
        engine.setRemoteVideoWindow(remoteView);
    }

    @Override
    public void setPreSurface(SurfaceView surfaceView) {
        LOG.info("setPreSurface");
        engine.setPreviewVideoWindow(surfaceView);
    }

    @Override
    public void setContentSurface(SurfaceView surfaceView) {
        LOG.info("setContentSurfaceView :"+surfaceView);
        engine.setRemoteContentWindow(surfaceView);
    }

    @Override
    public void setDeviceRotation(int rotation) {
        LOG.info("setDeviceRotation: [" + rotation + "]");
        engine.setDeviceRotation(rotation);
    }


    @Override
    public void switchCamera(int index) {
        LOG.info(" switchCamera()");
        engine.switchCamera();
    }

    @Override
    public boolean cameraEnabled() {
        return engine.cameraEnabled();
    }

    //判断是否会议主持人
    @Override
    public boolean conferenceControllable() {
        LOG.info("Controllable : " + engine.conferenceControllable());
        return engine.conferenceControllable();
    }


    //开启或停止视频发送
    @Override
    public void enableVideo(boolean videoEnable) {
        LOG.info(" enableVideo " + videoEnable + ",cameraEnabled : " + engine.cameraEnabled());
        if (engine.cameraEnabled() ^ videoEnable) {
            engine.enableCamera(videoEnable);
        } else {
            LOG.error("no enableVideo instance!!!");
        }
    }

    /**
     * A true argument means "mute", the opposite of micEnabled. Mic on (micEnabled true) with
     * setMicMute(true) gives !true ^ true = true, so enableMic(false) is called. Mic on with
     * setMicMute(false) gives false ^ false = false and only logs.
     */
    @Override
    public void setMicMute(boolean enabled) {
        LOG.info(" setMicMute " + enabled + " micEnabled : " + engine.micEnabled());
        if ((!engine.micEnabled()) ^ enabled) {
            engine.enableMic(!enabled);
        } else {
            LOG.error("no MicMute instance!!!");
        }
    }


    @Override
    public boolean micEnabled() {
        return engine.micEnabled();
    }


    /**
     * Returns false instead of dereferencing a null engine when called before initSDK. Otherwise
     * any non-null call info from the engine counts as a call in progress.
     */
    @Override
    public boolean isCalling() {
        LOG.info("isCalling engine = null? ");
        if (engine != null && engine.getCallInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void isHardDecoding(boolean isHard) {
        LOG.info("isHardDecoding" + isHard);
        engine.enableHardDecoding(isHard);
    }

    /**
     * Returns the engine's result code for the HD request unchanged. enableHighFPS below works the
     * same way.
     */
    @Override
    public int enableHD(boolean showHD) {
        LOG.info("enableHD :"+showHD);
        return engine.enableHD(showHD);
    }

    @Override
    public int enableHighFPS(boolean enabled) {
        LOG.info("enableHighFPS :"+enabled);
        return engine.enableHighFPS(enabled);
    }

    @Override
    public void reLoadCamera() {
        LOG.info("reLoadCamera()：");
        engine.reloadVideoDevices();
    }

    @Override
    public void removeCallLog(String callHistoryId) {
        LOG.info("removeCallLog :"+callHistoryId);
        engine.removeCallLog(callHistoryId);
    }

    /**
     * With a file, copies it over mUserFile and hands the engine the background and user images.
     * With null, deletes mUserFile and recreates it from the packaged R.raw.user resource. Any
     * exception is logged, not thrown. Because setUserImage follows the copy inside the same try,
     * a failed copy leaves the engine's image unchanged.
     */
    @Override
    public void updateVideoUserImage(File imageFile) {
        if (imageFile != null) {
            try {
                Utils.copyFile(imageFile, new File(ResourceFile.getInstance().mUserFile));
                engine.setUserImage(ResourceFile.getInstance().mBackgroundFile,
                        ResourceFile.getInstance().mUserFile);
            } catch (Exception ex) {
                LOG.error(ex.getMessage(), ex);
            }
        } else {
            try {
                File defaultImage = new File(ResourceFile.getInstance().mUserFile);
                if (defaultImage.exists()) {
                    defaultImage.delete();
                }
                // Only the name of mUserFile is passed, so the restored copy is written under that
                // name.
                ResourceFile.getInstance().copyFromPackage(R.raw.user, defaultImage.getName());
                LOG.info("setUserImage :"+ ResourceFile.getInstance().mBackgroundFile);
                engine.setUserImage(ResourceFile.getInstance().mBackgroundFile,
                        ResourceFile.getInstance().mUserFile);
            } catch (Exception ex) {
                LOG.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Encrypts both passwords with encryptPassword, not with the AES/SHA1 choice that avLogin
     * makes, and gets a result code back at once. On success the new password as given is stored
     * in LoginSetting. Either way a UserPasswordEvent reports the result.
     */
    @Override
    public void changePassWord(String newPasswd, String oldPasswd) {
        LOG.info("changePassWord");
        String old_pwd = engine.encryptPassword(oldPasswd);
        String new_pwd = engine.encryptPassword(newPasswd);
        int code = engine.changePassword(old_pwd, new_pwd);
        if (code == CODE_SUCCESS) {
            LoginSetting.getInstance().setPassWord(newPasswd);
            EventBus.getDefault().post(new UserPasswordEvent(true, "success"));
        } else {
            EventBus.getDefault().post(new UserPasswordEvent(false, "fail"));
        }
    }

    @Override
    public void validatePassword(String newPasswd) {
        LOG.info("validatePassword");
        // The engine's validation result is turned into text and posted as it is in a
        // ValidatePwdEvent for subscribers to interpret.
        String pwd_validation = engine.validatePassword(newPasswd).toString();
        LOG.info("passwordValidationResult  validatePassword:" + pwd_validation);
        if (pwd_validation != null) {
            ValidatePwdEvent mValidatePwdEvent = new ValidatePwdEvent(pwd_validation);
            EventBus.getDefault().post(mValidatePwdEvent);
        }
    }

    /**
     * Expects a comma-separated policy with at least four fields. The first three are in key=value
     * form, giving min length, max length and type. The fourth field yields the special-character
     * set between its quotes. A shorter policy throws ArrayIndexOutOfBounds or
     * StringIndexOutOfBounds.
     */
    public void getPasswordPolicy() {
        String passwordPolicy = engine.getPasswordPolicy().toString();
        PasswordRule passwordRule = new PasswordRule();
        if (passwordPolicy != null) {
            LOG.info("passwordPolicy :" + passwordPolicy.length() + ",passwordPloicy :" + passwordPolicy);
            // Each key=value field is split on "=" and index 1 is kept, so a field "a=8" gives
            // "8". A field with no "=" would throw here.
            String[] passwordPolicyArray = passwordPolicy.split(",");
            String[] minLenthArray = passwordPolicyArray[0].split("=");
            String[] maxLenthArray = passwordPolicyArray[1].split("=");
            String[] typeArray = passwordPolicyArray[2].split("=");
            // Drops the first 15 characters and the last two. For a 20-character field this keeps
            // indices 15, 16 and 17, which is three characters.
            String specialArray = passwordPolicyArray[3].substring(15, passwordPolicyArray[3].length() - 2);
            LOG.info("passwordPolicy minLenthArray:" + specialArray);
            passwordRule.setMaxLength(maxLenthArray[1]);
            passwordRule.setMinLength(minLenthArray[1]);
            passwordRule.setType(typeArray[1]);
            passwordRule.setSpecial(specialArray);
            // The parsed rule is kept in SystemCache for whatever code later checks new passwords
            // against it.
            SystemCache.getInstance().setPasswordRule(passwordRule);
        }else {
            LOG.info(" not have PasswordPolicy ");
        }
    }

    /**
     * Reports success through the engine's result code. Only on success is the new name written to
     * the cached login response and RuntimeData. A RenameEvent is posted in both cases.
     */
    @Override
    public void changeDisplayName(final String nickName) {
        LOG.info("changeDisplayName :"+nickName);
        int code = engine.changeDisplayName(nickName);
        LOG.info("changePassword code :"+code);
        if (code == CODE_SUCCESS) {
            // where the profile and the me tab read the name
            SystemCache.getInstance().getLoginResponse().setDisplayName(nickName);
            RuntimeData.setDisplayName(nickName);
            EventBus.getDefault().post(new RenameEvent(true, nickName));
        } else {
            EventBus.getDefault().post(new RenameEvent(false, "fail"));
        }
    }

    /**
     * Builds the statistics snapshot from engine.getStats. Each stream is sorted by its type text
     * (Audio, Video or Content) and its direction value. Direction 1 gives pipes AR, PR or CR, and
     * any other value gives AS, PS or CS. Types other than these three are skipped. With no
     * streams, every list is empty.
     */
    @Override
    public ChannelStatList getMediaStatics() {
        ChannelStatList channelStatList = new ChannelStatList();
        MediaStatistics mediaStatistics = new MediaStatistics();
        SignalStatistics mSignalStatistics = new SignalStatistics();
        mSignalStatistics.call_type = "AVC";
        List<ChannelStatistics> arList = new ArrayList<>();
        List<ChannelStatistics> asList = new ArrayList<>();
        List<ChannelStatistics> prList = new ArrayList<>();
        List<ChannelStatistics> psList = new ArrayList<>();
        List<ChannelStatistics> csList = new ArrayList<>();
        // Overwritten for every stream, so the signal statistics end up with the encryption flag
        // of the last stream.
        for (EVCommon.StreamStats stats : engine.getStats()) {
            mSignalStatistics.encryption = stats.isEncrypted;
            String streamType = stats.type.toString();
            LOG.info("getMediaStatics :" + stats.toString());
            if (streamType.equals("Audio")) {
                if (stats.dir.value() == 1) {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.codec = stats != null ? stats.payloadType : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    // The cast binds before the division, so the negotiated bandwidth is truncated
                    // and then integer-divided by 1000: 512999.9 becomes 512999, then 512. The
                    // real bandwidth is copied without scaling.
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    mchannelStatistics.pipeName = "AR";
                    arList.add(mchannelStatistics);
                    LOG.info("rtp_actualBitRate :" + arList.get(0).toString());
                } else {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.codec = stats != null ? stats.payloadType : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    mchannelStatistics.pipeName = "AS";
                    asList.add(mchannelStatistics);
                    LOG.info("ChannelStatList :" + asList.get(0).toString());
                }
            } else if (streamType.equals("Video")) {
                // The video codec is the first space-separated token of payloadType, so "H264
                // High" gives "H264". On direction 1 the stream name is appended to it.
                String[] arr = stats.payloadType.split(" ");
                String codec = "";
                for (int i = 0; i < arr.length; i++) {
                    codec = arr[0];
                }
                if (stats.dir.value() == 1) {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.codec = stats != null ? codec + " " + stats.name : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.frameRate = (int) stats.fps;
                    // Rendered as width, "x", height: a 1280 by 720 stream gives "1280x720".
                    mchannelStatistics.resolution = stats.resolution.width + "x" + stats.resolution.height;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    mchannelStatistics.pipeName = "PR";
                    prList.add(mchannelStatistics);
                    LOG.info("video : " + stats.toString());
                } else {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.codec = stats != null ? codec : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.frameRate = (int) stats.fps;
                    mchannelStatistics.resolution = stats.resolution.width + "x" + stats.resolution.height;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    mchannelStatistics.pipeName = "PS";
                    psList.add(mchannelStatistics);
                }
            } else if (streamType.equals("Content")) {
                if (stats.dir.value() == 1) {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.pipeName = "CR";
                    mchannelStatistics.codec = stats != null ? stats.payloadType : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.frameRate = (int) stats.fps;
                    mchannelStatistics.resolution = stats.resolution.width + "x" + stats.resolution.height;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    csList.add(mchannelStatistics);
                } else {
                    ChannelStatistics mchannelStatistics = new ChannelStatistics();
                    mchannelStatistics.pipeName = "CS";
                    mchannelStatistics.codec = stats != null ? stats.payloadType : "-";
                    mchannelStatistics.rtp_actualBitRate = (int) stats.realBandwidth;
                    mchannelStatistics.rtp_settingBitRate = stats != null ? (int) stats.negoBandwidth / 1000 : 0;
                    mchannelStatistics.packetLost = (int) stats.cumPacketLoss;
                    mchannelStatistics.packetLostRate = (int) stats.packetLossRate;
                    mchannelStatistics.frameRate = (int) stats.fps;
                    mchannelStatistics.resolution = stats.resolution.width + "x" + stats.resolution.height;
                    mchannelStatistics.encrypted = stats.isEncrypted;
                    csList.add(mchannelStatistics);
                }
            }
        }
        mediaStatistics.ar = arList;
        mediaStatistics.as = asList;
        mediaStatistics.cr = csList;
        mediaStatistics.pr = prList;
        mediaStatistics.ps = psList;
        channelStatList.media_statistics = mediaStatistics;
        channelStatList.signal_statistics = mSignalStatistics;
        LOG.info("statistics");
        return channelStatList;
    }

    /**
     * Writes to avatar_scale.jpg in the app files directory. The result arrives in
     * onDownloadUserImageComplete, which installs the image as the video user picture.
     */
    @Override
    public void downloadUserImage() {
        LOG.info("downloadUserImage():"+App.getInstance().getFilesDir() + "/avatar_scale.jpg");
        engine.downloadUserImage(App.getInstance().getFilesDir() + "/avatar_scale.jpg");
    }

    /**
     * Returns whatever string engine.compressLog produces.
     */
    @Override
    public String getObtainLogPath() {
        return engine.compressLog();
    }


    /**
     * Starts the upload. Completion is reported through onUploadUserImageComplete.
     */
    @Override
    public void uploadAvatar(File file) {
        LOG.info("uploadAvatar() :"+file.toString());
        engine.uploadUserImage(file.getPath());
    }

    /**
     * The log records only how many file paths there are, not the paths. Upload progress and
     * results come back through onUploadFeedback.
     */
    @Override
    public void uploadFeedbackFiles(List<String> strings, String description, String userName) {
        LOG.info("uploadFeedbackFiles :"+description+",userName :"+userName+",path :"+strings.size());
        engine.uploadFeedbackFilesWithAddress(strings, userName, description, "http://update.feedback-service.example/feedbacks");
    }

    /**
     * Swaps only the background image between its calling and normal variants. The user picture
     * stays mUserFile.
     */
    @Override
    public void onPhoneStateChange(boolean isPhone) {
        LOG.info("onPhoneStateChange :"+isPhone);
        if (isPhone) {
            engine.setUserImage(ResourceFile.getInstance().mBackgroundCallingFile,
                    ResourceFile.getInstance().mUserFile);
        } else {
            engine.setUserImage(ResourceFile.getInstance().mBackgroundFile,
                    ResourceFile.getInstance().mUserFile);
        }
    }

    @Override
    public void onEnableSpeaker(final boolean isSpeaker) {
        LOG.info(" isSpeaker : " + isSpeaker);
        engine.enableSpeaker(isSpeaker);
    }

    @Override
    public void setBandwidth(final int bandwidth) {
        LOG.info(" setBandwidth : " + bandwidth);
        engine.setBandwidth(bandwidth);
    }

    //AVC调用切换前置
    public void switchToFrontCamera() {
        EVCommon.Device device = engine.getDevice(EVCommon.DeviceType.VideoCapture);
        if (device == null || device.name == null || !device.name.endsWith("f")) {
            LOG.info("current device is not front camera. device: " + device);
            List<EVCommon.Device> devices = engine.getDevices(EVCommon.DeviceType.VideoCapture);
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    EVCommon.Device camera = devices.get(i);
                    if (camera != null && camera.name != null && camera.name.endsWith("f")) {
                        engine.setDevice(EVCommon.DeviceType.VideoCapture, camera.id);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Switches the call between video mode and audio-only mode.
     *
     * @param videoActive true to request active video; false otherwise.
     */
    public void setVideoActive(boolean videoActive) {
        // true sends 3 (SWITCH_VIDEO_MODE) and false sends 0 (SWITCH_AUDIO_MODE). The log reads
        // back engine.videoActive to show the resulting state.
        if (videoActive) {
            engine.setVideoActive(SWITCH_VIDEO_MODE);
        } else {
            engine.setVideoActive(SWITCH_AUDIO_MODE);
        }
        LOG.info("setVideoActive " + videoActive + ",videoActive : " + engine.videoActive());
    }

    /**
     * As an inner class, the listener calls instance methods of the enclosing manager, such as
     * downloadUserImage, updateVideoUserImage and setNetInfo, while turning engine callbacks into
     * cache updates and EventBus posts.
     */
    class AVListener extends AVEventListener {
        public static final int CALL_ERROR_8 = 8;
        /**
         * onCallEnd treats this end code as a call that needs authorization and sends the
         * AUTHORIZATION state instead of IDLE.
         */
        public static final int CALL_ERROR_2015 = 2015;
        @Override

        public void onError(EVCommon.EVError error) {
            LOG.info("EVError : " + error.toString());
            if (error.type.toString() == "Locate" || error.type.toString() == "Server" || error.type.toString() == "AVServer"
                    || error.type.toString() == "Sdk") {
                LOG.info("getError :" + error.msg);
                handleLoginError(error.code, error.msg, error.arg);
            } else if (error.type.toString() == "Call") {
                handleCallError(error.code, error.msg, error.arg);
            }
        }

        @Override
        public void onWarnMessage(EVCommon.Warning warning) {
            LOG.info("onWarnMessage: " + warning.toString());
            EventBus.getDefault().post(new NetworkEvent(warning.code.toString()));
        }

        @Override
        public void onLoginSucceed(EVCommon.UserInfo userInfo) {
            LOG.info("onLoginSucceed: " + userInfo.toString());
            saveUserInfo(userInfo);
            LOG.info("onLoginSucceed: "+userInfo.passwordChangeRequired );
            if(userInfo.passwordChangeRequired){
                EventBus.getDefault().post(new LoginResultEvent(CALL_ERROR_1,"changePassword"));
            }else {
                LOG.info("onLoginSucceed: LOGIN_SUCCESS ");
                EventBus.getDefault().post(new LoginResultEvent(CODE_SUCCESS, "success"));
            }
            downloadUserImage();
        }

        @Override
        public void onRegisterState(EVCommon.EvCallType evCallType, EVCommon.EvRegisterState evRegisterState) {
            LOG.info("EvCallType :"+evCallType+",EvRegisterState :"+evRegisterState);
            if (evRegisterState == EVCommon.EvRegisterState.Succeed) {
                EventBus.getDefault().post(RegisterEvent.SUCCESS);
            } else if (evRegisterState == EVCommon.EvRegisterState.Failed) {
                EventBus.getDefault().post(RegisterEvent.Failed);
            } else if (evRegisterState == EVCommon.EvRegisterState.ForceClear) {
                EventBus.getDefault().post(RegisterEvent.ForceClear);
            } else {
                LOG.info("For less than the registered information");
            }
        }

        @Override
        public void onRegisterInfo(EVCommon.EvRegisterInfo info) {
            LOG.info("onRegisterInfo :" + info);
            setNetInfo(info);
        }

        @Override
        public void onDownloadUserImageComplete(String downloadUserImagepath) {
            LOG.info("onDownloadUserImageComplete :"+downloadUserImagepath);
            File downloadImage = new File(downloadUserImagepath);
            if (downloadImage.exists()) {
                SystemCache.getInstance().setDownloadUserImage(downloadUserImagepath);
                updateVideoUserImage(downloadImage);
                EventBus.getDefault().post(new FileMessageEvent(true, downloadUserImagepath));
            } else {
                updateVideoUserImage(null);
                EventBus.getDefault().post(new FileMessageEvent(false, downloadUserImagepath));
            }
        }

        @Override
        public void onAVCallIncoming(EVCommon.CallInfo info) {
            LOG.info("onAVCallIncoming :"+info.toString());
            if (info.action == EVCommon.CallAction.SvcIncomingCallCancel) {
                CallEvent cancelEvent = new CallEvent(CallState.IDLE);
                LOG.info("SvcIncomingCallCancel :" + info.isAudioOnly);
                cancelEvent.setEndReason(ResourceUtils.getInstance().getCallFailedReason(ErrorCodeNumber.MEETING_EDN));
                EventBus.getDefault().post(cancelEvent);
            } else {
                Peer peer = new Peer(2);
                peer.setNumber(info.conferenceNumber);
                peer.setPassword(info.password);
                peer.setVideoCall(!info.isAudioOnly);
                peer.setName(info.peer);
                LOG.info("getPeer :" + peer.getName() + "getpeer");
                SystemCache.getInstance().setPeer(peer);
                CallEvent event = new CallEvent(CallState.RING);
                event.setPeer(peer);
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onCallConnected(EVCommon.CallInfo connected) {
            LOG.info("onCallConnected :" + connected.toString());
            SystemCache.getInstance().setCallumber(connected.conferenceNumber);
            Peer peer = new Peer(2);
            peer.setNumber(connected.conferenceNumber);
            peer.setVideoCall(!connected.isAudioOnly);
            CallEvent event = new CallEvent(CallState.CONNECTED);
            event.setPeer(peer);
            EventBus.getDefault().post(event);
        }


        @Override
        public void onCallHistory(EVCommon.CallHistory history) {
            LOG.info("onCallHistory :"+history.toString());
            RestCallRow_ restCallRow_ = new RestCallRow_();
            restCallRow_.setIsVideoCall(!history.isAudioOnly);
            String[] result = history.peer.split("@");
            for (int j = 0; j < result.length; j++) {
                restCallRow_.setPeerSipNum(result[0]);
            }
            restCallRow_.setIsOutgoing(history.dir == EVCommon.EvCallDir.CallOutGoing);
            restCallRow_.setStartTime(System.currentTimeMillis());
            restCallRow_.setDuration(history.duration);
            CallRecordManager.insert(restCallRow_);
        }

        @Override
        public void onCallEnd(EVCommon.CallInfo end) {
            LOG.info("onCallEnd :" + end.toString());
            RestContact restContact = new RestContact();
            restContact.setName(end.peer);
            if (end.err.code == CALL_ERROR_2015) {
                LOG.info("CallBack. CallEnd Password empty or wrong");
                CallEvent minimizeToAuthUI = new CallEvent(CallState.AUTHORIZATION);
                EventBus.getDefault().post(minimizeToAuthUI);
            } else {
                CallEvent CallEndevent = new CallEvent(CallState.IDLE);
                CallEndevent.setCode(end.err.code);
                CallEndevent.setEndReason(ResourceUtils.getInstance().getCallFailedReason(end.err.code));
                EventBus.getDefault().post(CallEndevent);
            }
        }

        @Override
        public void onContent(EVCommon.ContentInfo contentInfo) {
            LOG.info("onContent :" + contentInfo.toString());
            if (contentInfo.type == EVCommon.StreamType.Content) {
                setShowContentEvent(true, contentInfo.enabled);
                EventBus.getDefault().post(new ContentEvent(true, contentInfo.enabled));
            } else if (contentInfo.type == EVCommon.StreamType.WhiteBoard) {
                setShowContentEvent(false, contentInfo.enabled);
                EventBus.getDefault().post(new ContentEvent(false, contentInfo.enabled));
            }

        }

        @Override
        public void onNetworkQuality(float v) {
            LOG.info("onNetworkQuality: " + v);
            EventBus.getDefault().post(new NetworkStatusEvent(v));
        }

        @Override
        public void onUploadUserImageComplete(String filePath) {
            LOG.info("CallBack UploadUser : " + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                SystemCache.getInstance().setDownloadUserImage(filePath);
                AvatarUploadEvent complete = new AvatarUploadEvent(true, "success");
                complete.setAvatarFilePath(filePath);
                EventBus.getDefault().post(complete);
            } else {
                EventBus.getDefault().post(new AvatarUploadEvent(false, "fail"));
            }
        }

        @Override
        public void onUploadFeedback(int code) {
            LOG.info("onUploadFeedback :"+code);
            if (code <= 100) {
                EventBus.getDefault().post(new FeedbackEvent(code));
            } else {
                LOG.info("");
            }
        }

        @Override
        public void onCallState(EVCommon.CallInfo callInfo) {
            if (callInfo != null) {
                LOG.info("onCallState :" + callInfo.toString());
                if (callInfo.isAudioOnly) {
                    SystemCache.getInstance().setAudioOnly(callInfo.isAudioOnly);
                    EventBus.getDefault().post(CallState.AUDIOONLY);
                }
            }
        }

        @Override
        public void onMicMutedShow(int isMute) {
            LOG.info("onMicMutedShow :"+isMute);
            if (isMute == 1) {
                EventBus.getDefault().post(new MicMuteChangeEvent(true));
            } else {
                EventBus.getDefault().post(new MicMuteChangeEvent(false));
            }
        }

        @Override
        public void onMuteSpeakingDetected() {
            LOG.info("onMuteSpeakingDetected :");
            EventBus.getDefault().post(OnMuteSpeakingEvent.SUCCESS);
        }
    }

    /**
     * Static, so it posts events without touching engine state. Messages containing
     * "downloadUserImage" or "Busy here" return without posting anything. "Timeout was reached"
     * first posts a LoginResultEvent with code 7 and the location-server message. It then falls
     * through to the IDLE CallEvent, whose reason is looked up for code 7.
     */
    private static void handleCallError(int code, String msg, ArrayList<String> arg) {
        CallEvent mCallEvent = new CallEvent(CallState.IDLE);
        if (msg.contains("downloadUserImage")) {
            return;
        } else if (msg.contains("Unresolvable destination (478/SL)")) {
            mCallEvent.setEndReason(ResourceUtils.getInstance().getCallFailedReason(CALL_ERROR_1));
        } else if (msg.contains("Timeout was reached")) {
            code = 7;
            msg = App.getInstance().getString(R.string.cannot_connect_location_server);
            EventBus.getDefault().post(new LoginResultEvent(code, msg));
        } else if (msg.contains("Busy here")) {
            return;
        }
        mCallEvent.setEndReason(ResourceUtils.getInstance().getCallFailedReason(code));
        EventBus.getDefault().post(mCallEvent);
    }

    /**
     * Copies the registration state and transport as text via String.valueOf, together with the
     * server addresses and the internal-server flag. The object is stored in SystemCache and also
     * posted itself as the EventBus event.
     */
    private void setNetInfo(EVCommon.EvRegisterInfo info) {
        AvRegisterInfo avRegisterInfo = new AvRegisterInfo();
        avRegisterInfo.setState(String.valueOf(info.state));
        avRegisterInfo.setInternalServer(info.internalServer);
        avRegisterInfo.setExternalServer(info.externalServer);
        avRegisterInfo.setTransProtocol(String.valueOf(info.transProtocol));
        avRegisterInfo.setUseInternalServer(info.useInternalServer);
        RestAcsToken restAcsToken = new RestAcsToken();
        restAcsToken.setExternalEdgeIp(info.externalServer);
        restAcsToken.setInternalEdgeIp(info.internalServer);
        SystemCache.getInstance().setRegisterInfo(avRegisterInfo);
        EventBus.getDefault().post(avRegisterInfo);
    }

    /**
     * Static, so the listener can call it without instance state. The same UserInfo fills both the
     * cached login response and RuntimeData. urlSuffixForMobile goes only to RuntimeData.
     */
    public static void saveUserInfo(EVCommon.UserInfo info) {
        RestLoginResp loginResp = new RestLoginResp();
        loginResp.setToken(info.token);
        loginResp.setId(info.userId);
        loginResp.setName(info.username);
        loginResp.setDisplayName(info.displayName);
        loginResp.setCellphone(info.cellphone);
        loginResp.setTelephone(info.telephone);
        loginResp.setEmail(info.email);
        loginResp.setCallNumber(info.callNumber);
        loginResp.setVmr(info.vmr);
        loginResp.setAppServerType(info.appServerType);
        RuntimeData.setDisplayName(info.displayName);
        RuntimeData.setToken(info.token);
        RuntimeData.setVmr(info.vmr);
        RuntimeData.setSipUserName(info.username);
        RuntimeData.setCallNumber(info.callNumber);
        RuntimeData.setAppServerType(info.appServerType);
        RuntimeData.setUrlSuffixForMobile(info.urlSuffixForMobile);
        SystemCache.getInstance().setLoginResponse(loginResp);
    }

    /**
     * Keeps which kind of shared stream is showing (true for content, false for whiteboard) and
     * its enabled flag in SystemCache.
     */
    private void setShowContentEvent(boolean show, Boolean enabled) {
        SystemCache.getInstance().setShowContent(show);
        SystemCache.getInstance().setContentEnable(enabled);
    }


    /**
     * For a non-null message, the first matching branch picks a localized tip and sometimes a new
     * code. An unmatched code keeps the original message and code and leaves sdkError true, so a
     * retry follows. A null message posts the "login again" text with the code in brackets, for
     * example code 42 gives "... [42]", and always requests a retry.
     */
    private static void handleLoginError(int code, String msg, ArrayList<String> args) {
        // sdkError stays true when a login retry should be triggered
        boolean sdkError = true;
        String errorTips = msg;
        if (msg != null) {
            // Because this branch comes first, code 8 always gets the port-unavailable message.
            if (code == 8) {
                errorTips = App.getInstance().getString(R.string.server_port_unavailable);
                code = 8;
                sdkError = false;
            } else if (code == 2001) {
                // English builds collect every digit run in the message in order, and at least
                // three runs are needed, since get(2) is read. A message with 5, then 3, then 10
                // gives the attempt limit 5, the remaining chances 3 and the trailing value 10.
                // Other builds keep the server message. Either way the code posted is 6600.
                if (App.isEnVersion()) {
                    List<String> numbers = new ArrayList<>();
                    Matcher matcher = Pattern.compile("\\d+").matcher(msg);
                    while (matcher.find()) {
                        numbers.add(matcher.group());
                    }
                    errorTips = "If you fail to login more than" + numbers.get(0)
                            + "times, your account will be locked, and you still have" + numbers.get(1)
                            + "chances" + numbers.get(2);
                }
                code = 6600;
                sdkError = false;
            } else if (code == 16) {
                errorTips = App.getInstance().getString(R.string.couldnt_resolve_host_name);
                sdkError = false;
            } else if (code == 4110) {
                errorTips = App.getInstance().getString(R.string.server_err);
                code = 4110;
                sdkError = false;
            } else if (msg.contains("java.net.SocketTimeoutException") || msg.contains("connect timed out")) {
                errorTips = App.getInstance().getString(R.string.server_unavailable);
                code = -3;
            } else if (code == 2010) {
                errorTips = App.getInstance().getString(R.string.account_onlock);
                code = 2010;
                sdkError = false;
            } else if (code == 2000) {
                errorTips = App.getInstance().getString(R.string.invalid_username_or_password);
                code = 2000;
                sdkError = false;
            } else if (code == 8) {
                errorTips = App.getInstance().getString(R.string.login_timeout);
                code = 8;
                sdkError = false;
            } else if (code == 9) {
                errorTips = App.getInstance().getString(R.string.call_error_sdk_9);
                code = 9;
                sdkError = false;
            } else if (msg.contains("400 Bad Request")) {
                errorTips = App.getInstance().getString(R.string.server_port_unavailable);
                code = -3;
            } else if (code == 1112) {
                // The code posted is -8, not 1112.
                errorTips = App.getInstance().getString(R.string.login_error_code_1112);
                code = -8;
                sdkError = false;
            } else if (code == LOGIN_NO_HTTP_HEADS) {
                errorTips = App.getInstance().getString(R.string.login_no_aithorization_inhttps);
                code = LOGIN_NO_HTTP_HEADS;
                sdkError = false;
            } else if (code == -9) {
                errorTips = App.getInstance().getString(R.string.connection_timeout);
                code = -9;
                sdkError = false;
            } else if (code == 2003) {
                errorTips = App.getInstance().getString(R.string.gain_sipserver_fail);
                code = 2003;
                sdkError = false;
            } else if (code == 4106) {
                errorTips = App.getInstance().getString(R.string.register_password_failed);
                code = 4106;
                sdkError = false;
            } else if (code == 4111) {
                errorTips = App.getInstance().getString(R.string.unregister);
                code = 4111;
                sdkError = false;
            } else if (code == 4101) {
                errorTips = App.getInstance().getString(R.string.empty_mcu_address);
                code = 4101;
                sdkError = false;
            } else if (code == 4102) {
                errorTips = App.getInstance().getString(R.string.get_resoures_is_null);
                code = 4102;
                sdkError = false;
            } else if (code == 6608) {
                errorTips = App.getInstance().getString(R.string.call_error_4055);
                code = 6608;
                sdkError = false;
            } else if (code == 6606) {
                // Code 6606 also cancels pending dial-out retries in DialOutRetryHandler before
                // reporting the error.
                DialOutRetryHandler.getInstance().cancel();
                DialOutRetryHandler.getInstance().cancel();
                errorTips = App.getInstance().getString(R.string.call_error_2005);
                code = 6606;
                sdkError = false;
            } else if (code == 6607) {
                errorTips = App.getInstance().getString(R.string.call_error_2001);
                code = 6607;
                sdkError = false;
            } else if (code == 6603) {
                errorTips = App.getInstance().getString(R.string.get_resoures_is_null);
                code = 6603;
                sdkError = false;
            } else if (code == 6604) {
                errorTips = App.getInstance().getString(R.string.get_resoures_is_null);
                code = 6604;
                sdkError = false;
            } else if (code == 7) {
                errorTips = App.getInstance().getString(R.string.cannot_connect_location_server);
                code = 7;
                sdkError = false;
            } else if (code == 6602) {
                errorTips = App.getInstance().getString(R.string.need_meeting_password);
                code = 6602;
                sdkError = false;
            } else if (code == 6600) {
                errorTips = App.getInstance().getString(R.string.invalid_parameter);
                code = 6600;
                sdkError = false;
            } else if (code == 12) {
                errorTips = App.getInstance().getString(R.string.net_error);
                code = 12;
                sdkError = false;
            } else if (code == 11) {
                errorTips = App.getInstance().getString(R.string.call_error_sdk_10);
                code = 11;
                sdkError = false;
            } else if (code == 10) {
                errorTips = App.getInstance().getString(R.string.call_error_sdk_101);
                code = 10;
                sdkError = false;
            } else if (code == 1003) {
                errorTips = App.getInstance().getString(R.string.invalid_user);
                code = 1003;
                sdkError = false;
            } else if (code == 1010) {
                errorTips = App.getInstance().getString(R.string.invalid_token);
                code = 1010;
                sdkError = false;
            } else if (code == 101) {
                errorTips = App.getInstance().getString(R.string.meeting_end);
                code = 101;
                sdkError = false;
            }

            // Posted for every non-null message, with the code as possibly changed above.
            // Subscribers see the result before any retry request.
            EventBus.getDefault().post(new LoginResultEvent(code, errorTips));
            if (sdkError) {
                EventBus.getDefault().post(new LoginRetryEvent());
            }

        } else {
            // With no message the code is shown inside the text, and a retry is always requested.
            errorTips = App.getInstance().getString(R.string.login_again) + " [" + code + "]";
            EventBus.getDefault().post(new LoginResultEvent(code, errorTips));
            EventBus.getDefault().post(new LoginRetryEvent());
        }
    }

}
