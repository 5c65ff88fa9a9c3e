/*
 * Declares the Java-side contract of a conferencing media engine: one interface whose methods
 * cover setup and licensing, camera and device control, registration and call logs, video windows
 * and codec settings, audio processing, content sharing, diagnostics and statistics, plus the
 * nested value types those methods take and return. The enumeration-like classes each hold a fixed
 * set of shared instances that their private constructors append to a static Vector, so fromInt
 * maps an integer code back to the shared instance and throws RuntimeException for any code not
 * registered. Most data holders expose public fields, an all-argument constructor and a toString
 * that embeds the text of nested values. EVFrame alone owns native state: it allocates a native
 * frame handle when constructed, reaches each property through a native call guarded by a
 * zero-handle check, and frees the handle in finalize.
 */
package ev.common;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every method here is abstract; the classes nested below are implicitly public and static members
 * of the interface, so callers create them as EVCommon.VideoSize and the like without any EVCommon
 * instance. Several getter and setter pairs take the same key arguments, and many setters return
 * an int while the matching getters return typed values.
 */
public interface EVCommon {

    /**
     * 初始化函数
     */
    int initialize(Context ctx, String filesDir, String crashDir);
    /**
     * 释放函数
     */
    int release();
    /**
     * 检测License
     */
    boolean checkLicense(String matAddr);
    /**
     * 获取License信息
     */
    String getLicense();
    /**
     * 获取License状态
     */
    EVLicenseStatus getLicenseStatus();
    /**
     * 获取Serial信息
     */
    String getSerialNumber();

    /**
     * One of the license queries next to checkLicense, getLicense and getLicenseStatus;
     * getLicenseStatus returns an EVLicenseStatus, whose codes 0, 1 and 2 map to Inactived,
     * Actived and NoNeed through EVLicenseStatus.fromInt.
     */
    String getLicenseId();
    /**
     * 获取硬件版本
     */
    String getHardwareVersion();

    /**
     * PlatForm has a private constructor and fourteen static constants with codes 0 to 13, so any
     * PlatForm returned here is one of those shared instances and can be compared with == as well
     * as by value().
     */
    PlatForm getPlatform();
    /**
     * 是否支持AVC会议呼叫
     */
    boolean isSupportAvcCall();
    /**
     * 是否支持SVC会议呼叫
     */
    boolean isSupportSvcCall();

    /**
     * Third capability query after isSupportAvcCall and isSupportSvcCall; all three take no
     * argument and answer with a plain boolean.
     */
    boolean isSupportOtherEp();

    int getIoCpuTemp();

    void setLandscape(boolean landscape);

    void setPowerOff(boolean powerOff);

    /**
     * setCamWakeUp and setCamSleep take no arguments and return void, so unlike most setters here
     * they give the caller no int result to inspect.
     */
    void setCamWakeUp();

    void setCamSleep();
    /**
     * 摄像头转动
     */
    void setCamMotion(int Pan, int Tilt);
    /**
     * 设置系统指示灯
     */
    void setSystemLed(int color, int ledShow);
    /**
     * 设置预置位
     */
    void setPreset(int index);
    /**
     * 召唤预置位
     */
    void callPreset(int index);
    /**
     * 清除预置位
     */
    void clearPreset(int index);

    /**
     * The server is given as the domin string plus an int port, and clearProvision takes no
     * arguments; EVDiag, returned by getDiag, carries a provision item alongside its login and
     * registration items.
     */
    int setProvision(String domin, int port);

    int clearProvision();

    /**
     * 获取窗口的Surface类型
     */
    EVSurfaceType getSurfaceType(WindowType type);

    /**
     * Single-argument form; encryptPasswordType below picks the algorithm explicitly through an
     * EvEncryptType, whose codes are 0 for SHA1 and 1 for AES.
     */
    String encryptPassword(String passwd);

    /**
     * @param type 加密类型
     * @param passwd 密码
     * @return 加密后的密码
     */
    String encryptPasswordType(EvEncryptType type, String passwd);

    /**
     * Takes the old and the new password as plain strings; getPasswordPolicy and validatePassword
     * let a caller check a candidate against the password rules before calling this.
     */
    int changePassword(String oldpwd, String newpwd);

    EVPasswordPolicy getPasswordPolicy();

    /**
     * The result is one of five shared PasswordValidationResult constants: PASS_CHECK with code 0,
     * or a BREAK_ constant with codes 1 to 4 whose names match the typeCount, minLength, maxLength
     * and specialChars limits held in EVPasswordPolicy.
     */
    PasswordValidationResult validatePassword(String passwd);

    /**
     * 获取用户信息
     * 
     * @return UserInfo
     */
    UserInfo getUserInfo();

    /**
     * Returns EVCallLog entries, each with an id string of the kind removeCallLog takes;
     * setCallLogMaxSize takes the int size limit for the log.
     */
    ArrayList<EVCallLog> getCallLog();
    /**
     * 根据Id删除通话记录
     */
    int removeCallLog(String id);

    int setCallLogMaxSize(int size);

    String getDisplayName();

    int changeDisplayName(String display);
    /**
     * 获取注册信息
     */
    EvRegisterInfo getRegisterInfo(EvCallType type);
    /**
     * 获取注册状态
     * 
     * @param type 注册的类型(SVC/SIP/H323)
     */
    EvRegisterState getRegisterState(EvCallType type);
    /**
     * 获取呼叫信息
     */
    CallInfo getCallInfo();

    /**
     * Returns void even though it is named as a getter, so no peer data comes back through this
     * call itself; the peer is named by a uuid string.
     */
    void getPeerInfo(String uuid);

    int requestRemoteUnmute(boolean unmute);

    /**
     * The seven window setters from here to setRemoteContentWindow take the window as a plain
     * Object, and they line up one to one with the seven WindowType constants that getSurfaceType
     * accepts, which reports the EVSurfaceType a given window slot uses.
     */
    int setPreviewVideoWindow(Object window);

    /**
     * Width and height are passed as two separate ints here, whereas elsewhere a size travels as a
     * VideoSize.
     */
    int setPreviewVideoWindowSize(int w, int h);

    int setLocalVideoPreviewWindow(Object window);

    int setLocalContentPreviewWindow(Object window);

    int setLocalVideoWindow(Object window);
    /**
     * @param x left
     * @param y top
     * @param w width
     * @param h height
     */
    int setLocalContentAre(int x, int y, int w, int h);

    /**
     * The second argument is one of two EvContantMode constants, fullMode with code 0 or
     * applicationMode with code 1.
     */
    int setLocalContentWindow(Object window, EvContantMode contantMode);

    int setRemoteVideoWindow(Object window);

    int setRemoteContentWindow(Object window);

    int zoomRemoteWindow(StreamType type, float uiWidth, float uiHigh, float uiBright);

    int switchCamera();

    /**
     * feedFrame, allocateFrame and releaseFrame each take an EVFrame, which wraps a native handle
     * created in its constructor; EVFrame.getNative exposes that handle, and a frame whose handle
     * is 0 answers each of its getters with a default value.
     */
    int feedFrame(EVFrame frame);

    int allocateFrame(EVFrame frame);

    int releaseFrame(EVFrame frame);

    int enableFeedFrame(StreamType type, boolean b);

    /**
     * All four flags are positional booleans, so passing them in the wrong order still compiles;
     * the order is bDelRemote, isDelSelf, bSelf, bRemote.
     */
    int enableDeliverFrame(StreamType type, boolean bDelRemote, boolean isDelSelf,
            boolean bSelf, boolean bRemote);

    int enableCamera(boolean bEnable);

    int enablePreview(boolean enable);

    /**
     * Each list element is an EVVideoEncoderConfiguration carrying a VideoSize, a float frame
     * rate, an int layer and an int mirror value; setContentEncoderConfiguration takes the same
     * list type.
     */
    int setVideoEncoderConfiguration(List<EVVideoEncoderConfiguration> config);

    /**
     * The resolution, frame-rate and codec getters and setters from here to getPreviewDecoderType
     * are each keyed by an EvCallType and a StreamType, so a getter reads the setting for the same
     * pair its setter wrote, for example CallSip with Video.
     */
    int setMaxResolution(EvCallType callType, StreamType streamType, VideoSize size);

    VideoSize getMaxResolution(EvCallType callType, StreamType streamType);

    int setMaxFPS(EvCallType callType, StreamType streamType, float fps);

    float getMaxFPS(EvCallType callType, StreamType streamType);

    /**
     * EVCodecType has three shared constants, AUTO with code 0, SOFT with code 1 and HW with code
     * 2; the encoder, decoder, preview encoder and preview decoder pairs all use it.
     */
    int setEncoderType(EvCallType callType, StreamType streamType, EVCodecType codecType);

    EVCodecType getEncoderType(EvCallType callType, StreamType streamType);

    int setDecoderType(EvCallType callType, StreamType streamType, EVCodecType codecType);

    EVCodecType getDecoderType(EvCallType callType, StreamType streamType);

    int setPreviewEncoderType(EvCallType callType, StreamType streamType, EVCodecType codecType);

    EVCodecType getPreviewEncoderType(EvCallType callType, StreamType streamType);

    int setPreviewDecoderType(EvCallType callType, StreamType streamType, EVCodecType codecType);

    EVCodecType getPreviewDecoderType(EvCallType callType, StreamType streamType);

    int enableMic(boolean enable);

    int enableSpeaker(boolean enable);

