/*
 * Bridges Java callers to a native conferencing engine. The constructor obtains an engine handle,
 * and nearly every public method forwards to a private native twin with that handle. On the way it
 * turns enums into their int values and back, and swaps a SurfaceView for its Surface when
 * getSurfaceType asks for EVSurface. Events flow the other way through the public on* and onAV*
 * methods, which fan out to two Java-side listener lists. initialize gives the engine the serial
 * number and MAC address before its native initialize runs, and destroy, or finalize as a
 * fallback, frees the engine and zeroes the handle.
 */
package ev.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mingri.uvc.MingriUvcApiWrapper;

import ev.common.AVEventListener;
import ev.common.EVCommon;
import ev.common.EVCommon.CallHistory;
import ev.common.EVCommon.CallInfo;
import ev.common.EVCommon.CallType;
import ev.common.EVCommon.ContentInfo;
import ev.common.EVCommon.Device;
import ev.common.EVCommon.DeviceType;
import ev.common.EVCommon.EVAECType;
import ev.common.EVCommon.EVCallLog;
import ev.common.EVCommon.EVCodecType;
import ev.common.EVCommon.EVDiag;
import ev.common.EVCommon.EVFrame;
import ev.common.EVCommon.EVLicenseStatus;
import ev.common.EVCommon.EVNSType;
import ev.common.EVCommon.EVPasswordPolicy;
import ev.common.EVCommon.EVSurfaceType;
import ev.common.EVCommon.EVVideoEncoderConfiguration;
import ev.common.EVCommon.EVVoteInfo;
import ev.common.EVCommon.EvCallType;
import ev.common.EVCommon.EvContantMode;
import ev.common.EVCommon.EvRegisterInfo;
import ev.common.EVCommon.EvRegisterState;
import ev.common.EVCommon.PlatForm;
import ev.common.EVCommon.SDKStatisticsData;
import ev.common.EVCommon.StreamStats;
import ev.common.EVCommon.StreamType;
import ev.common.EVCommon.SvcConferenceNameType;
import ev.common.EVCommon.UserInfo;
import ev.common.EVCommon.VideoSize;
import ev.common.EVCommon.WindowType;
import ev.common.EVEngine;
import ev.common.EVEventListener;
import ev.engine.SVEngine.ContactInfo;
import ev.engine.SVEngine.LayoutMode;
import ev.engine.SVEngine.LayoutRequest;
import ev.engine.SVEngine.LayoutType;
import ev.engine.SVEngine.Site;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;

/**
 * Implements EVEngine by delegation only; apart from the listener lists and the remote-window
 * callback map, all state lives behind nativePtr.
 */
public class EVEngineImpl implements EVEngine {
    /**
     * Address of the native engine returned by newEVEngine, passed as the first argument of almost
     * every native call. destroy resets it to 0, and finalize treats 0 as "already freed" so the
     * engine is not deleted twice.
     */
    protected long nativePtr = 0;
    /**
     * Listeners for the on* events. A CopyOnWriteArrayList is used so each dispatch loop walks a
     * snapshot: a listener added or removed from inside a callback does not disturb the loop
     * already running, and the change shows from the next event. The same listener can be added
     * twice and is then called twice per event.
     */
    CopyOnWriteArrayList<EVEventListener> listeners = new CopyOnWriteArrayList<EVEventListener>();
    /**
     * Listeners for the onSIP* and onAV* events, filled only by registerAVEventHandler; they get
     * the same snapshot and duplicate behaviour as listeners.
     */
    CopyOnWriteArrayList<AVEventListener> avEventListeners = new CopyOnWriteArrayList<AVEventListener>();
    /** The surface callback each remote view was last given, taken off when it gets another. */
    private final Map<SurfaceView, SurfaceHolder.Callback> remoteWindowCallbacks = new WeakHashMap<>();

    /**
     * Allocates the native engine; the constructor stores the result in nativePtr, and the other
     * native calls take that value as ptr.
     */
    private native long newEVEngine();

    /**
     * Frees the engine at ptr. destroy calls it only after release, then zeroes nativePtr.
     */
    public native void deleteEVEngine(long ptr);

    /**
     * Native half of the public initialize; a result of 0 is the only one after which
     * setSDKStatistics is called.
     */
    private native int initialize(long ptr, String filesDir, String crashDir);

    private native int release(long ptr);

    private native int setRootCA(long ptr, String rootCA);

    private native int setUserImage(long ptr, String localPath, String userId);

    /**
     * Receives the SDKStatisticsData built in initialize, typed as Object across the JNI boundary.
     */
    private native void setSDKStatistics(long ptr, Object data);

    /**
     * Called from initialize before the native initialize, and only with a serial that passed the
     * null, empty and "unknown" checks.
     */
    private native void setSerialNumber(long ptr, String serialNumber);

    /**
     * Called from initialize before the native initialize, and only with a non-empty
     * colon-separated MAC string from getMacAddr.
     */
    private native void setMacAddress(long ptr, String macAddress);

    private native int loginWithLocation(long ptr, String account, int accountType,
                                         String password, String location);

    private native int avLogin(long ptr, String server, int port,
                               String username, String password);

    private native int avLogout(long ptr);

    private native int registerSIPServer(long ptr, String user, String pwd, String domain, String transport, String server);

    private native int unregisterSIPServer(long ptr);

    private native int setUserAgent(long ptr, String ua, String version);

    private native int logout(long ptr);

    private native int dialOut(long ptr, String extNumber, boolean isVideo);

    private native int acceptCall(long ptr, boolean enableVideo);

    private native int sendContent(long ptr);

    private native int sendWhiteBoard(long ptr);

    private native int stopContent(long ptr);

    private native int declineCall(long ptr);

    private native int hangUp(long ptr);

    private native int loginWithSession(long ptr, String account, int accountType,
                                        String sessionId, String location);

    private native boolean conferenceControllable(long ptr);

    /**
     * Native listener registration; the public registerAVEventHandler and addEventListener keep
     * their listeners in the Java lists instead of calling these natives.
     */
    private native int registerAVEventHandler(long ptr, AVEventListener avEventListener);

    private native int unregisterAVEventHandler(long ptr, AVEventListener avEventListener);

    private native int addEventListener(long ptr, EVEventListener evEventListener);

    private native int removeEventListener(long ptr, EVEventListener evEventListener);

    private native int enableWhiteBoard(long ptr, boolean enable);

    /**
     * callType is the int value of CallType, filled in by the matching public joinConference
     * overload.
     */
    private native int joinConferenceWithType(long ptr, String id, String dname, String nname, int callType);

    private native int joinConferenceByNameWithType(long ptr, String name, int type, String dname, String nname, int callType);

    private native int joinConferenceByNameWithTypeUniversal(long ptr, String name, int type, String dname, String nname, String account, int callType);

    /**
     * Binds one render target to the site named by the universal id; the null view path and
     * surfaceDestroyed pass null here to unbind that site.
     */
    private native int setRemoteVideoWindowWithUniversalId(long ptr, Object remoteVideoWindow, String uid);

    /**
     * List form of the remote window binding; the Java side keeps null entries in place, so list
     * positions carry meaning.
     */
    private native int setRemoteVideoWindowS(long ptr, List<Object> remoteVideoWindow);

    /**
     * Receives either a Surface or the caller's window object unchanged, as chosen by
     * getSurfaceType in the public wrapper.
     */
    private native int setRemoteVideoWindow(long ptr, Object remoteVideoWindow);

    private native int setLayout(long ptr, SVEngine.LayoutRequest layout);

    private native int setLayoutCapacity(long ptr, SVEngine.LayoutMode mode, List<SVEngine.LayoutType> layoutCapacity);

    private native int setRecvVideo(long ptr, int height, EVCommon.VideoSize size);

    /**
     * type and direction receive EvCallType.value() and StreamType.value(); width and height are
     * copied out of a VideoSize by the public wrapper.
     */
    private native int setMaxResolution(long ptr, int type, int direction, int width, int height);

    /**
     * Returns a VideoSize object built on the native side, with no Java-side conversion.
     */
    private native EVCommon.VideoSize getMaxResolution(long ptr, int type, int direction);

    private native int setMaxFPS(long ptr, int type, int direction, float fps);

    private native float getMaxFPS(long ptr, int type, int direction);

    private native int setLocalVideoWindow(long ptr, Object localVideoWindow);

    private native int setLocalContentWindow(long ptr, Object localContentWindow, EVCommon.EvContantMode localContentMode);

    private native int setLocalContentAre(long ptr, int offsetX, int offsetY, int width, int height);

    private native int setPreviewVideoWindow(long ptr, Object previewVideoWindow);

    private native int setLocalVideoPreviewWindow(long ptr, Object previewVideoWindow);

    private native int setLocalContentPreviewWindow(long ptr, Object previewContentWindow);

    private native int setPreviewVideoWindowSize(long ptr, int width, int height);

    private native int zoomRemoteWindow(long ptr, EVCommon.StreamType streamType, float cx, float cy, float factor);

    private native int setRemoteContentWindow(long ptr, Object remoteContenWidow);

    /**
     * Returns an int that the public getVolumeGain widens to float, so the caller sees only
     * whole-number gains from this path.
     */
    private native int getVolumeGain(long ptr, EVCommon.DeviceType type);

    private native int setVolumeGain(long ptr, EVCommon.DeviceType type, float gain);

    private native ArrayList<EVCommon.Device> getDevices(long ptr, EVCommon.DeviceType type);