    int enableMicMeter(boolean enable);

    /**
     * The remote site is named by a string, the same kind of key that disconnectRemoteSite takes.
     */
    int enableRemoteSiteMic(String site, boolean enable);

    int audioInterruption(int state);
    /**
     * 设置回声消除类型
     */
    int setAudioAECType(EVAECType type);
    /**
     * 获取回声消除类型
     */
    EVAECType getAudioAECType();
    /**
     * 设置降噪类型
     */
    int setAudioNoiseSuppressionType(EVNSType type);
    /**
     * 获取降噪类型
     */
    EVNSType getAudioNoiseSuppressionType();
    /**
     * 设置降噪电平
     */
    int setNoiseSuppressionLevel(int type);
    /**
     * 获取降噪电平
     */
    int getNoiseSuppressionLevel();
    /**
     * 设置声音截止频率
     */
    int setAudioCutoffFrequency(int frequency);
    /**
     * 获取声音截止频率
     */
    int getAudioCutoffFrequency();
    /**
     * 麦克风的开关状态
     */
    boolean micEnabled();
    /**
     * 是否哑音
     */
    boolean remoteMuted();

    /**
     * Gain is set per DeviceType: AudioCapture with code 0, AudioPlayback with code 1 or
     * VideoCapture with code 2; getVolumeGain reads it back for the same type.
     */
    int setVolumeGain(DeviceType deviceType, float gain);

    float getVolumeGain(DeviceType deviceType);
    /**
     * 获取麦克风音量
     */
    float getMicVolume();

    /**
     * sendContent and stopContent take no arguments; the state of the content stream is read
     * through getContentInfo, which returns a ContentInfo with direction, stream type and sender
     * fields.
     */
    int sendContent();

    int stopContent();

    void setContentType(int type);
    /**
     * 辅流预览开关
     * @param enable 状态值(T开 F关)
     */
    int enableContentPreview(boolean enable);
    /**
     * 高帧率的开关
     * @param enable 状态值(T开 F关)
     */
    int enableHighFPS(boolean enable);

    @Deprecated
    int enableHardDecoding(boolean enable);
    /**
     * 获取硬解的开关状态
     */
    @Deprecated
    boolean hardDecodingEnabled();

    int enableHD(boolean enable);

    int enableSecure(boolean enable);

    @Deprecated
    int enableFilterByName(String name, boolean enable);

    /**
     * getDevice returns a single Device for a DeviceType and getDevices returns all of them as an
     * ArrayList; setDevice below selects one by slot index.
     */
    Device getDevice(DeviceType deviceType);

    ArrayList<Device> getDevices(DeviceType deviceType);
    /**
     * 重新加载视频设备列表
     */
    int reloadVideoDevices();

    /**
     * getDiag returns a structured tree, EVDiag holding EVDiagCall, which holds EVDiagRole and
     * EVDiagStream, which holds EVDiagMedia, with each measured leaf an EVDiagItem of value,
     * result and detail; getDiagString returns a String form.
     */
    EVDiag getDiag();

    String getDiagString();

    String compressLog();

    /**
     * Three logging controls: enableLog takes one flag, enableLogExt adds a second extEnable flag,
     * and setLog takes a log string, a format, a file name and an int count.
     */
    void enableLog(boolean enable);

    void enableLogExt(boolean enable, boolean extEnable);

    void setLog(String log, String format, String filename, int count);

    /**
     * Reads the bandwidth as an int; setBandwidth below writes one.
     */
    int getBandwidth();
    /**
     * 设置证书路径
     */
    int setRootCA(String file);

    int setUserAgent(String name, String version);

    int sendWhiteBoard();
    /**
     * 开关白板
     * @param enable 状态值(T开 F关)
     */
    int enableWhiteBoard(boolean enable);

    /**
     * The parameter name deviceRotaion is kept as written; the rotation passes as a plain int.
     */
    int setDeviceRotation(int deviceRotaion);

    int disconnectRemoteSite(String site);

    @Deprecated
    int enablePreviewFrameCb(StreamType type, boolean cb);
    /**
     * 是否开启动态分辨率
     */
    boolean adaptiveResolutionEnabled();
    /**
     * 动态分辨率开关
     */
    int enableAdaptiveResolution(boolean enable);
    /**
     * 设置呼叫带宽
     */
    int setBandwidth(int bw);
    /**
     * 辅流音频开关
     */
    int enableContentAudio(boolean enable);
    /**
     * 获取辅流音频开关
     */
    boolean contentAudioEnabled();

    /**
     * Takes the same list of EVVideoEncoderConfiguration as setVideoEncoderConfiguration.
     */
    int setContentEncoderConfiguration(List<EVVideoEncoderConfiguration> config);

    /**
     * HDEnabled, cameraEnabled and highFPSEnabled read back the flags set through enableHD,
     * enableCamera and enableHighFPS.
     */
    boolean HDEnabled();

    boolean cameraEnabled();

    boolean highFPSEnabled();

    float getNetworkQuality();

    int getNumberOfCalls();

    int getCpuUsage();

    int getMemoryUsage();

    /**
     * Returns one StreamStats per stream, each tagged with a StreamType and a StreamDir so audio,
     * video and content figures for each direction can be told apart.
     */
    ArrayList<StreamStats> getStats();

    /**
     * 设备使能控制
     * @param deviceType 类型
     * @param enable 状态值(T开 F关)
     */
    int setDeviceExclusiveMode(DeviceType deviceType, boolean enable);
    /**
     * 设置使用的设备
     * @param deviceType 类型
     * @param slotIndex 设备索引
     */
    int setDevice(DeviceType deviceType, int slotIndex);

    /**
     * setVideoActive takes an int seq and videoActive returns an int, forming a write and read
     * pair.
     */
    int setVideoActive(int seq);

    int videoActive();

    /**
     * Camera address, port, user name and password are positional arguments, three of them
     * Strings, so passing them in the wrong order still compiles.
     */
    int setIPCam(boolean enable, String camIp, int rtspPort,
            String camUsername, String camPassword);

    int setIPCamCheckStandingConfig(boolean enable, boolean beSit,
            int standLimit);

    int toggleIPCam(boolean enable);

    /**
     * 上传日志文件
     */
    int uploadFeedbackFiles(List<String> fileList, String byTime, String callsn);

    /**
     * Same arguments as uploadFeedbackFiles with one more string, addr, at the end.
     */
    int uploadFeedbackFilesWithAddress(List<String> fileList, String byTime, String callsn, String addr);

    ContentInfo getContentInfo();

    /**
     * Takes the Android objects used for screen capture; a MediaProjection is granted through
     * MediaProjectionManager only after the user accepts the capture prompt.
     */
    void setScreenCapture(Context conte,
                        MediaProjection mediaprojection,
                        Display display,
                        Handler handler);

    /**
     * 上传用户头像到服务器
     */
    int uploadUserImage(String imagepath);

    /**
     * 从服务器下载用户头像
     */
    int downloadUserImage(String imagepath);

    /**
     * 设置用户头像
     * @param imagepath 图片路径
     * @param UUID 当前用户的uuid
     */
    int setUserImage(String imagepath, String UUID);

    /**
     * Returned by getUserInfo. The no-argument constructor leaves every reference field null,
     * numbers at 0 and flags false, while the twenty-argument constructor copies each argument
     * into the field of the same name with no checks.
     */
    class UserInfo {
        public long userId;
        public String username;
        public String displayName;
        public String org; // 组织
        public String email; // 邮箱
        public String cellphone; // 手机号
        public String telephone; // 电话
        public String dept; // 部门信息
        public boolean everChangedPasswd;
        public boolean passwordChangeRequired; // 是否需要修改初始密码
        public String customizedH5UrlPrefix;
        public String token;
        public String doradoVersion; // dorado版本信息
        public long deviceId;
        /**
         * Holds an EVFeatureSupport object; when it is null, toString prints featureSupport=null
         * through Java string concatenation.
         */
        public EVFeatureSupport featureSupport;
        public String callNumber;
        public String vmr;
        public String appServerType;
        public String urlSuffixForMobile;
        public String sipUserName; // sip账号名
        