    private native EVCommon.Device getDevice(long ptr, EVCommon.DeviceType type);

    private native int setDevice(long ptr, EVCommon.DeviceType type, int index);

    private native int setMaxRecvVideo(long ptr, int max);

    private native int setMaxSendVideo(long ptr, int max);

    /**
     * callType is EvCallType.value(); the result is mapped back with EvRegisterState.fromInt.
     */
    private native int getRegisterState(long ptr, int callType);

    /**
     * The public setLog always passes 1 as type; the other arguments come straight from its
     * caller.
     */
    private native void setLog(long ptr, int type, String path, String name, String level, int size);

    private native int enableAdaptiveResolution(long ptr, boolean enable);

    private native int enableCamera(long ptr, boolean enable);

    private native int switchCamera(long ptr);

    private native int enableHD(long ptr, boolean enable);

    private native int enableHighFPS(long ptr, boolean enable);

    private native int enableMic(long ptr, boolean enable);

    private native int enableSpeaker(long ptr, boolean enable);

    private native float getMicVolume(long ptr);

    private native int enableMicMeter(long ptr, boolean enable);

    private native int enablePreview(long ptr, boolean enable);

    private native int enableContentPreview(long ptr, boolean enable);

    private native int setVideoActive(long ptr, int active);

    private native int videoActive(long ptr);

    private native int getBandwidth(long ptr);

    /**
     * Returns a long that the public getNetworkQuality widens to float.
     */
    private native long getNetworkQuality(long ptr);

    private native ArrayList<EVCommon.StreamStats> getStats(long ptr);

    private native EVCommon.CallInfo getCallInfo(long ptr);

    private native EVCommon.ContentInfo getContentInfo(long ptr);

    private native int setBandwidth(long ptr, int bandwidth);

    private native boolean HDEnabled(long ptr);

    private native boolean highFPSEnabled(long ptr);

    private native boolean cameraEnabled(long ptr);

    private native boolean micEnabled(long ptr);

    private native int getNoiseSuppressionLevel(long ptr);

    private native int setNoiseSuppressionLevel(long ptr, int level);

    private native int getAudioAECType(long ptr);

    private native int getAudioNoiseSuppressionType(long ptr);

    private native int setAudioAECType(long ptr, int type);

    private native int setAudioNoiseSuppressionType(long ptr, int type);

    private native int getAudioCutoffFrequency(long ptr);

    private native int setAudioCutoffFrequency(long ptr, int type);

    private native String getSerialNumber(long ptr);

    private native int enablePreviewFrameCb(long ptr, int videoType, boolean enable);

    private native void getPeerInfo(long ptr, String peerNumber);

    private native ArrayList<EVCommon.EVCallLog> getCallLog(long ptr);

    private native int removeCallLog(long ptr, String peerNumber);

    private native int setCallLogMaxSize(long ptr, int maxSize);

    private native boolean contentAudioEnabled(long ptr);

    private native int enableContentAudio(long ptr, boolean enable);

    /**
     * callType and videoType are the int values of EvCallType and StreamType; the result is an
     * EVCodecType value, read back by getSurfaceType and the get*Type wrappers.
     */
    private native int getDecoderType(long ptr, int callType, int videoType);

    private native int getEncoderType(long ptr, int callType, int videoType);

    private native int setDecoderType(long ptr, int callType, int videoType, int decoderType);

    private native int setEncoderType(long ptr, int callType, int videoType, int encoderType);

    private native int getPlatform(long ptr);

    private native int enableHardDecoding(long ptr, boolean enable);

    private native boolean hardDecodingEnabled(long ptr);

    private native int setIPCam(long ptr, boolean enableIPCam, String ipCamUrl, int maxResolutionLongSide, String ipCamLocalIp1, String ipCamLocalIp2);

    private native int setIPCamCheckStandingConfig(long ptr, boolean isSvc, boolean enable, int timeout);

    private native int toggleIPCam(long ptr, boolean enable);

    private native boolean checkSecondIncomingCall(long ptr, String number);

    private native int getNumberOfCalls(long ptr);

    private native void setContentType(long ptr, int contenType);

    private native int getPreviewDecoderType(long ptr, int callType, int videoType);

    private native int setPreviewDecoderType(long ptr, int callType, int videoType, int decoderType);

    /**
     * Takes the three parallel lists of a PageSetting as they are, together with the two flags
     * that say which list the native side should read.
     */
    private native int setPageSetting(long ptr, int type, boolean useSiteName, boolean useUniversalId, List<Long> deviceId, List<String> siteName, List<String> universalId);

    private native int validatePassword(long ptr, String password);

    private native EVCommon.EVPasswordPolicy getPasswordPolicy(long ptr);

    private native void setSignServerAddress(long ptr, String address);

    private native boolean syncFaceServerConfiguration(long ptr);

    private native String faceSignIn(long ptr, int sign_type, String address);

    private native String getSignIns(long ptr);

    private native String getUserFaceInfo(long ptr, String address);

    private native int setPreviewEncoderType(long ptr, int callType, int videoType, int decoderType);

    private native int getPreviewEncoderType(long ptr, int callType, int videoType);

    private native int setDeviceRotation(long ptr, int rotationDegree);

    private native int enableSecure(long ptr, boolean enable);

    private native String encryptPassword(long ptr, String password);

    private native String encryptPasswordType(long ptr, EVCommon.EvEncryptType type, String password);

    private native String getDisplayName(long ptr);

    private native EVCommon.EvRegisterInfo getRegisterInfo(long ptr, int type);

    private native String getVerificationCode(long ptr, String user, int length, String type);

    private native int loginWithPhoneNumber(long ptr, String phoneNumber, int length, String code, String location, String type);

    private native int attendanceCheckIn(long ptr, String location);

    private native EVCommon.UserInfo getUserInfo(long ptr);

    private native int setProvision(long ptr, String accessCode, int timeout);

    private native int clearProvision(long ptr);

    private native int uploadUserImage(long ptr, String imagePath);

    private native int downloadUserImage(long ptr, String imageId);

    private native SVEngine.ContactInfo getContactInfo(long ptr, String nameOrNumber, int type);

    private native String getImAddress(long ptr);

    private native String getImGroupId(long ptr);

    private native void setIMUserId(long ptr, String userId);

    private native boolean isSupportAvcCall(long ptr);

    private native boolean isSupportSvcCall(long ptr);

    private native boolean isSupportOtherEp(long ptr);

    private native boolean adaptiveResolutionEnabled(long ptr);

    private native boolean remoteMuted(long ptr);

    private native int requestRemoteUnmute(long ptr, boolean enable);

    private native int changePassword(long ptr, String oldPwd, String newPwd);

    private native int changeDisplayName(long ptr, String displayName);

    private native int getIoCpuTemp(long ptr);

    private native int getCpuUsage(long ptr);

    private native int getMemoryUsage(long ptr);

    /**
     * Takes no engine handle, unlike the private natives, so it is declared public and called
     * directly without nativePtr.
     */
    @Override
    public native void enableLog(boolean enable);

    @Override
    public native void enableLogExt(boolean enable, boolean isSaveFile);

    private native String compressLog(long ptr);

    private native String getHardwareVersion(long ptr);

    private native int uploadFeedbackFiles(long ptr, List<String> files, String userName, String remark);

    private native int uploadFeedbackFilesWithAddress(long ptr, List<String> files, String userName, String remark, String address);

    private native int audioInterruption(long ptr, int audioInterruption);

    private native int setInConfDisplayName(long ptr, String name);

    private native int reloadVideoDevices(long ptr);

    private native void setCamWakeUp(long ptr);

    private native void setCamSleep(long ptr);

    private native void setCamMotion(long ptr, int cmd, int speed);

    private native void setPreset(long ptr, int cmd);

    private native void clearPreset(long ptr, int preset);

    private native void callPreset(long ptr, int preset);

    private native void setSystemLed(long ptr, int red, int blue);

    private native void setPowerOff(long ptr, boolean on);

    private native SVEngine.PageInfo getPageInfo(long ptr);

    private native int setPage(long ptr, int page);

    private native int setVideoEncoderConfiguration(long ptr, List<EVCommon.EVVideoEncoderConfiguration> evVideoEncoderConfigurationList);

    private native int setContentEncoderConfiguration(long ptr, List<EVCommon.EVVideoEncoderConfiguration> evVideoEncoderConfigurationList);

    /**
     * Public natives that take ptr explicitly; the same-named wrappers further down supply
     * nativePtr for the caller.
     */
    public native String createConference(long ptr, String name);

    public native String createConferenceWithNumber(long ptr, String name, String number, String password);

    public native int deleteConference(long ptr, String conferenceSiteName);

    public native int setInteractiveAnnotation(long ptr, SVEngine.EVInteractiveAnnotationOptions evInteractiveAnnotationOptions);

    public native int setInConfChatOptions(long ptr, SVEngine.EVConfChatOptions confChatOptions);

    public native int setContentWatermark(long ptr, SVEngine.EVWatermarkOptions watermarkOptions);

    public native SVEngine.EVConfChatOptions getInConfChatOptions(long ptr);

    private native boolean checkLicense(long ptr, String licenseStr);

    private native String getLicense(long ptr);

    private native String getLicenseId(long ptr);

    private native int getLicenseStatus(long ptr);

    private native boolean isConferenceHoster(long ptr);

    private native EVCommon.EVDiag getDiag(long ptr);

    private native String getDiagString(long ptr);