        public UserInfo()
        {
        	
        }
        /**
         * Arguments are positional and many adjacent ones are Strings, so swapping two compiles
         * without error; the order must match the field list above.
         */
        public UserInfo(long userId,
                String username,
                String displayName,
                String org,
                String email,
                String cellphone,
                String telephone,
                String dept,
                boolean everChangedPasswd,
                boolean passwordChangeRequired,
                String customizedH5UrlPrefix,
                String token,
                String doradoVersion,
                long deviceId,
                EVFeatureSupport featureSupport,
                String callNumber,
                String vmr,
                String appServerType,
                String urlSuffixForMobile,
                String sipUserName) {
            super();
            this.userId = userId;
            this.username = username;
            this.displayName = displayName;
            this.org = org;
            this.email = email;
            this.cellphone = cellphone;
            this.telephone = telephone;
            this.dept = dept;
            this.everChangedPasswd = everChangedPasswd;
            this.passwordChangeRequired = passwordChangeRequired;
            this.customizedH5UrlPrefix = customizedH5UrlPrefix;
            this.token = token;
            this.doradoVersion = doradoVersion;
            this.deviceId = deviceId;
            this.featureSupport = featureSupport;
            this.callNumber = callNumber;
            this.vmr = vmr;
            this.appServerType = appServerType;
            this.urlSuffixForMobile = urlSuffixForMobile;
            this.sipUserName = sipUserName;
        }
        @Override
        public String toString()
        {
            // String fields are wrapped in single quotes while numbers and flags are not, and a
            // null String prints as 'null' inside its quotes; featureSupport expands through its
            // own toString.
            return "UserInfo{" +
            	    "userId=" + userId +
            	    ", username='" + username + '\'' +
            	    ", displayName='" + displayName + '\'' +
            	    ", org='" + org + '\'' +
            	    ", email='" + email + '\'' +
            	    ", cellphone='" + cellphone + '\'' +
            	    ", telephone='" + telephone + '\'' +
            	    ", dept='" + dept + '\'' +
            	    ", everChangedPasswd=" + everChangedPasswd +
            	    ", passwordChangeRequired=" + passwordChangeRequired +
            	    ", customizedH5UrlPrefix='" + customizedH5UrlPrefix + '\'' +
            	    ", token='" + token + '\'' +
            	    ", doradoVersion='" + doradoVersion + '\'' +
            	    ", deviceId=" + deviceId +
            	    ", featureSupport=" + featureSupport +
            	    ", callNumber='" + callNumber + '\'' +
            	    ", vmr='" + vmr + '\'' +
            	    ", appServerType='" + appServerType + '\'' +
            	    ", urlSuffixForMobile='" + urlSuffixForMobile + '\'' +
            	    ", sipUserName='" + sipUserName + '\'' +
            	    '}';
        }
    }
    /**
     * 业务Feature信息
     */
    class EVFeatureSupport {
        /**
         * Six independent flags set together by the all-argument constructor; the no-argument
         * constructor leaves all six false.
         */
        public boolean contactWebPage;
        public boolean p2pCall;
        public boolean chatInConference;
        public boolean switchingToAudioConference;
        public boolean sitenameIsChangeable; // 会场名称是否可变
        public boolean vds;
        public EVFeatureSupport() {
            super();
        }
        public EVFeatureSupport(boolean contactWebPage,
                boolean p2pCall,
                boolean chatInConference,
                boolean switchingToAudioConference,
                boolean sitenameIsChangeable,
                boolean vds) {
            super();
            this.contactWebPage = contactWebPage;
            this.p2pCall = p2pCall;
            this.chatInConference = chatInConference;
            this.switchingToAudioConference = switchingToAudioConference;
            this.sitenameIsChangeable = sitenameIsChangeable;
            this.vds = vds;
        }
        @Override
        public String toString()
        {
            return "EVFeatureSupport{" +
            	    "contactWebPage=" + contactWebPage +
            	    ", p2pCall=" + p2pCall +
            	    ", chatInConference=" + chatInConference +
            	    ", switchingToAudioConference=" + switchingToAudioConference +
            	    ", sitenameIsChangeable=" + sitenameIsChangeable +
            	    ", vds=" + vds +
            	    '}';
        }
    }
    /**
     * Plain holder of two strings and three flags; unlike UserInfo its toString prints the string
     * fields without quotes, so a null version shows as version=null.
     */
    class AVFeature {
        public String appServerType;
        public String version; // 当前服务版本信息

        public boolean apiEnabled;
        public boolean passwordEncryptionWithAES; // 是否是AES加密
        public boolean enableChangePassword;
        public AVFeature() {
            super();
        }
        public AVFeature(String appServerType,
                String version,
                boolean apiEnabled,
                boolean passwordEncryptionWithAES,
                boolean enableChangePassword) {
            super();
            this.appServerType = appServerType;
            this.version = version;
            this.apiEnabled = apiEnabled;
            this.passwordEncryptionWithAES = passwordEncryptionWithAES;
            this.enableChangePassword = enableChangePassword;
        }
        @Override
        public String toString()
        {
            return "AVFeature{" +
            	    "appServerType=" + appServerType +
            	    ", version=" + version +
            	    ", apiEnabled=" + apiEnabled +
            	    ", passwordEncryptionWithAES=" + passwordEncryptionWithAES +
            	    ", enableChangePassword=" + enableChangePassword +
            	    '}';
        }
    }
    /**
     * Root of the tree returned by getDiag; it has only the all-argument constructor, so each of
     * the six parts must be passed in, null included.
     */
    class EVDiag {
        public EVDiagItem login;
        public EVDiagItem provision;
        public EVDiagItem sipRegistration;
        public EVDiagItem h323Registration;
        public EVDiagItem svcRegistration;
        public EVDiagCall call;
        public EVDiag(EVDiagItem login,
                EVDiagItem provision,
                EVDiagItem sipRegistration,
                EVDiagItem h323Registration,
                EVDiagItem svcRegistration,
                EVDiagCall call) {
            super();
            this.login = login;
            this.provision = provision;
            this.sipRegistration = sipRegistration;
            this.h323Registration = h323Registration;
            this.svcRegistration = svcRegistration;
            this.call = call;
        }
        @Override
        public String toString()
        {
            return "EVDiag{" +
            	    "login=" + login +                    //用户登录相关的诊断信息
            	    ", provision=" + provision +
            	    ", sipRegistration=" + sipRegistration + //sip服务器注册的诊断信息
            	    ", h323Registration=" + h323Registration +//h323网守注册的诊断信息
            	    ", svcRegistration=" + svcRegistration +//svc服务器注册的诊断信息
            	    ", call=" + call +                      //通话相关的诊断信息
            	    '}';
        }
    }
    /**
     * Leaf of the diagnostic tree: value and detail are free text, and result is one of the shared
     * EVDiagResult constants, printed by name.
     */
    class EVDiagItem {
        public String value;
        public EVDiagResult result;
        public String detail;
        public EVDiagItem(String value,
                EVDiagResult result,
                String detail) {
            super();
            this.value = value;
            this.result = result;
            this.detail = detail;
        }
        @Override
        public String toString()
        {
            return "EVDiagItem{" +
            	    "value='" + value + '\'' +
            	    ", result=" + result +
            	    ", detail='" + detail + '\'' +
            	    '}';
        }
    }
    /**
     * Enumeration-like class: a private constructor builds exactly six shared instances with codes
     * 0 to 5, each registered in values, so fromInt returns the same object each time and results
     * compare correctly with ==.
     */
    class EVDiagResult {
        /**
         * Declared before the constants on purpose: static initializers run in textual order, so
         * the Vector exists by the time each constant's constructor calls addElement; moved below
         * them, the first constructor would hit a null values.
         */
        private static Vector<EVDiagResult> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}

        public static EVDiagResult NOT_SET = new EVDiagResult(0, "NOT_SET");
        public static EVDiagResult OK = new EVDiagResult(1, "OK");
        public static EVDiagResult USABLE = new EVDiagResult(2, "USABLE");
        public static EVDiagResult BAD = new EVDiagResult(3, "BAD");
        public static EVDiagResult UNREACHABLE = new EVDiagResult(4, "UNREACHABLE");
        public static EVDiagResult INVALID = new EVDiagResult(5, "INVALID");
        private EVDiagResult(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        /**
         * Scans the instances in registration order and returns the first whose code matches; for
         * example fromInt(3) checks codes 0, 1 and 2 and returns BAD, while fromInt(6) matches
         * nothing and throws RuntimeException with the message "EVDiagResult not found [6]".
         */
        public static EVDiagResult fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVDiagResult item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVDiagResult not found [" + value + "]");
        }
        /**
         * Returns the constant's name, so an EVDiagItem prints as result=OK rather than an object
         * reference.
         */
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Call part of the diagnostic tree: state is a scored EVDiagItem, the next five fields are
     * plain text, and local, remote, audio, video and content lead to deeper nodes.
     */
    class EVDiagCall {
        public EVDiagItem state;//通话状态
        public String callType;//通话类型
        public String dir;//通话方向
        public String duration;//通话持续时间
        public String bandwidth;//通话带宽
       
        public String callId;//通话Id
        public EVDiagRole local;//本地角色端信息
        public EVDiagRole remote;//对端角色端信息
        public EVDiagStream audio;//与通话相关的音频诊断信息
        public EVDiagStream video;//与通话相关的视频诊断信息
        public EVDiagStream content;//与通话相关的辅流诊断信息
        public EVDiagCall(EVDiagItem state,
                String callType,
                String dir,
                String duration,
                String bandwidth,
                String callId,
                EVDiagRole local,
                EVDiagRole remote,
                EVDiagStream audio,
                EVDiagStream video,
                EVDiagStream content) {
            super();
            this.state = state; 
            this.callType = callType; 
            this.dir = dir; 
            this.duration = duration; 
            this.bandwidth = bandwidth; 
            this.callId = callId;
            this.local = local;
            this.remote = remote;
            this.audio = audio;
            this.video = video;
            this.content = content;
        }
        @Override
        public String toString()
        {
            return "EVDiagCall{" +
            	    "state=" + state +
            	    ", callType='" + callType + '\'' +
            	    ", dir='" + dir + '\'' +
            	    ", duration='" + duration + '\'' +
            	    ", bandwidth='" + bandwidth + '\'' +
            	    ", callId='" + callId + '\'' +
            	    ", local=" + local +
            	    ", remote=" + remote +
            	    ", audio=" + audio +
            	    ", video=" + video +
            	    ", content=" + content +
            	    '}';
        }
    }
    /**
     * Describes one end of the call; recvbd is scored as an EVDiagItem while id and version are
     * plain text.
     */
    class EVDiagRole {
        public String id;//角色 ID
        public String version;//软件版本号
        public EVDiagItem recvbd;//接收带宽相关信息
        
        public EVDiagRole(String id,
                String version,
                EVDiagItem recvbd) {
            super();
            this.id                    = id;
            this.version            = version;
            this.recvbd                = recvbd;
        }
        @Override
        public String toString()
        {
            return "EVDiagRole{" +
            	    "id='" + id + '\'' +
            	    ", version='" + version + '\'' +
            	    ", recvbd=" + recvbd +
            	    '}';
        }
    }
    
    /**
     * Groups the two ends of one media stream with a delay item; EVDiagCall holds three of these,
     * for audio, video and content.
     */
    class EVDiagStream {
        public EVDiagMedia local;//本方与媒体流相关的诊断信息
        public EVDiagMedia remote;//对端与媒体流相关的诊断信息
        public EVDiagItem delay;//媒体流的端到端传输时延
        public EVDiagStream(EVDiagMedia local,
                EVDiagMedia remote,
                EVDiagItem delay) {
            super();
            this.local = local;      
            this.remote = remote;  
            this.delay = delay;  
        }
        @Override
        public String toString()
        {
            return "EVDiagStream{" +
            	    "local=" + local +
            	    ", remote=" + remote +
            	    ", delay=" + delay +
            	    '}';
        }
    }    
    
    /**
     * Deepest node of the tree: addr and payload are text, while reachable, lossrate and jitter
     * each carry a value with an EVDiagResult.
     */
    class EVDiagMedia {
        public String addr;//媒体流的目的端IP地址
        public String payload;//媒体流的荷载类型，协议协商的编解码能力
        public EVDiagItem reachable;//本地到对端的媒体流连通性
        public EVDiagItem lossrate;//媒体流的端到端丢包率
        public EVDiagItem jitter;//媒体流的端到端传输抖动时延
        public EVDiagMedia(String addr,
                String payload,
                EVDiagItem reachable,
                EVDiagItem lossrate,
                EVDiagItem jitter) {
            super();
            this.addr = addr;      
            this.payload = payload;  
            this.reachable = reachable;  
            this.lossrate = lossrate;  
            this.jitter = jitter;  
        }
        @Override
        public String toString()
        {
            return "EVDiagMedia{" +
            	    "addr='" + addr + '\'' +
            	    ", payload='" + payload + '\'' +
            	    ", reachable=" + reachable +
            	    ", lossrate=" + lossrate +
            	    ", jitter=" + jitter +
            	    '}';
        }
    }

    /**
     * voteid is set once by the constructor and has a getter but no setter, so an instance keeps
     * the same id for its whole life.
     */
    class EVVoteInfo {
    	private String voteid;

		public String getVoteid() {
			return voteid;
		}
		public EVVoteInfo(String voteid) {
			super();
			this.voteid = voteid;
		}
		@Override
		public String toString() {
			return "EVVoteInfo{" +
					"voteid='" + voteid + '\'' +
				'}';
		}
    }
    
    /**
     * Holds the password limits reported by getPasswordPolicy; the four fields are private and set
     * only by the constructor, whose first argument goes into minLength.
     */
    class EVPasswordPolicy {
        private int minLength;
        private int maxLength;
        private int typeCount;
        private String specialChars;

        public String toString() {
            return "EVPasswordPolicy{" +
                    "minLength=" + minLength +
                    ", maxLength=" + maxLength +
                    ", typeCount=" + typeCount +
                    ", specialChars='" + specialChars + '\'' +
                    '}';
        }

        public EVPasswordPolicy(int mimLength, int maxLength, int typeCount, String specialChars) {
            this.minLength = mimLength;
            this.maxLength = maxLength;
            this.typeCount = typeCount;
            this.specialChars = specialChars;
        }
    }