    private native int declineIncommingCall(long ptr, String callId);

    private native int terminateConference(long ptr);

    /**
     * direction is StreamType.value(); the three booleans choose which media kinds are delivered
     * as EVFrame events.
     */
    public native int enableDeliverFrame(long ptr, int direction, boolean enable, boolean video, boolean audio, boolean content);

    /**
     * Frame natives take the frame's native address from EVFrame.getNative rather than the Java
     * object.
     */
    public native int releaseFrame(long ptr, long nativeBase);

    public native int enableFeedFrame(long ptr, int direction, boolean enable);

    private native int enableFilterByName(long ptr, String name, boolean enable);

    public native int allocateFrame(long ptr, long frame);

    public native int feedFrame(long ptr, long frame);

    public native int enableRemoteSiteMic(long ptr, String siteId, boolean enabled);

    /**
     * Returns the AVFeature built natively for the given server and port; no Java mapping is
     * applied.
     */
    private native EVCommon.AVFeature getFeature(long ptr, String server, int port);

    private native int joinConference(long ptr, String number, String name, String password);

    private native int joinConferenceWithLocation(long ptr, String number, int type, String name, String password, String location);

    private native int joinConferenceByNameWithLocation(long ptr, String number, int type, String name, int nameType, String password, String location);

    private native int joinConferenceByNameWithLocationUniversal(long ptr, String number, int type, String name, int nameType, String password, String location, String universalId);

    private native int leaveConference(long ptr);

    public native int disconnectRemoteSite(long ptr, String siteId);

    // Dependencies first (failures ignored), then the ABI-specific SDK library.
    static {
        // Dependency names to load one by one; the string is split on commas, so adding a library
        // means adding a name to this list.
        String librariesLoad = "polarssl,avformat,Json,avparam,avserver_v3";
        String[] libraries = librariesLoad.split(",");
        // Each load is wrapped separately, and Throwable covers UnsatisfiedLinkError, so a missing
        // dependency neither stops the loop nor fails class loading.
        for (String lib : libraries) {
            try {
                System.loadLibrary(lib);
                Log.i("EVEngineImp", "Loading " + lib + " done");
            } catch (Throwable e) {
            }
        }
        // Every ABI reported by Version.getCpuAbis is tried and the loop does not stop after a
        // success. For example, ABI arm64-v8a yields the library name evsdk-arm64-v8a, which
        // System.loadLibrary resolves to libevsdk-arm64-v8a.so.
        for (String abi : Version.getCpuAbis()) {
            Log.i("EVEngineImp", "Trying to load library for " + abi);
            try {
                System.loadLibrary("evsdk-" + abi);
                Log.i("EVEngineImp", "Loading evsdk done with " + abi);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The native engine is created at construction time, so the native library must already be
     * loaded by the static block when the first instance is made.
     */
    public EVEngineImpl() {
        nativePtr = newEVEngine();
    }

    /**
     * Each on* method below forwards one event to every EV listener in registration order. An
     * exception thrown by a listener leaves the loop, and later listeners miss that event.
     */
    public void onCallIncoming(CallInfo callInfo) {
        for (EVEventListener el : listeners) {
            el.onCallIncoming(callInfo);
        }
    }

    public void onRegister(boolean registered) {
        for (EVEventListener el : listeners) {
            el.onRegister(registered);
        }
    }

    public void onLayoutSiteIndication(Site site) {
        for (EVEventListener el : listeners) {
            el.onLayoutSiteIndication(site);
        }
    }

    /**
     * Forwards to onLayoutIndication on each listener, even though this entry point has no on
     * prefix.
     */
    public void LayoutIndication(SVEngine.LayoutIndication layoutIndication) {
        for (EVEventListener el : listeners) {
            el.onLayoutIndication(layoutIndication);
        }
    }

    public void onNumberOfStandingIndication(int numberOfStanding) {
        for (EVEventListener el : listeners) {
            el.onNumberOfStandingIndication(numberOfStanding);
        }
    }

    public void onLayoutSpeakerIndication(SVEngine.LayoutSpeakerIndication layoutSpeakerIndication) {
        for (EVEventListener el : listeners) {
            el.onLayoutSpeakerIndication(layoutSpeakerIndication);
        }
    }

    public void onJoinConferenceIndication(CallInfo callInfo) {
        for (EVEventListener el : listeners) {
            el.onJoinConferenceIndication(callInfo);
        }
    }

    public void onConferenceEndIndication(int result) {
        for (EVEventListener el : listeners) {
            el.onConferenceEndIndication(result);
        }
    }

    public void onRecordingIndication(SVEngine.RecordingInfo recordingInfo) {
        for (EVEventListener el : listeners) {
            el.onRecordingIndication(recordingInfo);
        }
    }

    public void onMessageOverlay(SVEngine.MessageOverlay messageOverlay) {
        for (EVEventListener el : listeners) {
            el.onMessageOverlay(messageOverlay);
        }
    }

    public void onParticipant(int numberOfParticipant) {
        for (EVEventListener el : listeners) {
            el.onParticipant(numberOfParticipant);
        }
    }

    public void onParticipantHold(int numberOfParticipantOnHold) {
        for (EVEventListener el : listeners) {
            el.onParticipantHold(numberOfParticipantOnHold);
        }
    }

    public void onPeerImageUrl(String url) {
        for (EVEventListener el : listeners) {
            el.onPeerImageUrl(url);
        }
    }

    public void onError(EVCommon.EVError error) {
        for (EVEventListener el : listeners) {
            el.onError(error);
        }
    }

    public void onWarnMessage(EVCommon.Warning warning) {
        for (EVEventListener el : listeners) {
            el.onWarnMessage(warning);
        }
    }

    public void onLoginSucceed(EVCommon.UserInfo userInfo) {
        for (EVEventListener el : listeners) {
            el.onLoginSucceed(userInfo);
        }
    }

    public void onDownloadUserImageComplete(String localPath) {
        for (EVEventListener el : listeners) {
            el.onDownloadUserImageComplete(localPath);
        }
    }

    public void onUploadUserImageComplete(String imagePath) {
        for (EVEventListener el : listeners) {
            el.onUploadUserImageComplete(imagePath);
        }
    }

    public void onNetworkState(boolean isNetworkConnected) {
        for (EVEventListener el : listeners) {
            el.onNetworkState(isNetworkConnected);
        }
    }

    public void onNetworkQuality(float quality) {
        for (EVEventListener el : listeners) {
            el.onNetworkQuality(quality);
        }
    }

    public void onProvision(boolean success) {
        for (EVEventListener el : listeners) {
            el.onProvision(success);
        }
    }

    public void onCallConnected(CallInfo callInfo) {
        for (EVEventListener el : listeners) {
            el.onCallConnected(callInfo);
        }
    }

    public void onCallPeerConnected(CallInfo callInfo) {
        for (EVEventListener el : listeners) {
            el.onCallPeerConnected(callInfo);
        }
    }

    public void onCallState(CallInfo info) {
        for (EVEventListener el : listeners) {
            el.onCallState(info);
        }
    }

    public void onCallEnd(CallInfo callInfo) {
        for (EVEventListener el : listeners) {
            el.onCallEnd(callInfo);
        }
    }

    public void onContent(ContentInfo contentInfo) {
        for (EVEventListener el : listeners) {
            el.onContent(contentInfo);
        }
    }

    public void onMuteSpeakingDetected() {
        for (EVEventListener el : listeners) {
            el.onMuteSpeakingDetected();
        }
    }

    /**
     * The call-log event reaches listeners as onCallHistory.
     */
    public void onCallLogUpdated(CallHistory callLog) {
        for (EVEventListener el : listeners) {
            el.onCallHistory(callLog);
        }
    }

    /**
     * The same byte array is handed to every listener, so a listener that changes it changes what
     * later listeners see.
     */
    public void onVideoPreviewFrame(byte[] data) {
        for (EVEventListener el : listeners) {
            el.onVideoPreviewFrame(data);
        }
    }

    public void onContentPreviewFrame(byte[] data) {
        for (EVEventListener el : listeners) {
            el.onContentPreviewFrame(data);
        }
    }

    /**
     * Each listener receives the same EVFrame; releaseFrame frees its native storage, and the
     * frame is not released here.
     */
    public void onDeliverFrame(EVFrame frame) {
        for (EVEventListener el : listeners) {
            el.onDeliverFrame(frame);
        }
    }

    public void onMicMutedShow(int type) {
        for (EVEventListener el : listeners) {
            el.onMicMutedShow(type);
        }
    }

    public void onWaitQueue(int pos) {
        for (EVEventListener el : listeners) {
            el.onWaitQueue(pos);
        }
    }

    public void onUploadFeedback(int result) {
        for (EVEventListener el : listeners) {
            el.onUploadFeedback(result);
        }
    }

    /**
     * State arrives as two ints and is turned into EvCallType and EvRegisterState through fromInt,
     * once for each listener.
     */
    public void onRegisterState(int call, int state) {
        for (EVEventListener el : listeners) {
            el.onRegisterState(EvCallType.fromInt(call), EvRegisterState.fromInt(state));
        }
    }

    public void onRegisterInfo(EvRegisterInfo registerInfo) {
        for (EVEventListener el : listeners) {
            el.onRegisterInfo(registerInfo);
        }
    }

    public void onNotifyChatInfo(SVEngine.ChatGroupInfo chatGroupInfo) {
        for (EVEventListener el : listeners) {
            el.onNotifyChatInfo(chatGroupInfo);
        }
    }

    /**
     * vote must not be null, because its id is read for the first log line before any listener is
     * called; one log line is then written for each listener.
     */
    public void onVoteInvitation(EVVoteInfo vote) {
        Log.i("EVEngineImp", "onVoteInvitation id: " + vote.getVoteid());
        for (EVEventListener el : listeners) {
            Log.i("EVEngineImp", "call onVoteInvitation id: " + vote.getVoteid());
            el.onVoteInvitation(vote);
        }
    }

    public void onPageInfo(SVEngine.PageInfo pageInfo) {
        for (EVEventListener el : listeners) {
            el.onPageInfo(pageInfo);
        }
    }

    public void onFaceInfo(String path, String info) {
        for (EVEventListener el : listeners) {
            el.onFaceInfo(path, info);
        }
    }

    public void onSiteJoined(Site site) {
        for (EVEventListener el : listeners) {
            el.onSiteJoined(site);
        }
    }

    public void onSiteLeft(Site site) {
        for (EVEventListener el : listeners) {
            el.onSiteLeft(site);
        }
    }

    public void onSiteNameChanged(Site site) {
        for (EVEventListener el : listeners) {
            el.onSiteNameChanged(site);
        }
    }

    public void onInteractiveAnnotationOptions(SVEngine.EVInteractiveAnnotationOptions options) {
        for (EVEventListener el : listeners) {
            el.onInteractiveAnnotationOptions(options);
        }
    }

    public void onPeopleWatermarkOptions(SVEngine.EVWatermarkOptions options) {
        for (EVEventListener el : listeners) {
            el.onPeopleWatermarkOptions(options);
        }
    }

    public void onContentWatermarkOptions(SVEngine.EVWatermarkOptions options) {
        for (EVEventListener el : listeners) {
            el.onContentWatermarkOptions(options);
        }
    }

    public void onInConfChatOptions(SVEngine.EVConfChatOptions options) {
        for (EVEventListener el : listeners) {
            el.onInConfChatOptions(options);
        }
    }

    public void onAttendenceCheckIn(String result) {
        for (EVEventListener el : listeners) {
            el.onAttendenceCheckIn(result);
        }
    }

    /**
     * From here on the methods dispatch to avEventListeners, not to listeners; several of them map
     * onto AVEventListener methods with shorter names.
     */
    public void onSIPRegister(boolean registered) {
        for (AVEventListener el : avEventListeners) {
            el.onSIPRegister(registered);
        }
    }

    public void onSIPForceClear() {
        for (AVEventListener el : avEventListeners) {
            el.onSIPForceClear();
        }
    }

    public void onAVCallIncoming(CallInfo callInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onAVCallIncoming(callInfo);
        }
    }

    /**
     * AV errors reach AV listeners through onError, the same method name the EV side uses.
     */
    public void onAVError(EVCommon.EVError error) {
        for (AVEventListener el : avEventListeners) {
            el.onError(error);
        }
    }

    public void onAVWarn(EVCommon.Warning warning) {
        for (AVEventListener el : avEventListeners) {
            el.onWarnMessage(warning);
        }
    }

    public void onAVNetworkState(boolean isNetworkConnected) {
        for (AVEventListener el : avEventListeners) {
            el.onNetworkState(isNetworkConnected);
        }
    }

    public void onAVNetworkQuality(float quality) {
        for (AVEventListener el : avEventListeners) {
            el.onNetworkQuality(quality);
        }
    }

    public void onAVProvision(boolean success) {
        for (AVEventListener el : avEventListeners) {
            el.onProvision(success);
        }
    }

    public void onAVLoginSucceed(EVCommon.UserInfo userInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onLoginSucceed(userInfo);
        }
    }

    public void onAVCallConnected(CallInfo callInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onCallConnected(callInfo);
        }
    }

    public void onAVCallPeerConnected(CallInfo callInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onCallPeerConnected(callInfo);
        }
    }

    public void onAVCallState(CallInfo info) {
        for (AVEventListener el : avEventListeners) {
            el.onCallState(info);
        }
    }

    public void onAVCallEnd(CallInfo callInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onCallEnd(callInfo);
        }
    }

    public void onAVContent(ContentInfo contentInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onContent(contentInfo);
        }
    }

    public void onAVDownloadUserImageComplete(String localPath) {
        for (AVEventListener el : avEventListeners) {
            el.onDownloadUserImageComplete(localPath);
        }
    }

    public void onAVUploadUserImageComplete(String imagePath) {
        for (AVEventListener el : avEventListeners) {
            el.onUploadUserImageComplete(imagePath);
        }
    }

    public void onAVMuteSpeakingDetected() {
        for (AVEventListener el : avEventListeners) {
            el.onMuteSpeakingDetected();
        }
    }

    /**
     * As on the EV side, call-log updates are delivered as onCallHistory.
     */
    public void onAVCallLogUpdated(CallHistory callLog) {
        for (AVEventListener el : avEventListeners) {
            el.onCallHistory(callLog);
        }
    }

    public void onAVVideoPreviewFrame(byte[] data) {
        for (AVEventListener el : avEventListeners) {
            el.onVideoPreviewFrame(data);
        }
    }

    public void onAVContentPreviewFrame(byte[] data) {
        for (AVEventListener el : avEventListeners) {
            el.onContentPreviewFrame(data);
        }
    }

    public void onAVDeliverFrame(EVFrame frame) {
        for (AVEventListener el : avEventListeners) {
            el.onDeliverFrame(frame);
        }
    }

    public void onAVMicMutedShow(int type) {
        for (AVEventListener el : avEventListeners) {
            el.onMicMutedShow(type);
        }
    }

    public void onAVWaitQueue(int pos) {
        for (AVEventListener el : avEventListeners) {
            el.onWaitQueue(pos);
        }
    }

    /**
     * Same int-to-enum mapping as onRegisterState, done for each AV listener.
     */
    public void onAVRegisterState(int call, int state) {
        for (AVEventListener el : avEventListeners) {
            el.onRegisterState(EvCallType.fromInt(call), EvRegisterState.fromInt(state));
        }
    }

    public void onAVRegisterInfo(EvRegisterInfo registerInfo) {
        for (AVEventListener el : avEventListeners) {
            el.onRegisterInfo(registerInfo);
        }
    }

    public void onAVUploadFeedback(int result) {
        for (AVEventListener el : avEventListeners) {
            el.onUploadFeedback(result);
        }
    }

    public void onAVVoteInvitation(EVVoteInfo vote) {
        for (AVEventListener el : avEventListeners) {
            el.onVoteInvitation(vote);
        }
    }

    public void onAVFaceInfo(String path, String info) {
        for (AVEventListener el : avEventListeners) {
            el.onFaceInfo(path, info);
        }
    }

    // Tries several system properties in turn, falling back to Build.SERIAL.
    private static String getHWSerialNumber() {
        String serial = null, value = null;
        try {
            // android.os.SystemProperties is not public SDK API, so its static get(String) is
            // found by reflection; invoke passes cls as receiver, which a static method ignores.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            value = (String) method.invoke(cls, "gsm.sn1");
            Log.i("EVEngineImp", "Get gsm.sn1: " +
                    value);
            // Each later property is read only while the value so far is null or empty. For
            // example, if gsm.sn1 gives "" and ril.serialnumber gives "A1", the result is "A1" and
            // the remaining properties are not read.
            if (value == null || value.equals("")) {
                value = (String) method.invoke(cls, "ril.serialnumber");
                Log.i("EVEngineImp", "Get ril.serialnumber: " +
                        value);
            }
            if (value == null || value.equals("")) {
                value = (String) method.invoke(cls, "ro.serialno");
                Log.i("EVEngineImp", "Get ro.serialno: " +
                        value);
            }
            if (value == null || value.equals("")) {
                value = (String) method.invoke(cls, "sys.serialnumber");
                Log.i("EVEngineImp", "Get sys.serialnumber: " +
                        value);
            }
            if (value == null || value.equals("")) {
                value = (String) method.invoke(cls, "ro.boot.serialno");
                Log.i("EVEngineImp", "Get ro.boot.serialno: " +
                        value);
            }

            if (value == null || value.equals("")) {
                // Build.SERIAL is the last source and needs no reflection.
                value = android.os.Build.SERIAL;
                Log.i("EVEngineImp", "Get Build.SERIAL: " +
                        value);
            }
            // An empty final value leaves serial null, so null means nothing was found. Any
            // exception, including a failed reflection lookup, also ends with null and skips the
            // remaining sources.
            if (!value.equals("")) {
                serial = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Returns the first non-loopback IPv4 address found while walking interfaces in enumeration
     * order, or null if there is none or listing the interfaces fails.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                // A non-null ip means the inner loop broke on a match, so the outer search stops
                // at the first interface that has one.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Finds the interface whose name equals interfaceName, ignoring case, and returns its hardware
     * address. It returns null when the interface is absent, reports no hardware address, or
     * listing fails.
     */
    private static String getMacAddr(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        // Only the first matching interface is examined; a null hardware address
                        // there ends the search rather than trying others.
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon, and %02X treats
                        // a negative byte as unsigned. For example, bytes 0x0A and 0xAB give
                        // "0A:AB:" before trimming.
                        buf.append(String.format("%02X:", aMac));
                    }
                    // Drops the trailing colon, so "0A:AB:" becomes "0A:AB"; an empty address
                    // array skips this and returns "".
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * synchronized with destroy, so the handle cannot be freed halfway through initialization on
     * another thread. Identity data is pushed first, then the native initialize runs, then
     * statistics are sent on success.
     */
    public synchronized int initialize(Context context, String filesDir, String crashDir) {
        // Statistics are gathered from Build fields and the package's version code and name before
        // the native call, but are sent only once the native initialize has returned 0.
        SDKStatisticsData data = new SDKStatisticsData(android.os.Build.MODEL, android.os.Build.BRAND, android.os.Build.BRAND,
                android.os.Build.DISPLAY, android.os.Build.ID, android.os.Build.MANUFACTURER,
                android.os.Build.PRODUCT, android.os.Build.HARDWARE, "Android",
                android.os.Build.VERSION.RELEASE, getVersionCode(context), null, context.getApplicationContext().getPackageName());

        String serialNumber = getHWSerialNumber();
        // The serial is passed on only when it is non-null, non-empty and not "unknown" in any
        // letter case; otherwise the engine never receives one.
        if (serialNumber != null && !serialNumber.isEmpty() &&
                !serialNumber.equalsIgnoreCase("unknown"))
            setSerialNumber(nativePtr, serialNumber);

        String mac = getMacAddr("eth0");
        Log.i("EVEngineImp", "Get eth0 macAddr: " +
                mac);

        // wlan0 is tried only when eth0 gave null. An eth0 with an empty hardware address gives
        // "", which stops the fallback and is then dropped by the emptiness check below.
        if (mac == null) {
            mac = getMacAddr("wlan0");
            Log.i("EVEngineImp", "Get wlan0 macAddr: " +
                    mac);
        }

        if (mac != null && !mac.isEmpty())
            setMacAddress(nativePtr, mac);

        // Returns the native result unchanged; a nonzero value means setSDKStatistics is skipped,
        // but the serial and MAC already set stay set.
        int result = initialize(nativePtr, filesDir, crashDir);
        if (result == 0) {
            setSDKStatistics(nativePtr, data);
        }
        return result;
    }

    /**
     * release frees engine resources but leaves nativePtr set; only destroy also deletes the
     * engine and zeroes the handle.
     */
    public int release() {
        return release(nativePtr);
    }

    public int setRootCA(String rootCA) {
        return setRootCA(nativePtr, rootCA);
    }

    public int setUserImage(String localPath, String userId) {
        return setUserImage(nativePtr, localPath, userId);
    }

    public int enableWhiteBoard(boolean enable) {
        return enableWhiteBoard(nativePtr, enable);
    }

    public int setUserAgent(String ua, String version) {
        return setUserAgent(nativePtr, ua, version);
    }

    public String getSerialNumber() {
        return getSerialNumber(nativePtr);
    }

    /**
     * The native platform int is mapped through PlatForm.fromInt; getSurfaceType calls this on
     * every lookup.
     */
    public PlatForm getPlatform() {
        return PlatForm.fromInt(getPlatform(nativePtr));
    }

    public int reloadVideoDevices() {
        return reloadVideoDevices(nativePtr);
    }

    public String getHardwareVersion() {
        return getHardwareVersion(nativePtr);
    }

    public int getIoCpuTemp() {
        return getIoCpuTemp(nativePtr);
    }

    public int getCpuUsage() {
        return getCpuUsage(nativePtr);
    }

    public int getMemoryUsage() {
        return getMemoryUsage(nativePtr);
    }

    public void setPowerOff(boolean on) {
        setPowerOff(nativePtr, on);
    }

    public void setCamMotion(int cmd, int parameter) {
        setCamMotion(nativePtr, cmd, parameter);
    }

    public void clearPreset(int presetIndex) {
        clearPreset(nativePtr, presetIndex);
    }

    public void setPreset(int cmd) {
        setPreset(nativePtr, cmd);
    }

    public void callPreset(int presetIndex) {
        callPreset(nativePtr, presetIndex);
    }

    public void setCamWakeUp() {
        setCamWakeUp(nativePtr);
    }

    public void setCamSleep() {
        setCamSleep(nativePtr);
    }

    public void setSystemLed(int redLed, int blueLed) {
        setSystemLed(nativePtr, redLed, blueLed);
    }

    public int setDeviceRotation(int rotationDegree) {
        return setDeviceRotation(nativePtr, rotationDegree);
    }

    public int audioInterruption(int audioInterruption) {
        return audioInterruption(nativePtr, audioInterruption);
    }

    public int enableSecure(boolean enable) {
        return enableSecure(nativePtr, enable);
    }

    public String encryptPassword(String password) {
        return encryptPassword(nativePtr, password);
    }

    public String encryptPasswordType(EVCommon.EvEncryptType type, String password) {
        return encryptPasswordType(nativePtr, type, password);
    }

    public int downloadUserImage(String imageId) {
        return downloadUserImage(nativePtr, imageId);
    }

    public int uploadUserImage(String imagePath) {
        return uploadUserImage(nativePtr, imagePath);
    }

    public int changePassword(String oldPwd, String newPwd) {
        return changePassword(nativePtr, oldPwd, newPwd);
    }

    public int changeDisplayName(String displayName) {
        return changeDisplayName(nativePtr, displayName);
    }

    public UserInfo getUserInfo() {
        return getUserInfo(nativePtr);
    }

    public int setProvision(String accessCode, int timeout) {
        return setProvision(nativePtr, accessCode, timeout);
    }

    public int clearProvision() {
        return clearProvision(nativePtr);
    }

    /**
     * The audio setters and getters below send enum values as ints with value() and map results
     * back with fromInt.
     */
    public int setAudioAECType(EVAECType type) {
        return setAudioAECType(nativePtr, type.value());
    }

    public EVAECType getAudioAECType() {
        return EVAECType.fromInt(getAudioAECType(nativePtr));
    }

    public int setAudioNoiseSuppressionType(EVNSType type) {
        return setAudioNoiseSuppressionType(nativePtr, type.value());
    }

    public EVNSType getAudioNoiseSuppressionType() {
        return EVNSType.fromInt(getAudioNoiseSuppressionType(nativePtr));
    }

    public int setNoiseSuppressionLevel(int suppressDb) {
        return setNoiseSuppressionLevel(nativePtr, suppressDb);
    }

    public int getNoiseSuppressionLevel() {
        return getNoiseSuppressionLevel(nativePtr);
    }

    public int setAudioCutoffFrequency(int frequency) {
        return setAudioCutoffFrequency(nativePtr, frequency);
    }

    public int getAudioCutoffFrequency() {
        return getAudioCutoffFrequency(nativePtr);
    }

    /**
     * The native int is widened to float on return.
     */
    public float getVolumeGain(DeviceType type) {
        return getVolumeGain(nativePtr, type);
    }

    public int setVolumeGain(DeviceType type, float gainDb) {
        return setVolumeGain(nativePtr, type, gainDb);
    }

    public ArrayList<Device> getDevices(DeviceType type) {
        return getDevices(nativePtr, type);
    }

    public Device getDevice(DeviceType type) {
        return getDevice(nativePtr, type);
    }

    public int setDevice(DeviceType type, int index) {
        return setDevice(nativePtr, type, index);
    }

    /**
     * Only the exclusive flag is used: deviceType is ignored, no native engine call is made, and
     * the result is 0 whatever the wrapper does.
     */
    public int setDeviceExclusiveMode(DeviceType deviceType, boolean exclusiveMode) {
        MingriUvcApiWrapper.setExclusiveMode(exclusiveMode);
        return 0;
    }

    public int enableMicMeter(boolean enable) {
        return enableMicMeter(nativePtr, enable);
    }

    public float getMicVolume() {
        return getMicVolume(nativePtr);
    }

    /**
     * A null window is passed through without asking getSurfaceType. When the type is EVSurface,
     * the window must be a SurfaceView or the cast throws ClassCastException; otherwise the object
     * goes to native code as given.
     */
    public int setLocalVideoWindow(Object window) {
        Object surface = window;
        if (window != null && EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.LocalVideoWindow)) {
            surface = ((SurfaceView) window).getHolder().getSurface();
        }
        return setLocalVideoWindow(this.nativePtr, surface);
    }

    /**
     * Same conversion as setLocalVideoWindow, keyed on RemoteVideoWindow.
     */
    public int setRemoteVideoWindow(Object window) {
        Object surface = window;
        if (window != null && EVSurfaceType.EVSurface == getSurfaceType(WindowType.RemoteVideoWindow)) {
            surface = ((SurfaceView) window).getHolder().getSurface();
        }
        return setRemoteVideoWindow(nativePtr, surface);
    }

    /**
     * The surface type is checked once for the whole list. With EVSurface, each SurfaceView is
     * replaced by its Surface and nulls are kept in place, so [v1, null, v3] becomes [s1, null,
     * s3]; otherwise the caller's list is passed as is.
     */
    public int setRemoteVideoWindow(List<Object> windows) {
        List<Object> objs = windows;
        if (EVSurfaceType.EVSurface == getSurfaceType(WindowType.RemoteVideoWindow)) {
            objs = new ArrayList<Object>();
            for (Object w : windows) {
                if (w != null)
                    objs.add(((SurfaceView) w).getHolder().getSurface());
                else
                    objs.add(null);
            }
        }
        return setRemoteVideoWindowS(nativePtr, objs);
    }

    // Binds the view's surface to the given site whenever it is created, changed or destroyed.
    public int setRemoteVideoWindow(SurfaceView remoteVideoWindow, String universalId) {
        // A null view unbinds the site at once (else branch). A non-null view binds nothing
        // immediately: the native binding happens only when its holder reports a surface creation
        // or change.
        if (remoteVideoWindow != null) {
            if(remoteVideoWindow.getHolder() == null) {
                Log.e("EVEngineImpl", "setRemoteVideoWindow get view holder is null. universalId: " + universalId
                        + ", view: " + remoteVideoWindow);
                // A missing holder returns 1 without touching the callback map or the native
                // binding.
                return 1;
            }
            SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    Log.i("EVEngineImpl", "setRemoteVideoWindow surfaceCreated: universalId: " + universalId
                            + ", surface: " + surfaceHolder.getSurface());
                    // The surface type is read each time the surface is created, not when the
                    // callback was made, so a codec change in between is honoured.
                    if (EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.RemoteVideoWindow)) {
                        setRemoteVideoWindowWithUniversalId(nativePtr, surfaceHolder.getSurface(), universalId);
                    }else {
                        setRemoteVideoWindowWithUniversalId(nativePtr, remoteVideoWindow, universalId);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int pixelFormat, int width, int height) {
                    Log.i("EVEngineImpl", "setRemoteVideoWindow surfaceChanged: universalId: " + universalId
                            + ", surface: " + surfaceHolder.getSurface() + ", format: " + pixelFormat + ", " + width + "x" + height);
                    // Rebinding on every size or format change keeps the native side pointed at
                    // the current Surface for this site.
                    if (EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.RemoteVideoWindow)) {
                        setRemoteVideoWindowWithUniversalId(nativePtr, surfaceHolder.getSurface(), universalId);
                    }else {
                        setRemoteVideoWindowWithUniversalId(nativePtr, remoteVideoWindow, universalId);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    Log.i("EVEngineImpl", "setRemoteVideoWindow surfaceDestroyed: universalId: " + universalId
                            + ", surface: " + surfaceHolder.getSurface());
                    // Unbinds the site as the surface goes away, so native rendering does not keep
                    // a destroyed Surface.
                    setRemoteVideoWindowWithUniversalId(nativePtr, null, universalId);
                }
            };
            // Each view keeps at most one callback: the callback from a previous call for this
            // view is taken off before the new one is added. The site that callback served keeps
            // whatever binding it last got, since nothing here clears it. The WeakHashMap keys let
            // views be collected.
            SurfaceHolder.Callback previous = remoteWindowCallbacks.put(remoteVideoWindow, callback);
            if (previous != null) {
                remoteVideoWindow.getHolder().removeCallback(previous);
            }
            remoteVideoWindow.getHolder().addCallback(callback);
        } else {
            Log.i("EVEngineImpl", "setRemoteVideoWindow null, universalId: " + universalId);
            // Unbinding by id with no view touches no callbacks; one still registered on a view
            // can bind the site again on its next surface event.
            setRemoteVideoWindowWithUniversalId(nativePtr, null, universalId);
        }
        return 0;
    }

    public int setMaxRecvVideo(int max) {
        return setMaxRecvVideo(nativePtr, max);
    }

    public int setMaxSendVideo(int max) {
        return setMaxSendVideo(nativePtr, max);
    }

    public int setLayout(LayoutRequest layout) {
        return setLayout(nativePtr, layout);
    }

    public int setLayoutCapacity(LayoutMode mode, List<LayoutType> layoutCapacity) {
        return setLayoutCapacity(nativePtr, mode, layoutCapacity);
    }

    public int joinConference(String number, String name, String password) {
        return joinConference(nativePtr, number, name, password);
    }

    public int joinConference(String number, String name, String password, CallType callType) {
        // The joinConference overloads differ only in which native they call; enums become ints
        // through value().
        return joinConferenceWithType(nativePtr, number, name, password, callType.value());
    }

    public int joinConference(String name, SvcConferenceNameType type, String dname, String password, CallType callType) {
        return joinConferenceByNameWithType(nativePtr, name, type.value(), dname, password, callType.value());
    }

    public int joinConference(String name, SvcConferenceNameType type, String dname, String password, String account, CallType callType) {
        return joinConferenceByNameWithTypeUniversal(nativePtr, name, type.value(), dname, password, account, callType.value());
    }

    public int joinConferenceWithLocation(String number, int type, String name, String password, String location) {
        return joinConferenceWithLocation(nativePtr, number, type, name, password, location);
    }

    public int joinConferenceWithLocation(String number, int type, String name, SvcConferenceNameType nameType,
                                          String password, String location) {
        return joinConferenceByNameWithLocation(nativePtr, number, type, name, nameType.value(), password, location);
    }

    public int joinConferenceWithLocation(String number, int type, String name, SvcConferenceNameType nameType,
                                          String password, String location, String universalId) {
        return joinConferenceByNameWithLocationUniversal(nativePtr, number, type, name, nameType.value(), password,
                location, universalId);
    }

    public int loginWithLocation(String account, int accountType,
                                 String password, String location) {
        return loginWithLocation(nativePtr, account, accountType,
                password, location);
    }

    public int avLogin(String server, int port,
                       String username, String password) {
        return avLogin(nativePtr, server, port,
                username, password);
    }

    public int avLogout() {
        return avLogout(nativePtr);
    }

    public int registerSIPServer(String user, String pwd, String domain, String transport, String server) {
        return registerSIPServer(nativePtr, user, pwd, domain, transport, server);
    }

    public int unregisterSIPServer() {
        return unregisterSIPServer(nativePtr);
    }

    public int logout() {
        return logout(nativePtr);
    }

    /**
     * Only appends to the Java list; the same listener added twice is called twice, and
     * unregisterAVEventHandler removes one occurrence at a time. The result is 0 whatever happens.
     */
    public int registerAVEventHandler(AVEventListener avEventListener) {
        avEventListeners.add(avEventListener);
        return 0;
    }

    public int unregisterAVEventHandler(AVEventListener avEventListener) {
        avEventListeners.remove(avEventListener);
        return 0;
    }

    /**
     * Same list rules as registerAVEventHandler, for EV listeners; removeEventListener also
     * returns 0 even when the listener was not registered.
     */
    public int addEventListener(EVEventListener evEventListener) {
        listeners.add(evEventListener);
        return 0;
    }

    public int removeEventListener(EVEventListener evEventListener) {
        listeners.remove(evEventListener);
        return 0;
    }

    /**
     * The EvCallType goes down as its int value and the state comes back through
     * EvRegisterState.fromInt.
     */
    public EvRegisterState getRegisterState(EvCallType callType) {
        return EvRegisterState.fromInt(getRegisterState(nativePtr, callType.value()));
    }

    public EvRegisterInfo getRegisterInfo(EvCallType callType) {
        return getRegisterInfo(nativePtr, callType.value());
    }

    /**
     * The preview setters follow the setLocalVideoWindow pattern, each keyed on its own
     * WindowType. For the preview kinds, getSurfaceType depends on the SVC video encoder type.
     */
    public int setLocalVideoPreviewWindow(Object previewVideoWindow) {
        Object surface = previewVideoWindow;
        if (previewVideoWindow != null &&
                EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.LocalVideoPreviewWindow)) {
            surface = ((SurfaceView) previewVideoWindow).getHolder().getSurface();
        }
        return setLocalVideoPreviewWindow(nativePtr, surface);
    }

    public int setLocalContentPreviewWindow(Object previewContentWindow) {
        Object surface = previewContentWindow;
        if (previewContentWindow != null &&
                EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.LocalContentPreviewWindow)) {
            surface = ((SurfaceView) previewContentWindow).getHolder().getSurface();
        }
        return setLocalContentPreviewWindow(nativePtr, surface);
    }

    /**
     * Same conversion, with a log line when the SurfaceView is swapped for its Surface.
     */
    public int setPreviewVideoWindow(Object previewVideoWindow) {
        Object surface = previewVideoWindow;
        if (previewVideoWindow != null && EVSurfaceType.EVSurface == getSurfaceType(WindowType.PreviewVideoWindow)) {
            surface = ((SurfaceView) previewVideoWindow).getHolder().getSurface();
            Log.i("EVEngineImp", "setPreviewVideoWindow get Surface");
        }
        return setPreviewVideoWindow(nativePtr, surface);
    }

    public int setPreviewVideoWindowSize(int width, int height) {
        return setPreviewVideoWindowSize(nativePtr, width, height);
    }

    public int zoomRemoteWindow(StreamType streamType, float cx, float cy, float factor) {
        return zoomRemoteWindow(nativePtr, streamType, cx, cy, factor);
    }

    /**
     * Surface conversion as for the other windows; localContentMode is passed through unchanged.
     */
    public int setLocalContentWindow(Object localContentWindow, EvContantMode localContentMode) {
        Object surface = localContentWindow;
        if (localContentWindow != null && EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.LocalContentWindow)) {
            surface = ((SurfaceView) localContentWindow).getHolder().getSurface();
        }
        return setLocalContentWindow(nativePtr, surface, localContentMode);
    }

    /**
     * The remote content window uses the same decoder-based surface choice as the remote video
     * window.
     */
    public int setRemoteContentWindow(Object remoteContenWidow) {
        Object surface = remoteContenWidow;
        if (remoteContenWidow != null && EVSurfaceType.EVSurface == getSurfaceType(EVCommon.WindowType.RemoteContentWindow)) {
            surface = ((SurfaceView) remoteContenWidow).getHolder().getSurface();
        }
        return setRemoteContentWindow(nativePtr, surface);
    }

    public int setLocalContentAre(int offsetX, int offsetY, int width, int height) {
        return setLocalContentAre(nativePtr, offsetX, offsetY, width, height);
    }

    public int setVideoActive(int active) {
        return setVideoActive(nativePtr, active);
    }

    public int videoActive() {
        return videoActive(nativePtr);
    }

    public void getPeerInfo(String peerNumber) {
        getPeerInfo(nativePtr, peerNumber);
    }

    public int setRecvVideo(int height, VideoSize size) {
        return setRecvVideo(nativePtr, height, size);
    }

    public int attendanceCheckIn(String location) {
        return attendanceCheckIn(nativePtr, location);
    }

    public int enablePreview(boolean enable) {
        return enablePreview(nativePtr, enable);
    }

    public int enableContentPreview(boolean enable) {
        return enableContentPreview(nativePtr, enable);
    }

    public int setBandwidth(int bandwidth) {
        return setBandwidth(nativePtr, bandwidth);
    }

    public int getBandwidth() {
        return getBandwidth(nativePtr);
    }

    public int leaveConference() {
        return leaveConference(nativePtr);
    }

    public String getVerificationCode(String user, int length, String type) {
        return getVerificationCode(nativePtr, user, length, type);
    }

    public int loginWithPhoneNumber(String phoneNumber, int length,
                                    String code, String password, String location) {
        return loginWithPhoneNumber(nativePtr, phoneNumber, length, code,
                password, location);
    }

    public int loginWithSession(String account, int accountType,
                                String sessionId, String location) {
        return loginWithSession(nativePtr, account, accountType,
                sessionId, location);
    }

    public String getImAddress() {
        return getImAddress(nativePtr);
    }

    public String getImGroupId() {
        return getImGroupId(nativePtr);
    }

    public void setIMUserId(String userId) {
        setIMUserId(nativePtr, userId);
    }

    public ContactInfo getContactInfo(String nameOrNumber, int type) {
        return getContactInfo(nativePtr, nameOrNumber, type);
    }

    public int dialOut(String peerNumber, boolean isVideo) {
        return dialOut(nativePtr, peerNumber, isVideo);
    }

    public int sendContent() {
        return sendContent(nativePtr);
    }

    public int sendWhiteBoard() {
        return sendWhiteBoard(nativePtr);
    }

    /**
     * Screen projection is stopped before the native content stop, so capture does not keep
     * feeding a stream that is being torn down. The result is the native one.
     */
    public int stopContent() {
        AndroidScreenCapture.stopProjection();
        return stopContent(nativePtr);
    }

    public int declineCall() {
        return declineCall(nativePtr);
    }

    public int hangUp() {
        return hangUp(nativePtr);
    }

    public int enableContentAudio(boolean enable) {
        return enableContentAudio(nativePtr, enable);
    }

    public boolean contentAudioEnabled() {
        return contentAudioEnabled(nativePtr);
    }

    public int acceptCall(boolean enableVideo) {
        return acceptCall(nativePtr, enableVideo);
    }

    public EVCommon.AVFeature getFeature(String server, int port) {
        return getFeature(nativePtr, server, port);
    }

    /**
     * Capture is set up first, then sendContent is called; its int result is discarded because
     * this method returns void.
     */
    public void setScreenCapture(Context context, MediaProjection projection, Display display, Handler handler) {
        AndroidScreenCapture.setScreenCapture(context, projection, display, handler);
        sendContent();
    }

    public void setLandscape(boolean landscape) {
        AndroidScreenCapture.setLandscape(landscape);
    }

    public boolean conferenceControllable() {
        return conferenceControllable(nativePtr);
    }

    public int setIPCam(boolean enableIPCam, String ipCamUrl, int maxResolutionLongSide, String localIp1, String localIp2) {
        return setIPCam(nativePtr, enableIPCam, ipCamUrl, maxResolutionLongSide, localIp1, localIp2);
    }

    /**
     * The codec setters and getters below send EvCallType, StreamType and EVCodecType as ints and
     * map results back with EVCodecType.fromInt.
     */
    public int setPreviewDecoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType, EVCommon.EVCodecType previewDecoderType) {
        return setPreviewDecoderType(nativePtr, callType.value(), videoType.value(), previewDecoderType.value());
    }

    public int setDecoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType, EVCommon.EVCodecType decoderType) {
        return setDecoderType(nativePtr, callType.value(), videoType.value(), decoderType.value());
    }

    public int setPreviewEncoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType, EVCommon.EVCodecType previewEncoderType) {
        return setPreviewEncoderType(nativePtr, callType.value(), videoType.value(), previewEncoderType.value());
    }

    public int setEncoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType, EVCommon.EVCodecType encoderType) {
        return setEncoderType(nativePtr, callType.value(), videoType.value(), encoderType.value());
    }

    public EVCommon.EVCodecType getPreviewDecoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType) {
        return EVCodecType.fromInt(getPreviewDecoderType(nativePtr, callType.value(), videoType.value()));
    }

    public EVCommon.EVCodecType getDecoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType) {
        return EVCodecType.fromInt(getDecoderType(nativePtr, callType.value(), videoType.value()));
    }

    public EVCommon.EVCodecType getPreviewEncoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType) {
        return EVCodecType.fromInt(getPreviewEncoderType(nativePtr, callType.value(), videoType.value()));
    }

    public EVCommon.EVCodecType getEncoderType(EVCommon.EvCallType callType, EVCommon.StreamType videoType) {
        return EVCodecType.fromInt(getEncoderType(nativePtr, callType.value(), videoType.value()));
    }

    // Picks the render target kind from platform, window type and hardware codec use.
    public EVSurfaceType getSurfaceType(WindowType windowType) {
        // Every call asks native code for the platform, and on ANDROID for up to two codec types,
        // so repeated lookups cost several native calls.
        PlatForm platform = getPlatform();

        if (PlatForm.ANDROID == platform) {
            // The remote windows use a raw Surface only when the SVC video decoder is HW, whatever
            // call type is active. For example, ANDROID, HW decoder and RemoteVideoWindow give
            // EVSurface, while a non-HW decoder with the same window falls through to
            // EVGLSurfaceView.
            if (getDecoderType(EvCallType.CallSvc, StreamType.Video) == EVCodecType.HW &&
                    (windowType == WindowType.RemoteVideoWindow || windowType == WindowType.RemoteContentWindow)) {
                return EVSurfaceType.EVSurface;
            }
            // The three preview windows depend on the SVC video encoder instead: HW gives
            // EVSurface, anything else EVSurfaceView. The remaining Android windows, including
            // LocalVideoWindow and LocalContentWindow, get EVGLSurfaceView.
            if (windowType == WindowType.PreviewVideoWindow ||
                    windowType == WindowType.LocalVideoPreviewWindow ||
                    windowType == WindowType.LocalContentPreviewWindow) {
                if (getEncoderType(EvCallType.CallSvc, StreamType.Video) == EVCodecType.HW)
                    return EVSurfaceType.EVSurface;
                else
                    return EVSurfaceType.EVSurfaceView;
            } else
                return EVSurfaceType.EVGLSurfaceView;
        } else if (PlatForm.MINGRI == platform) {
            // On MINGRI only LocalVideoWindow uses EVGLSurfaceView; every other window gets
            // EVSurface, so the setters expect a SurfaceView for those.
            if (windowType == WindowType.LocalVideoWindow)
                return EVSurfaceType.EVGLSurfaceView;
            else
                return EVSurfaceType.EVSurface;
        }
        // Any other platform gives EVSurfaceUnknown, so the window setters skip the Surface swap
        // and pass the object through.
        return EVSurfaceType.EVSurfaceUnknown;
    }

    /**
     * The PageSetting type goes down as its int value, with its flags and three lists passed as
     * they are.
     */
    public int setPageSetting(SVEngine.PageSetting pageSetting) {
        return setPageSetting(nativePtr, pageSetting.type.value(), pageSetting.useSiteName, pageSetting.useUniversalId,
                pageSetting.deviceId, pageSetting.siteName, pageSetting.universalId);
    }

    public SVEngine.PageInfo getPageInfo() {
        return getPageInfo(nativePtr);
    }

    public int setPage(int page) {
        return setPage(nativePtr, page);
    }

    public void setSignServerAddress(String address) {
        setSignServerAddress(nativePtr, address);
    }

    public boolean syncFaceServerConfiguration() {
        return syncFaceServerConfiguration(nativePtr);
    }

    public String faceSignIn(int signType, String address) {
        return faceSignIn(nativePtr, signType, address);
    }

    public String getSignIns() {
        return getSignIns(nativePtr);
    }

    public String getUserFaceInfo(String address) {
        return getUserFaceInfo(nativePtr, address);
    }

    /**
     * VideoSize is split into width and height here; a null videoSize throws before the native
     * call.
     */
    public int setMaxResolution(EvCallType callType, StreamType streamType, VideoSize videoSize) {
        return setMaxResolution(nativePtr, callType.value(), streamType.value(), videoSize.width, videoSize.height);
    }

    public VideoSize getMaxResolution(EvCallType callType, StreamType streamType) {
        return getMaxResolution(nativePtr, callType.value(), streamType.value());
    }

    public int setMaxFPS(EvCallType callType, StreamType streamType, float fps) {
        return setMaxFPS(nativePtr, callType.value(), streamType.value(), fps);
    }

    public float getMaxFPS(EvCallType callType, StreamType streamType) {
        return getMaxFPS(nativePtr, callType.value(), streamType.value());
    }

    public int enableHD(boolean enable) {
        return enableHD(nativePtr, enable);
    }

    public int enableHighFPS(boolean enable) {
        return enableHighFPS(nativePtr, enable);
    }

    public boolean HDEnabled() {
        return HDEnabled(nativePtr);
    }

    public boolean highFPSEnabled() {
        return highFPSEnabled(nativePtr);
    }

    public boolean cameraEnabled() {
        return cameraEnabled(nativePtr);
    }

    public int enableCamera(boolean enable) {
        return enableCamera(nativePtr, enable);
    }

    public int switchCamera() {
        return switchCamera(nativePtr);
    }

    public boolean micEnabled() {
        return micEnabled(nativePtr);
    }

    public int enableMic(boolean enable) {
        return enableMic(nativePtr, enable);
    }

    public int enableSpeaker(boolean enable) {
        return enableSpeaker(nativePtr, enable);
    }

    public boolean remoteMuted() {
        return remoteMuted(nativePtr);
    }

    public int requestRemoteUnmute(boolean request) {
        return requestRemoteUnmute(nativePtr, request);
    }

    public int enableAdaptiveResolution(boolean enable) {
        return enableAdaptiveResolution(nativePtr, enable);
    }

    public boolean adaptiveResolutionEnabled() {
        return adaptiveResolutionEnabled(nativePtr);
    }

    public int setCallLogMaxSize(int maxSize) {
        return setCallLogMaxSize(nativePtr, maxSize);
    }

    public ArrayList<EVCallLog> getCallLog() {
        return getCallLog(nativePtr);
    }

    public int removeCallLog(String number) {
        return removeCallLog(nativePtr, number);
    }

    public boolean hardDecodingEnabled() {
        return hardDecodingEnabled(nativePtr);
    }

    public int enableHardDecoding(boolean enable) {
        return enableHardDecoding(nativePtr, enable);
    }

    public int enableFilterByName(String filterName, boolean enable) {
        return enableFilterByName(nativePtr, filterName, enable);
    }

    /**
     * The native long is widened to float for the caller.
     */
    public float getNetworkQuality() {
        return getNetworkQuality(nativePtr);
    }

    public ArrayList<StreamStats> getStats() {
        return getStats(nativePtr);
    }

    public CallInfo getCallInfo() {
        return getCallInfo(nativePtr);
    }

    public ContentInfo getContentInfo() {
        return getContentInfo(nativePtr);
    }

    public String getDisplayName() {
        return getDisplayName(nativePtr);
    }

    public int enablePreviewFrameCb(StreamType type, boolean enable) {
        return enablePreviewFrameCb(nativePtr, type.value(), enable);
    }

    public int getNumberOfCalls() {
        return getNumberOfCalls(nativePtr);
    }

    public int setVideoEncoderConfiguration(List<EVVideoEncoderConfiguration> evVideoEncoderConfigurationList) {
        return setVideoEncoderConfiguration(nativePtr, evVideoEncoderConfigurationList);
    }

    public int setContentEncoderConfiguration(List<EVVideoEncoderConfiguration> evVideoEncoderConfigurationList) {
        return setContentEncoderConfiguration(nativePtr, evVideoEncoderConfigurationList);
    }

    public String createConference(String name) {
        return createConference(nativePtr, name);
    }

    /**
     * The three strings are forwarded in the order given to createConferenceWithNumber's name,
     * number and password parameters.
     */
    public String createConference(String name, String password, String infoURL) {
        return createConferenceWithNumber(nativePtr, name, password, infoURL);
    }

    public int deleteConference(String from) {
        return deleteConference(nativePtr, from);
    }

    public int setInteractiveAnnotation(SVEngine.EVInteractiveAnnotationOptions evInteractiveAnnotationOptions) {
        return setInteractiveAnnotation(nativePtr, evInteractiveAnnotationOptions);
    }

    public int setInConfChatOptions(SVEngine.EVConfChatOptions options) {
        return setInConfChatOptions(nativePtr, options);
    }


    public int setContentWatermark(SVEngine.EVWatermarkOptions evWatermarkOptions) {
        return setContentWatermark(nativePtr, evWatermarkOptions);
    }

    public SVEngine.EVConfChatOptions getInConfChatOptions() {
        return getInConfChatOptions(nativePtr);
    }

    public EVDiag getDiag() {
        return getDiag(nativePtr);
    }

    public String getDiagString() {
        return getDiagString(nativePtr);
    }

    public boolean checkLicense(String license) {
        return checkLicense(nativePtr, license);
    }

    public String getLicense() {
        return getLicense(nativePtr);
    }

    public String getLicenseId() {
        return getLicenseId(nativePtr);
    }

    /**
     * The native status int is mapped through EVLicenseStatus.fromInt.
     */
    public EVLicenseStatus getLicenseStatus() {
        return EVCommon.EVLicenseStatus.fromInt(getLicenseStatus(nativePtr));
    }

    public boolean isConferenceHoster() {
        return isConferenceHoster(nativePtr);
    }

    public int declineIncommingCall(String callId) {
        return declineIncommingCall(nativePtr, callId);
    }

    public boolean checkSecondIncomingCall(String callId) {
        return this.checkSecondIncomingCall(nativePtr, callId);
    }

    public int terminateConference() {
        return terminateConference(nativePtr);
    }

    public boolean isSupportAvcCall() {
        return isSupportAvcCall(nativePtr);
    }

    public boolean isSupportSvcCall() {
        return isSupportSvcCall(nativePtr);
    }

    public boolean isSupportOtherEp() {
        return isSupportOtherEp(nativePtr);
    }

    public int enableDeliverFrame(EVCommon.StreamType type, boolean enable, boolean video, boolean audio, boolean content) {
        return enableDeliverFrame(nativePtr, type.value(), enable, video, audio, content);
    }

    /**
     * A null frame returns 0 without a native call; otherwise the frame's native address
     * identifies the buffer to free.
     */
    public int releaseFrame(EVFrame frame) {
        if (frame == null) {
            return 0;
        }
        return releaseFrame(this.nativePtr, frame.getNative());
    }

    public EVPasswordPolicy getPasswordPolicy() {
        return getPasswordPolicy(nativePtr);
    }

    public int enableFeedFrame(EVCommon.StreamType type, boolean enable) {
        return enableFeedFrame(nativePtr, type.value(), enable);
    }

    /**
     * Same null short-circuit as releaseFrame; allocation works on the native storage behind
     * getNative.
     */
    public int allocateFrame(EVCommon.EVFrame frame) {
        if (frame == null) {
            return 0;
        }
        return allocateFrame(nativePtr, frame.getNative());
    }

    /**
     * A null frame returns 0 and feeds nothing; otherwise the frame's native address is handed to
     * the engine.
     */
    public int feedFrame(EVCommon.EVFrame frame) {
        if (frame == null) {
            return 0;
        }
        return feedFrame(nativePtr, frame.getNative());
    }

    public int enableRemoteSiteMic(String id, boolean enable) {
        return enableRemoteSiteMic(this.nativePtr, id, enable);
    }

    /**
     * The native int result is mapped through PasswordValidationResult.fromInt.
     */
    public EVCommon.PasswordValidationResult validatePassword(String password) {
        return EVCommon.PasswordValidationResult.fromInt(validatePassword(this.nativePtr, password));
    }

    /**
     * The native log type is fixed at 1 here; callers choose only path, file name, level and size.
     */
    public void setLog(String path, String name, String level, int size) {
        setLog(this.nativePtr, 1, path, name, level, size);
    }

    public int disconnectRemoteSite(String id) {
        return disconnectRemoteSite(this.nativePtr, id);
    }

    public int setIPCamCheckStandingConfig(boolean isSvc, boolean enable, int timeout) {
        return setIPCamCheckStandingConfig(this.nativePtr, isSvc, enable, timeout);
    }

    public int toggleIPCam(boolean enable) {
        return toggleIPCam(this.nativePtr, enable);
    }

    public String compressLog() {
        return compressLog(this.nativePtr);
    }

    public void setContentType(int type) {
        setContentType(this.nativePtr, type);
    }

    /**
     * Forwards to setInConfDisplayName, which sets the name used inside the conference.
     */
    public int setConfDisplayName(String name) {
        return setInConfDisplayName(this.nativePtr, name);
    }

    public int uploadFeedbackFiles(List<String> files, String userName, String remark) {
        return uploadFeedbackFiles(this.nativePtr, files, userName, remark);
    }

    public int uploadFeedbackFilesWithAddress(List<String> files, String userName, String remark, String address) {
        return uploadFeedbackFilesWithAddress(this.nativePtr, files, userName, remark, address);
    }

    /**
     * A nonzero handle means destroy was never called, so the engine is freed during finalization;
     * an explicit destroy leaves 0 and this does nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        if (nativePtr != 0) {
            destroy();
        }
    }

    /**
     * release must run before deleteEVEngine because both use the same handle, and zeroing it
     * afterwards stops finalize from freeing it again. synchronized keeps this from overlapping
     * initialize.
     */
    public synchronized void destroy() {
        release();
        deleteEVEngine(nativePtr);
        nativePtr = 0;
    }

    /**
     * Returns the package's versionCode as text, for example "42", or "0" when the package manager
     * cannot find this package.
     */
    public static String getVersionCode(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }
}