    /**
     * Same registry pattern as EVDiagResult, with five constants: PASS_CHECK with code 0 and four
     * BREAK_ constants with codes 1 to 4.
     */
    class PasswordValidationResult {
        private static Vector<PasswordValidationResult> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static PasswordValidationResult PASS_CHECK = new PasswordValidationResult(0, "PASS_CHECK");
        public static PasswordValidationResult BREAK_TYPECOUNT = new PasswordValidationResult(1, "BREAK_TYPECOUNT");
        public static PasswordValidationResult BREAK_MINLENGTH = new PasswordValidationResult(2, "BREAK_MINLENGTH");
        public static PasswordValidationResult BREAK_MAXLENGTH = new PasswordValidationResult(3, "BREAK_MAXLENGTH");
        public static PasswordValidationResult BREAK_SPECIALCHARS = new PasswordValidationResult(4, "BREAK_SPECIALCHARS");
        private PasswordValidationResult(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        /**
         * fromInt(4) returns BREAK_SPECIALCHARS after scanning codes 0 to 3; any code outside 0 to
         * 4 throws RuntimeException.
         */
        public static PasswordValidationResult fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                PasswordValidationResult item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("PasswordValidationResult not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Entry returned by getDevice and getDevices: an int id, a display name and the DeviceType it
     * belongs to.
     */
    class Device {
        public int id;
        public String name;
        public DeviceType device;
        public Device() {
            super();
        }
        public Device(int id,
                String name,
                DeviceType device) {
            super();
            this.id = id;
            this.name = name;
            this.device = device;
        }
        @Override
        public String toString()
        {
            return "Device{" +
            	    "id=" + id +
            	    ", name='" + name + '\'' +
            	    ", device=" + device +
            	    '}';
        }
    }
    
    /**
     * Two constants, fullMode with code 0 and applicationMode with code 1; they are passed to
     * setLocalContentWindow, and fromInt(2) throws.
     */
    class EvContantMode {
        private static Vector<EvContantMode> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EvContantMode fullMode = new EvContantMode(0, "fullMode");
        public static EvContantMode applicationMode = new EvContantMode(1, "applicationMode");
        private EvContantMode(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EvContantMode fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EvContantMode item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EvContantMode not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Selects the algorithm for encryptPasswordType: SHA1 is code 0 and AES is code 1.
     */
    class EvEncryptType {
        private static Vector<EvEncryptType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EvEncryptType SHA1 = new EvEncryptType(0, "SHA1");
        public static EvEncryptType AES = new EvEncryptType(1, "AES");
        private EvEncryptType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EvEncryptType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EvEncryptType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EvEncryptType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Returned by getRegisterInfo. The typed fields hold shared constants, so type and state can
     * be compared with the EvCallType and EvRegisterState constants by identity.
     */
    class EvRegisterInfo {
        public EvCallType type;               ///<  类型
        public EvRegisterState state;                 ///<  状态
        public boolean useInternalServer;                        ///<  是否使用内网服务器
        public String internalServer;
        public String externalServer;
        
        public EvTransProtocol transProtocol;         ///<  传输协议
        public EvRegisterInfo() {
            super();
        }
        /**
         * Takes raw int codes and converts each through fromInt, so a code outside a type's
         * registered set throws RuntimeException from the constructor; for example transProtocol 2
         * becomes TLS, while transProtocol 3 throws "EvTransProtocol not found [3]".
         */
        public EvRegisterInfo(int type,
                int state,
                boolean useInternalServer,
                String internalServer,
                String externalServer,
                int transProtocol) {
            super();
            this.type = EvCallType.fromInt(type);                        
            this.state = EvRegisterState.fromInt(state);
            this.useInternalServer = useInternalServer;
            this.internalServer = internalServer;
            this.externalServer = externalServer;
            this.transProtocol = EvTransProtocol.fromInt(transProtocol);
        }
        @Override
        public String toString()
        {
            return "EvRegisterInfo{" +
            	    "type=" + type +
            	    ", state='" + state + '\'' +
            	    ", useInternalServer='" + useInternalServer + '\'' +
            	    ", internalServer='" + internalServer + '\'' +
            	    ", externalServer='" + externalServer + '\'' +
            	    ", transProtocol=" + transProtocol +
            	    '}';
        }
    }

    /**
     * EvTransProtocol 传输协议.
     */
    class EvTransProtocol {
    	/**
    	 * Registry for three transport protocols with codes 0 to 2, UDP, TCP and TLS; declared
    	 * before them so it exists when their constructors run.
    	 */
    	private static Vector<EvTransProtocol> values = new Vector();
    	protected final int mValue;
    	private final String mStringValue;
    	public int value() {return mValue;}
    	public static EvTransProtocol UDP = new EvTransProtocol(0, "UDP");
    	public static EvTransProtocol TCP = new EvTransProtocol(1, "TCP");
    	public static EvTransProtocol TLS = new EvTransProtocol(2, "TLS");
    	private EvTransProtocol(int value, String stringValue) {
    		mValue = value;
    		values.addElement(this);
    		mStringValue = stringValue;
    	}
    	public static EvTransProtocol fromInt(int value) {
    		for (int i = 0; i < values.size(); i++) {
    			EvTransProtocol item = values.elementAt(i);
    			if (item.mValue == value) {
    				return item;
    			}
    		}
    		throw new RuntimeException("EvTransProtocol not found [" + value + "]");
    	}
    	public String toString() {
    		return mStringValue;
    	}
    }

    /**
     * 注册状态
     */
    class EvRegisterState {
    	/**
    	 * Five states with codes 0 to 4; the EvRegisterInfo constructor and getRegisterState both
    	 * yield these shared instances.
    	 */
    	private static Vector<EvRegisterState> values = new Vector();
    	protected final int mValue;
    	private final String mStringValue;
    	public int value() {return mValue;}
    	public static EvRegisterState None = new EvRegisterState(0, "None");
    	public static EvRegisterState Succeed = new EvRegisterState(1, "Succeed");//成功
    	public static EvRegisterState Failed = new EvRegisterState(2, "Failed");//失败
    	public static EvRegisterState Progress = new EvRegisterState(3, "Progress");//注册中
    	public static EvRegisterState ForceClear = new EvRegisterState(4, "ForceClear");//彻底的清除
    	private EvRegisterState(int value, String stringValue) {
    		mValue = value;
    		values.addElement(this);
    		mStringValue = stringValue;
    	}
    	public static EvRegisterState fromInt(int value) {
    		for (int i = 0; i < values.size(); i++) {
    			EvRegisterState item = values.elementAt(i);
    			if (item.mValue == value) {
    				return item;
    			}
    		}
    		throw new RuntimeException("EvRegisterState not found [" + value + "]");
    	}
    	public String toString() {
    		return mStringValue;
    	}
    }

    /**
     * Same fields as EVCallLog, with typed direction, status and call type; startTime and duration
     * are longs whose unit the shown code does not fix.
     */
    class CallHistory {
        public String id;            //呼叫id
        public EvCallType type;        //呼叫类型
        public EvCallDir dir;        //呼叫方向
        public EvCallStatus status;    //通话状态
        public String displayName;    //显示参会者名字
        public String peer;
        public long startTime;        //起始时间
        public long duration;         //会议持续时长
        public boolean isAudioOnly;  //是否只是音频
        public CallHistory() {
            super();
        }
        public CallHistory(String id,
                EvCallType type,
                EvCallDir dir,
                EvCallStatus status,
                String displayName,
                String peer,
                long startTime,
                long duration,
                boolean isAudioOnly) {
            super();
            this.id = id;
            this.type = type;
            this.dir = dir;
            this.status = status;
            this.displayName = displayName;
            this.peer = peer;
            this.startTime = startTime;
            this.duration = duration;
            this.isAudioOnly = isAudioOnly;
        }
        @Override
        public String toString()
        {
            return "CallHistory{" +
            	    "id='" + id + '\'' +
            	    ", type=" + type +
            	    ", dir=" + dir +
            	    ", status=" + status +
            	    ", displayName='" + displayName + '\'' +
            	    ", peer='" + peer + '\'' +
            	    ", startTime=" + startTime +
            	    ", duration=" + duration +
            	    ", isAudioOnly=" + isAudioOnly +
            	    '}';
        }
    }

    /**
     * Eight warning codes, 0 to 7, from NetworkPoor to AdviseAudioOnly; each Warning pairs one of
     * them with a message.
     */
    class WarnType {
        private static Vector<WarnType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static WarnType NetworkPoor = new WarnType(0, "NetworkPoor");
        public static WarnType NetworkVeryPoor = new WarnType(1, "NetworkVeryPoor");
        public static WarnType BandwidthInsufficient = new WarnType(2, "BandwidthInsufficient");
        public static WarnType BandwidthVeryInsufficient = new WarnType(3, "BandwidthVeryInsufficient");
        public static WarnType NoAudioCaptureCard = new WarnType(4, "NoAudioCaptureCard");
        public static WarnType UnmuteAudioNotAllowed = new WarnType(5, "UnmuteAudioNotAllowed");
        public static WarnType UnmuteAudioIndication = new WarnType(6, "UnmuteAudioIndication");
        public static WarnType AdviseAudioOnly = new WarnType(7, "AdviseAudioOnly");
        private WarnType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static WarnType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                WarnType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("WarnType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Its toString prints under the shorter label "Warn", and code appears by its constant name.
     */
    class Warning {
        public WarnType code;            //警告码
        public String msg;                //警告信息
        public Warning(WarnType code,
                String msg) {
            super();
            this.code = code;
            this.msg = msg;
        }
        @Override
        public String toString()
        {
            return "Warn{" +
            	    "code=" + code +
            	    ", msg='" + msg + '\'' +
            	    '}';
        }
    }
    /**
     * Five outcomes, 0 to 4; used by CallHistory, EVCallLog and ContentInfo, so the same status
     * text appears across all three.
     */
    class EvCallStatus {
        private static Vector<EvCallStatus> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EvCallStatus Success = new EvCallStatus(0, "Success");//成功
        public static EvCallStatus Aborted = new EvCallStatus(1, "Aborted");//呼叫取消
        public static EvCallStatus Missed = new EvCallStatus(2, "Missed");//未接来电
        public static EvCallStatus Declined = new EvCallStatus(3, "Declined");//来电拒绝(忙线)
        public static EvCallStatus Revoked = new EvCallStatus(4, "Revoked");//呼出取消
        private EvCallStatus(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EvCallStatus fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EvCallStatus item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EvCallStatus not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Two directions: CallOutGoing with code 0 and CallIncoming with code 1; fromInt(2) throws.
     */
    class EvCallDir {
        private static Vector<EvCallDir> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EvCallDir CallOutGoing = new EvCallDir(0, "CallOutGoing");//呼出
        public static EvCallDir CallIncoming = new EvCallDir(1, "CallIncoming");//来电
        private EvCallDir(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EvCallDir fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EvCallDir item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EvCallDir not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Five constants with codes 0 to 4; CallMaxType is registered like the rest, so fromInt(4)
     * returns it rather than throwing. These values key the registration and codec getters and
     * setters on EVCommon.
     */
    class EvCallType {
        private static Vector<EvCallType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EvCallType CallUnKnown = new EvCallType(0, "CallUnKnown");//未知
        public static EvCallType CallSip = new EvCallType(1, "CallSip");//sip协议
        public static EvCallType CallH323 = new EvCallType(2, "CallH323");//H323协议
        public static EvCallType CallSvc = new EvCallType(3, "CallSvc");//svc协议
        public static EvCallType CallMaxType = new EvCallType(4, "CallMaxType");
        private EvCallType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EvCallType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EvCallType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EvCallType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Three noise suppression types with codes 0 to 2, None, AI and Classic, used by
     * setAudioNoiseSuppressionType and its getter.
     */
    class EVNSType {
        private static Vector<EVNSType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EVNSType None = new EVNSType(0, "None");
        public static EVNSType AI = new EVNSType(1, "AI");
        public static EVNSType Classic = new EVNSType(2, "Classic");
        private EVNSType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EVNSType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVNSType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVNSType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Codes here are not contiguous, 0, 2 and 5, so fromInt(2) and fromInt(5) succeed while
     * fromInt(1), 3 and 4 throw RuntimeException.
     */
    class EVAECType {
        private static Vector<EVAECType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EVAECType None = new EVAECType(0, "None");
        public static EVAECType NZ = new EVAECType(2, "NZ");
        public static EVAECType K = new EVAECType(5, "K");
        private EVAECType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EVAECType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVAECType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVAECType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
     /**
      * Element type of getCallLog; the id field is the key of the kind removeCallLog takes, and
      * toString prints the enum-like fields by name.
      */
     class EVCallLog {
        public String id;            //呼叫id
        public EvCallType type;        //呼叫类型
        public EvCallDir dir;        //呼叫方向
        public EvCallStatus status;    //通话状态
        public String displayName;    //显示参会者名字
        public String peer;
        public long startTime;        //起始时间
        public long duration;         //会议持续时长
        public boolean isAudioOnly;  //是否只是音频
        public EVCallLog() {
            super();
        }
        public EVCallLog(String id,
                EvCallType type,
                EvCallDir dir,
                EvCallStatus status,
                String displayName,
                String peer,
                long startTime,
                long duration,
                boolean isAudioOnly) {
            super();
            this.id = id;
            this.type = type;
            this.dir = dir;
            this.status = status;
            this.displayName = displayName;
            this.peer = peer;
            this.startTime = startTime;
            this.duration = duration;
            this.isAudioOnly = isAudioOnly;
        }
        @Override
        public String toString()
        {
            return "EVCallLog{" +
            	    "id='" + id + '\'' +
            	    ", type=" + type +
            	    ", dir=" + dir +
            	    ", status=" + status +
            	    ", displayName='" + displayName + '\'' +
            	    ", peer='" + peer + '\'' +
            	    ", startTime=" + startTime +
            	    ", duration=" + duration +
            	    ", isAudioOnly=" + isAudioOnly +
            	    '}';
        }
    }
    /**
     * Three call actions with codes 0 to 2; CallInfo.action holds one of them.
     */
    class CallAction {
        private static Vector<CallAction> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static CallAction SvcNoAction = new CallAction(0, "SvcNoAction");
        public static CallAction SvcIncomingCallRing = new CallAction(1, "SvcIncomingCallRing");//来电
        public static CallAction SvcIncomingCallCancel = new CallAction(2, "SvcIncomingCallCancel");//取消来电
        private CallAction(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static CallAction fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                CallAction item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("CallAction not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * The no-argument constructor leaves type, action, msg and arg null and code 0; arg prints
     * through ArrayList.toString, for example arg=[a, b].
     */
    class EVError {
        public EVErrorType type;
        public String action;
        public int code;
        public String msg;
        public ArrayList<String> arg;
        public EVError() {
            super();
        }
        public EVError(EVErrorType type,
                String action,
                int code,
                String msg,
                ArrayList<String> arg) {
            super();
            this.type = type;
            this.action = action;
            this.code = code;
            this.msg = msg;
            this.arg = arg;
        }
        @Override
        public String toString()
        {
            return "EVError{" +
            	    "type=" + type +
            	    ", action='" + action + '\'' +
            	    ", code=" + code +
            	    ", msg='" + msg + '\'' +
            	    ", arg=" + arg +
            	    '}';
        }
    }

    /**
     * Six sources of error with codes 0 to 5, from Sdk to Unknown.
     */
    class EVErrorType {
        private static Vector<EVErrorType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EVErrorType Sdk = new EVErrorType(0, "Sdk");
        public static EVErrorType Server = new EVErrorType(1, "Server");
        public static EVErrorType Locate = new EVErrorType(2, "Locate");
        public static EVErrorType Call = new EVErrorType(3, "Call");
        public static EVErrorType AVServer = new EVErrorType(4, "AVServer");
        public static EVErrorType Unknown = new EVErrorType(5, "Unknown");
        private EVErrorType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EVErrorType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVErrorType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVErrorType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Returned by getCallInfo; err is a nested EVError that toString expands, and type and action
     * hold shared CallType and CallAction constants.
     */
    class CallInfo {
        public boolean isAudioOnly;        // 是否只有音频
        public boolean contentEnabled;      // 是否开启辅流
        public String peer;                    // 通话对象
        public String conferenceNumber;        // 会议号
        public String password;                // 会议密码
        public EVError err;                // 错误信息
        public CallType type;              //呼叫类型
        public CallAction action;          //呼叫动作
        public boolean isOnHold;           //会议是否保持中
        public CallInfo() {
            super();
        }
        public CallInfo(boolean isAudioOnly,
                boolean contentEnabled,
                String peer,
                String conferenceNumber,
                String password,
                EVError err,
                CallType type,
                CallAction action,
                boolean isOnHold) {
            super();
            this.isAudioOnly = isAudioOnly;
            this.contentEnabled = contentEnabled;
            this.peer = peer;
            this.conferenceNumber = conferenceNumber;
            this.password = password;
            this.err = err;
            this.type = type;
            this.action = action;
            this.isOnHold = isOnHold;
        }
        /**
         * Prints every field; a password shows as "******".
         */
        @Override
        public String toString()
        {
            return "CallInfo{" +
            	    "isAudioOnly=" + isAudioOnly +
            	    ", contentEnabled=" + contentEnabled +
            	    ", peer='" + peer + '\'' +
            	    ", conferenceNumber='" + conferenceNumber + '\'' +
            	    ", password='" + (password == null ? null : "******") + '\'' +
            	    ", err=" + err +
            	    ", type=" + type +
            	    ", action=" + action +
            	    ", isOnHold=" + isOnHold +
            	    '}';
        }
    }
    
    /**
     * Registry of the three codec choices, AUTO, SOFT and HW with codes 0 to 2, shared by the
     * encoder and decoder getters and setters.
     */
    class EVCodecType {
        private static Vector<EVCodecType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EVCodecType AUTO = new EVCodecType(0, "AUTO");
        public static EVCodecType SOFT = new EVCodecType(1, "SOFT");
        public static EVCodecType HW = new EVCodecType(2, "HW");
        private EVCodecType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EVCodecType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVCodecType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVCodecType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    
    /**
     * Three call kinds with codes 0 to 2, held in CallInfo.type; fromInt(3) throws.
     */
    class CallType {
        private static Vector<CallType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}

        public static CallType SvcCallConf = new CallType(0, "SvcCallConf");//会议
        public static CallType SvcCallP2P = new CallType(1, "SvcCallP2P");//点对点呼叫
        public static CallType SvcCallQueue = new CallType(2, "SvcCallQueue");//排队
        private CallType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static CallType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                CallType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("CallType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Codes start at 1, Id being 1 and Alias 2, so fromInt(0) throws RuntimeException.
     */
    class SvcConferenceNameType {
        private static Vector<SvcConferenceNameType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static SvcConferenceNameType Id = new SvcConferenceNameType(1, "Id");
        public static SvcConferenceNameType Alias = new SvcConferenceNameType(2, "Alias");
        private SvcConferenceNameType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static SvcConferenceNameType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                SvcConferenceNameType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("SvcConferenceNameType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * Result of getContentInfo; dir, type and status are shared constants, and senderName with
     * senderDeviceId identify who is sending.
     */
    class ContentInfo {
        public boolean enabled;
        public StreamDir dir;
        public StreamType type;
        public EvCallStatus status;
        public boolean isBigConference;
        public boolean isRemoteMuted;
        public boolean isExtern;
        public String senderName;
        public long senderDeviceId;
        public ContentInfo() {
            super();
        }
        public ContentInfo(boolean enabled,
                StreamDir dir,
                StreamType type,
                EvCallStatus status,
                boolean isBigConference,
                boolean isRemoteMuted,
                boolean isExtern,
                String senderName,
                long senderDeviceId) {
            super();
            this.enabled = enabled;
            this.dir = dir;
            this.type = type;
            this.status = status;
            this.isBigConference = isBigConference;
            this.isRemoteMuted = isRemoteMuted;
            this.isExtern = isExtern;
            this.senderName = senderName;
            this.senderDeviceId = senderDeviceId;
        }
        @Override
        public String toString()
        {
            return "ContentInfo{" +
                    "enabled=" + enabled +
                    ", dir=" + dir +
                    ", type=" + type +
                    ", status=" + status +
                    ", isBigConference=" + isBigConference +
                    ", isRemoteMuted=" + isRemoteMuted +
                    ", isExtern=" + isExtern +
                    ", senderName=" + senderName +
                    ", senderDeviceId=" + senderDeviceId +
                    '}';
        }
    }

    /**
     * Thirteen public String fields filled by the constructor in declared order; with no toString
     * override it prints as the default class name and hash.
     */
    class SDKStatisticsData {
        public String device_model;
        public String device_brand;
        public String device_board_name;
        public String device_board_display;
        public String device_board_id;
        public String device_manufacturer;
        public String device_product_name;
        public String device_hardware;
        public String os_type;
        public String os_version;
        public String app_version;
        public String app_key;
        public String package_name;
        public SDKStatisticsData() {
            super();
        }
        public SDKStatisticsData(String device_model,
                String device_brand,
                String device_board_name,
                String device_board_display,
                String device_board_id,
                String device_manufacturer,
                String device_product_name,
                String device_hardware,
                String os_type,
                String os_version,
                String app_version,
                String app_key,
                String package_name) {
            super();
            this.device_model = device_model;
            this.device_brand = device_brand;
            this.device_board_name = device_board_name;
            this.device_board_display = device_board_display;
            this.device_board_id = device_board_id;
            this.device_manufacturer = device_manufacturer;
            this.device_product_name = device_product_name;
            this.device_hardware = device_hardware;
            this.os_type = os_type;
            this.os_version = os_version;
            this.app_version = app_version;
            this.app_key = app_key;
            this.package_name = package_name;
        }
    }
    
    /**
     * Three device types with codes 0 to 2, used to pick devices, gains and exclusive mode.
     */
    class DeviceType {
        private static Vector<DeviceType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static DeviceType AudioCapture = new DeviceType(0, "AudioCapture");
        public static DeviceType AudioPlayback = new DeviceType(1, "AudioPlayback");
        public static DeviceType VideoCapture = new DeviceType(2, "VideoCapture");
        private DeviceType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static DeviceType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                DeviceType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("DeviceType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Seven stream types with codes 0 to 6; code 0 is Audio, which is what EVFrame.getStreamType
     * returns for a frame with no native handle.
     */
    class StreamType {
        private static Vector<StreamType> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}

        public static StreamType Audio = new StreamType(0, "Audio");
        public static StreamType Video = new StreamType(1, "Video");
        public static StreamType Content = new StreamType(2, "Content");
        public static StreamType WhiteBoard = new StreamType(3, "WhiteBoard");
        public static StreamType Fecc = new StreamType(4, "Fecc");
        public static StreamType Bfcp = new StreamType(5, "Bfcp");
        public static StreamType VideoPreviewFaceRecogniazer = new StreamType(6, "VideoPreviewFaceRecogniazer");
        private StreamType(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static StreamType fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                StreamType item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("StreamType not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }
    /**
     * Four directions with codes 0 to 3, Upload, Download, Plugin and Plugout; StreamStats and
     * ContentInfo use them.
     */
    class StreamDir {
        private static Vector<StreamDir> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static StreamDir Upload = new StreamDir(0, "Upload");//发送
        public static StreamDir Download = new StreamDir(1, "Download");//接收
        public static StreamDir Plugin = new StreamDir(2, "Plugin");
        public static StreamDir Plugout = new StreamDir(3, "Plugout");
        private StreamDir(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static StreamDir fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                StreamDir item = values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("StreamDir not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

    /**
     * One row of getStats: resolution prints through VideoSize.toString as width x height, for
     * example 1280x720, and payloadType and name are quoted.
     */
    class StreamStats {
        public StreamType type;
        public StreamDir dir;
        public String payloadType;
        public float negoBandwidth;
        public float realBandwidth;
        public long cumPacket;
        public float fps;
        public VideoSize resolution;
        public long cumPacketLoss;
        public float packetLossRate;
        public boolean isEncrypted;
        public int ssrc;
        public String name;
        public StreamStats() {
            super();
        }
        public StreamStats(StreamType type,
                StreamDir dir,
                String payloadType,
                float negoBandwidth,
                float realBandwidth,
                long cumPacket,
                float fps,
                VideoSize resolution,
                long cumPacketLoss,
                float packetLossRate,
                boolean isEncrypted,
                int ssrc,
                String name) {
            super();
            this.type = type;
            this.dir = dir;
            this.payloadType = payloadType;
            this.negoBandwidth = negoBandwidth;
            this.realBandwidth = realBandwidth;
            this.cumPacket = cumPacket;
            this.fps = fps;
            this.resolution = resolution;
            this.cumPacketLoss = cumPacketLoss;
            this.packetLossRate = packetLossRate;
            this.isEncrypted = isEncrypted;
            this.ssrc = ssrc;
            this.name = name;
        }
        @Override
        public String toString()
        {
            return "StreamStats{" +
                    "type=" + type +
                    ", dir=" + dir +
                    ", payloadType='" + payloadType + '\'' +
                    ", negoBandwidth=" + negoBandwidth +
                    ", realBandwidth=" + realBandwidth +
                    ", cumPacket=" + cumPacket +
                    ", fps=" + fps +
                    ", resolution=" + resolution +
                    ", cumPacketLoss=" + cumPacketLoss +
                    ", packetLossRate=" + packetLossRate +
                    ", isEncrypted=" + isEncrypted +
                    ", ssrc=" + ssrc +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Three license states with codes 0 to 2; fromInt casts each element, which has no effect on
     * the result.
     */
    class EVLicenseStatus {
        private static Vector<EVLicenseStatus> values = new Vector();
        protected final int mValue;
        private final String mStringValue;
        public int value() {return mValue;}
        public static EVLicenseStatus Inactived = new EVLicenseStatus(0, "Inactived");
        public static EVLicenseStatus Actived = new EVLicenseStatus(1, "Actived");
        public static EVLicenseStatus NoNeed = new EVLicenseStatus(2, "NoNeed");
        private EVLicenseStatus(int value, String stringValue) {
            mValue = value;
            values.addElement(this);
            mStringValue = stringValue;
        }
        public static EVLicenseStatus fromInt(int value) {
            for (int i = 0; i < values.size(); i++) {
                EVLicenseStatus item = (EVLicenseStatus)values.elementAt(i);
                if (item.mValue == value) {
                    return item;
                }
            }
            throw new RuntimeException("EVLicenseStatus not found [" + value + "]");
        }
        public String toString() {
            return mStringValue;
        }
    }

/**
 * One encoder setting in the lists passed to setVideoEncoderConfiguration and
 * setContentEncoderConfiguration; the constructor stores its four values as given.
 */
class EVVideoEncoderConfiguration {
	public VideoSize vsize;
	public float fps;
	public int layer;
	public int mirror;

	public EVVideoEncoderConfiguration(VideoSize vsize, float fps, int layer, int mirror) {
		this.vsize = vsize;
		this.fps = fps;
		this.layer = layer;
		this.mirror = mirror;
	}

	@Override
	public String toString() {
		return "EVVideoEncoderConfiguration {" +
				"vsize=" + vsize +
				", fps=" + fps +
				", layer=" + layer +
				", mirror=" + mirror +
				'}';
	}
}

/**
 * Width and height in pixels, with shared named constants; VIDEO_SIZE_UNKNOWN is 0 by 0 and the
 * no-argument constructor makes the same size.
 */
class VideoSize {
	public static final VideoSize VIDEO_SIZE_UNKNOWN = new VideoSize(0, 0);
	public static final VideoSize VIDEO_SIZE_108P = new VideoSize(192, 108);
	public static final VideoSize VIDEO_SIZE_QCIF = new VideoSize(176, 144);
	public static final VideoSize VIDEO_SIZE_180P = new VideoSize(320, 180);
	public static final VideoSize VIDEO_SIZE_CIF = new VideoSize(352, 288);
	public static final VideoSize VIDEO_SIZE_QVGA = new VideoSize(320, 240);
	public static final VideoSize VIDEO_SIZE_HVGA = new VideoSize(320, 480);
	public static final VideoSize VIDEO_SIZE_360P = new VideoSize(640, 360);
	public static final VideoSize VIDEO_SIZE_VGA = new VideoSize(640, 480);
	public static final VideoSize VIDEO_SIZE_720P = new VideoSize(1280, 720);
	public static final VideoSize VIDEO_SIZE_1020P = new VideoSize(1920, 1080);
	public static final VideoSize VIDEO_SIZE_1080P = new VideoSize(1920, 1080);
	public static final VideoSize VIDEO_SIZE_2160P = new VideoSize(3840, 2160);
	
	public int width;
	public int height;

	public VideoSize() {
		width = 0;
		height = 0;
	}

	public VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * True only when both sides are positive, so 0x0 and any negative size are invalid.
	 */
	public boolean isValid() {
		return width>0 && height>0;
	}

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoSize other = (VideoSize) obj;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		return true;
	}

    @Override
	public String toString() {
		// Prints width, then "x", then height, for example 640x480.
		return width + "x" + height;
	}
}

/**
 * Java wrapper around one native frame. The constructor asks native code for a handle, each
 * accessor passes that handle to a private native method of the same name, and finalize frees it,
 * so the handle lives as long as the Java object is reachable.
 */
class EVFrame {
	@Override
	protected void finalize() throws Throwable {
		if (nativeFramePtr != 0) {
			deleteEVFrame(nativeFramePtr);
		}
	}
	
	/**
	 * Native handle returned by newEVFrame; 0 stands for no frame, and each accessor checks for 0
	 * before reaching native code.
	 */
	protected long nativeFramePtr;
	
	/**
	 * Calls native code, so the library that binds these native methods must be loaded before the
	 * first EVFrame is built, or the call fails with UnsatisfiedLinkError.
	 */
	public EVFrame() {
		nativeFramePtr = newEVFrame();
	}
	
	public long getNative() {
		return nativeFramePtr;
	}
	
	/**
	 * With no handle it returns StreamType.fromInt(0), which is Audio; otherwise the native code
	 * is mapped through fromInt, which throws if the code is not 0 to 6.
	 */
	public StreamType getStreamType() {
		if (nativeFramePtr == 0) {
			return StreamType.fromInt(0);
		}
		return StreamType.fromInt(getStreamType(nativeFramePtr));
	}
	
	/**
	 * Sends type.value() to native code, so a null type throws NullPointerException, but only when
	 * a handle exists.
	 */
	public void setStreamType(StreamType type) {
		if (nativeFramePtr == 0) {
			return;
		}
		setStreamType(nativeFramePtr, type.value());
	}
	
	public boolean getIsRemote() {
		if (nativeFramePtr == 0) {
			return false;
		}
		return getIsRemote(nativeFramePtr);
	}
	
	public void setIsRemote(boolean b) {
		if (nativeFramePtr == 0) {
			return;
		}
		setIsRemote(nativeFramePtr, b);
	}
	
	public long getTimestamp() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getTimestamp(nativeFramePtr);
	}
	
	public void setTimestamp(long l) {
		if (nativeFramePtr == 0) {
			return;
		}
		setTimestamp(nativeFramePtr, l);
	}
	
	public int getBitsPerSample() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getBitsPerSample(nativeFramePtr);
	}
	
	public void setBitsPerSample(int num) {
		if (nativeFramePtr == 0) {
			return;
		}
		setBitsPerSample(nativeFramePtr, num);
	}
	
	public int getRate() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getRate(nativeFramePtr);
	}
	
	public void setRate(int num) {
		if (nativeFramePtr == 0) {
			return;
		}
		setRate(nativeFramePtr, num);
	}
	
	public int getChannel() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getChannel(nativeFramePtr);
	}
	
	public void setChannel(int num) {
		if (nativeFramePtr == 0) {
			return;
		}
		setChannel(nativeFramePtr, num);
	}
	
	/**
	 * With no handle it returns EVPixFmt.UNKNOWN; a native code outside 0 to 17 makes
	 * EVPixFmt.fromInt throw.
	 */
	public EVPixFmt getFormat() {
		if (nativeFramePtr == 0) {
			return EVPixFmt.UNKNOWN;
		}
		return EVPixFmt.fromInt(getFormat(nativeFramePtr));
	}
	
	public void setFormat(EVPixFmt pixFmt) {
		if (nativeFramePtr == 0) {
			return;
		}
		setFormat(nativeFramePtr, pixFmt.value());
	}
	
	/**
	 * Builds a new VideoSize on each call from two separate native reads, width then height; with
	 * no handle it returns null rather than a zero size.
	 */
	public VideoSize getVideoSize() {
		if (nativeFramePtr == 0) {
			return null;
		}
		VideoSize vs = new VideoSize();
		vs.width = getWidth(nativeFramePtr);
		vs.height = getHeight(nativeFramePtr);
		return vs;
	}
	
	/**
	 * Writes width, then height, through two native calls; vs must be non-null when a handle
	 * exists.
	 */
	public void setVideoSize(VideoSize vs) {
		if (nativeFramePtr == 0) {
			return;
		}
		setWidth(nativeFramePtr, vs.width);
		setHeight(nativeFramePtr, vs.height);
	}
	
	public int getIdx() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getIdx(nativeFramePtr);
	}
	
	public long getDeviceId() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getDeviceId(nativeFramePtr);
	}
	
	public String getSiteName() {
		if (nativeFramePtr == 0) {
			return null;
		}
		return getSiteName(nativeFramePtr);
	}
	
	public String getUniversalId() {
		if (nativeFramePtr == 0) {
			return null;
		}
		return getUniversalId(nativeFramePtr);
	}
	
	public void setIdx(int num) {
		if (nativeFramePtr == 0) {
			return;
		}
		setIdx(nativeFramePtr, num);
	}
	
	public int getLength() {
		if (nativeFramePtr == 0) {
			return 0;
		}
		return getLen(nativeFramePtr);
	}
	
	/**
	 * Returns the native byte array, or null when there is no handle; getLength reads the length
	 * through a separate native call.
	 */
	public byte[] getData() {
		if (nativeFramePtr == 0) {
			return null;
		}
		return getData(nativeFramePtr);
	}
	
	public void setData(byte[] ba) {
		if (nativeFramePtr == 0) {
			return;
		}
		setData(nativeFramePtr, ba);
	}
	
	/**
	 * The private native methods share names with the public accessors but take the handle as an
	 * extra long argument, so Java overloading keeps the two sets apart.
	 */
	private native long newEVFrame();
	private native void deleteEVFrame(long handle);
	
	private native int getStreamType(long nativeFramePtr);
	private native void setStreamType(long nativeFramePtr, int st);
	private native boolean getIsRemote(long nativeFramePtr);
	private native void setIsRemote(long nativeFramePtr, boolean b);
	private native long getTimestamp(long nativeFramePtr);
	private native void setTimestamp(long nativeFramePtr, long ts);
	private native int getBitsPerSample(long nativeFramePtr);
	private native void setBitsPerSample(long nativeFramePtr, int bps);
	private native int getRate(long nativeFramePtr);
	private native void setRate(long nativeFramePtr, int rate);
	private native int getChannel(long nativeFramePtr);
	private native void setChannel(long nativeFramePtr, int channel);
	private native int getFormat(long nativeFramePtr);
	private native void setFormat(long nativeFramePtr, int format);
	private native int getWidth(long nativeFramePtr);
	private native void setWidth(long nativeFramePtr, int w);
	private native int getHeight(long nativeFramePtr);
	private native void setHeight(long nativeFramePtr, int h);
	private native int getIdx(long nativeFramePtr);
	private native void setIdx(long nativeFramePtr, int idx);
	private native long getDeviceId(long nativeFramePtr);
	private native String getSiteName(long nativeFramePtr);
	private native String getUniversalId(long nativeFramePtr);
	private native int getLen(long nativeFramePtr);
	private native byte[] getData(long nativeFramePtr);
	private native void setData(long nativeFramePtr, byte[] data);
}

/**
 * Eighteen pixel formats with codes 0 to 17; UNKNOWN (0) is the default EVFrame.getFormat returns
 * without a handle, and MAX (17) is registered like the rest.
 */
class EVPixFmt {
    private static Vector<EVPixFmt> values = new Vector();
    protected final int mValue;
    private final String mStringValue;
    public int value() {return mValue;}
    public static EVPixFmt UNKNOWN = new EVPixFmt(0, "UNKNOWN");
    public static EVPixFmt YUV420P = new EVPixFmt(1, "YUV420P");
    public static EVPixFmt YUYV = new EVPixFmt(2, "YUYV");
    public static EVPixFmt RGB24 = new EVPixFmt(3, "RGB24");
    public static EVPixFmt RGB24_REV = new EVPixFmt(4, "RGB24_REV");
    public static EVPixFmt MJPEG = new EVPixFmt(5, "MJPEG");
    public static EVPixFmt UYVY = new EVPixFmt(6, "UYVY");
    public static EVPixFmt YUY2 = new EVPixFmt(7, "YUY2");
    public static EVPixFmt RGBA32 = new EVPixFmt(8, "RGBA32");
    public static EVPixFmt RGB565 = new EVPixFmt(9, "RGB565");
    public static EVPixFmt H264 = new EVPixFmt(10, "H264");
    public static EVPixFmt ARGB32 = new EVPixFmt(11, "ARGB32");
    public static EVPixFmt ABGR32 = new EVPixFmt(12, "ABGR32");
    public static EVPixFmt BGRA32 = new EVPixFmt(13, "BGRA32");
    public static EVPixFmt BGRA32_REV = new EVPixFmt(14, "BGRA32_REV");
    public static EVPixFmt HEVC = new EVPixFmt(15, "HEVC");
    public static EVPixFmt NV21 = new EVPixFmt(16, "NV21");
    public static EVPixFmt MAX = new EVPixFmt(17, "MAX");
    private EVPixFmt(int value, String stringValue) {
        mValue = value;
        values.addElement(this);
        mStringValue = stringValue;
    }
    public static EVPixFmt fromInt(int value) {
        for (int i = 0; i < values.size(); i++) {
            EVPixFmt item = values.elementAt(i);
            if (item.mValue == value) {
                return item;
            }
        }
        throw new RuntimeException("EVPixFmt not found [" + value + "]");
    }
    public String toString() {
        return mStringValue;
    }
}

/**
 * Four surface kinds with codes 0 to 3, returned by getSurfaceType for a WindowType.
 */
class EVSurfaceType {
    private static Vector<EVSurfaceType> values = new Vector();
    protected final int mValue;
    private final String mStringValue;
    public int value() {return mValue;}
    public static EVSurfaceType EVGLSurfaceView = new EVSurfaceType(0, "EVGLSurfaceView");
    public static EVSurfaceType EVSurfaceView = new EVSurfaceType(1, "EVSurfaceView");
    public static EVSurfaceType EVSurface = new EVSurfaceType(2, "EVSurface");
    public static EVSurfaceType EVSurfaceUnknown = new EVSurfaceType(3, "EVSurfaceUnknown");
    private EVSurfaceType(int value, String stringValue) {
        mValue = value;
        values.addElement(this);
        mStringValue = stringValue;
    }
    public static EVSurfaceType fromInt(int value) {
        for (int i = 0; i < values.size(); i++) {
            EVSurfaceType item = values.elementAt(i);
            if (item.mValue == value) {
                return item;
            }
        }
        throw new RuntimeException("EVSurfaceType not found [" + value + "]");
    }
    public String toString() {
        return mStringValue;
    }
}

/**
 * Seven window slots with codes 0 to 6, one for each window setter on EVCommon and the argument to
 * getSurfaceType.
 */
class WindowType {
    private static Vector<WindowType> values = new Vector();
    protected final int mValue;
    private final String mStringValue;
    public int value() {return mValue;}

    public static WindowType LocalVideoWindow = new WindowType(0, "LocalVideoWindow");
    public static WindowType RemoteVideoWindow = new WindowType(1, "RemoteVideoWindow");
    public static WindowType LocalContentWindow = new WindowType(2, "LocalContentWindow");
    public static WindowType RemoteContentWindow = new WindowType(3, "RemoteContentWindow");
    public static WindowType PreviewVideoWindow = new WindowType(4, "PreviewVideoWindow");
    public static WindowType LocalVideoPreviewWindow = new WindowType(5, "LocalVideoPrviewWindow");
    public static WindowType LocalContentPreviewWindow = new WindowType(6, "LocalContentPreviewWindow");
    private WindowType(int value, String stringValue) {
        mValue = value;
        values.addElement(this);
        mStringValue = stringValue;
    }
    public static WindowType fromInt(int value) {
        for (int i = 0; i < values.size(); i++) {
            WindowType item = values.elementAt(i);
            if (item.mValue == value) {
                return item;
            }
        }
        throw new RuntimeException("WindowType not found [" + value + "]");
    }
    public String toString() {
        return mStringValue;
    }
}

/**
 * Fourteen platforms with codes 0 to 13, returned by getPlatform; UNKNOWN is code 0, and fromInt
 * throws for any code outside that range.
 */
class PlatForm{
	private static Vector<PlatForm> values = new Vector();
	protected final int mValue;
	private final String mStringValue;
	public int value() {return mValue;}
	public static PlatForm UNKNOWN = new PlatForm(0, "UNKNOWN");
	public static PlatForm WIN = new PlatForm(1,"WIN");
	public static PlatForm ANDROID = new PlatForm(2,"ANDROID");
	public static PlatForm OSX = new PlatForm(3,"OSX");
	public static PlatForm IOS = new PlatForm(4,"IOS");
	public static PlatForm AMLOGIC = new PlatForm(5,"AMLOGIC");
	public static PlatForm ALLWINNER = new PlatForm(6,"ALLWINNER");
	public static PlatForm ALLWINNER260 = new PlatForm(7,"ALLWINNER260");
	public static PlatForm MINGRI= new PlatForm(8,"MINGRI");
	public static PlatForm HISI_LINUX = new PlatForm(9,"HISI_LINUX");
	public static PlatForm TPE = new PlatForm(10,"TPE");
	public static PlatForm OEM = new PlatForm(11,"OEM");
	public static PlatForm UT30  = new PlatForm(12,"UT30");
	public static PlatForm UT33  = new PlatForm(13,"UT33");
	private PlatForm(int value, String stringValue) {
		mValue = value;
		values.addElement(this);
		mStringValue = stringValue;
	}
	public static PlatForm fromInt(int value) 
	{
		for (int i = 0; i < values.size(); i++) 
		{
			PlatForm item = values.elementAt(i);
			if (item.mValue == value) 
			{
				return item;
			}
		}
		throw new RuntimeException("PlatForm not found [" + value + "]");
	}
	public String toString() 
	{
		return mStringValue;
	}
 }
}
