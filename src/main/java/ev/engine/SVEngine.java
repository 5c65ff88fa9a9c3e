/*
 * Declares the commands of a conference engine, from login and joining or creating conferences
 * through layout, paging, chat and watermark settings, and nests the value types those commands
 * take and return. Most nested types share one pattern: a private constructor appends each
 * instance to a static Vector, the static constants are the only instances, fromInt scans that
 * Vector for a code and toString returns a fixed label. The rest are mutable carriers with public
 * fields, such as LayoutRequest, which bundles a LayoutMode, LayoutType, LayoutPage and window
 * list for setLayout. Each registry's Vector precedes its constants because static fields
 * initialize in textual order.
 */
package ev.engine;

import android.view.SurfaceView;

import ev.common.EVCommon;
import ev.common.EVEventListener;

import java.util.List;
import java.util.Vector;

// Internal engine command APIs
public interface SVEngine extends EVCommon {

    /**
     * Returns nothing, so a caller gets no status from this call, unlike most setters here, which
     * report an int.
     */
    public void setIMUserId(String imUsername);

    /**
     * Takes the listener type from the common package and reports an int status.
     * removeEventListener below takes the same parameter type.
     */
    public int addEventListener(EVEventListener listener);

    public int removeEventListener(EVEventListener listener);

    /**
     * Set the remote video window.
     *
     * @param window Remote video window
     * @param index  Window index
     * @return Operation result
     */
    int setRemoteVideoWindow(SurfaceView window, String index);

    /**
     * Takes the windows as a List of Object, so the compiler checks nothing about the element
     * types; the single-window overload above types its window as SurfaceView and its index as a
     * String.
     */
    int setRemoteVideoWindow(List<Object> window);

    /**
     * Set the video size of receiving video.
     *
     * @param index Window index
     * @param size  The video size that want to receive
     * @return Operation result
     */
    int setRecvVideo(int index, VideoSize size);

    /**
     * Get contact information. Call with conference session ID and participant index
     *
     * @param session Conference session ID
     * @param index   Participate index
     * @return Contact information
     */
    ContactInfo getContactInfo(String session, int index);

    /**
     * Set the max total send video capacity that want to support.
     *
     * @param size The max send video capacity
     * @return Operation result
     */
    int setMaxSendVideo(int size /* max send video local capacity */);

    /**
     * Set the max total receive video capacity that want to support.
     *
     * @param size The max receive video capacity
     * @return Operation result
     */
    int setMaxRecvVideo(int size /* max receive video capacity */);


    /**
     * Takes the same string session id as checkSecondIncomingCall below, which answers with a
     * boolean instead of an int status.
     */
    int declineIncommingCall(String session /* session id */);

    public boolean checkSecondIncomingCall(String session /* session id */);


    /**
     * Takes a LayoutMode and a list of LayoutType, both registry types nested below, so the values
     * passed are always among their static constants.
     */
    int setLayoutCapacity(LayoutMode mode, List<LayoutType> types);

    /**
     * The LayoutRequest bundles mode, maxMode, page, maxVSize and windows; its no-arg constructor
     * leaves every field null, so a caller must fill whichever fields it relies on.
     */
    int setLayout(LayoutRequest request);

    /**
     * Set page number.
     */
    int setPage(int page);

    /**
     * Get page information.
     */
    PageInfo getPageInfo();

    /**
     * Get sign-in information.
     */
    String getSignIns();

    /**
     * Both face methods hand back a String rather than an int status, so a result has to be read
     * from the returned text.
     */
    String getUserFaceInfo(String userId);

    /**
     * The image is passed as a String in imgData, alongside an int type selector.
     */
    String faceSignIn(int type, String imgData);

    /**
     * PageSetting defaults its type to LayoutType.type1 and leaves its three lists null until a
     * caller sets them.
     */
    int setPageSetting(PageSetting setting);

    /**
     * The argument pairs an enabled flag with a WateRmarkOptions constant; the no-arg constructor
     * leaves that constant null.
     */
    int setContentWatermark(EVWatermarkOptions option);

    /**
     * Takes the same EVConfChatOptions type that getInConfChatOptions returns, so a value read
     * from one can be passed to the other.
     */
    int setInConfChatOptions(EVConfChatOptions option);

    /**
     * The options object holds a single enabled flag, which defaults to false.
     */
    int setInteractiveAnnotation(EVInteractiveAnnotationOptions option);

    /**
     * Synchronize server configuration.
     *
     * @return syncStatus
     */
    public boolean syncFaceServerConfiguration();

    /**
     * Get im group id.
     *
     * @return imGroupId
     */

    public String getImGroupId();

    /**
     * Returns the address as a String; ChatGroupInfo below carries an address and a group id as a
     * pair of Strings.
     */
    public String getImAddress();

    public void setSignServerAddress(String url);

    /**
     * The type and language arguments are passed as an int and a String with no enumerated type,
     * so their allowed values are not fixed here.
     */
    public String getVerificationCode(String phoneNumber, int type, String language);

    /**
     * Returns a String; the longer overload adds maxParticipants and expirationTime, both also
     * passed as Strings rather than numbers or times.
     */
    public String createConference(String password);

    public String createConference(String password, String maxParticipants, String expirationTime);

    public int setConfDisplayName(String name);

    /**
     * The four joinConference overloads add, in turn, a CallType, an SvcConferenceNameType and an
     * IM address on top of cid, displayName and password.
     */
    public int joinConference(String cid, String displayName, String password);

    public int joinConference(String cid, String displayName, String password, CallType type);

    public int joinConference(String cid, SvcConferenceNameType nameType, String displayName, String password, String imAddress, CallType type);

    public int joinConference(String cid, SvcConferenceNameType nameType, String displayName, String password, CallType type);

    /**
     * Takes no arguments, so it acts on whatever conference the engine currently holds.
     */
    public int leaveConference();

    public int terminateConference();

    /**
     * Returns a boolean instead of an int status, so it reports no error code.
     */
    public boolean isConferenceHoster();

    /**
     * Takes a conference id, unlike leaveConference and terminateConference, which take none.
     */
    public int deleteConference(String cid);

    /**
     * The single String parameter accepts either a contact id or a conference id.
     */
    public int attendanceCheckIn(String contactIdOrConferenceId);

    public EVConfChatOptions getInConfChatOptions();


    /**
     * @param cid         conference ID
     * @param locationId  integer identifier of DC/Zone
     * @param displayName name for conference (name for yourself)
     * @param password    conference password
     * @param locationIp  IP address of DC/Zone
     * @return Operation result
     */
    public int joinConferenceWithLocation(String cid, int locationId, String displayName, String password, String locationIp);

    /**
     * Adds an SvcConferenceNameType between displayName and password; the next overload appends a
     * pwdToken after locationIp.
     */
    public int joinConferenceWithLocation(String cid, int locationId, String displayName, SvcConferenceNameType nameType, String password, String locationIp);

    public int joinConferenceWithLocation(String cid, int locationId, String displayName, SvcConferenceNameType nameType, String password, String locationIp, String pwdToken);

    /**
     * The three login methods share mcuAddress, an int callId and zoneServerAddress, and differ
     * only in the credential in between: a udzId, a session id, or a phone number with a password.
     */
    public int loginWithLocation(String mcuAddress, int callId, String udzId, String zoneServerAddress);

    public int loginWithSession(String mcuAddress, int callId, String sessionId, String zoneServerAddress);
    
    public int loginWithPhoneNumber(String mcuAddress, int callId, String phoneNumber, String password, String zoneServerAddress);

    /**
     * Takes no arguments and returns an int status, like the login methods.
     */
    public int logout();


    /**
     * Registry of three page selectors, with codes 0, 1 and 2; LayoutRequest.page holds one of
     * them.
     */
    public class LayoutPage {
        /**
         * Filled by the private constructor while the class initializes; it must stay above the
         * constants, or the first constructor call would find it null and class initialization
         * would fail.
         */
        private static Vector<LayoutPage> values = new Vector<LayoutPage>();
        public static final LayoutPage typeCurrent = new LayoutPage(0, "Current");
        public static final LayoutPage typePrev = new LayoutPage(1, "Prev");
        public static final LayoutPage typeNext = new LayoutPage(2, "Next");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the three static constants are the only instances and == comparison between
         * LayoutPage values is reliable.
         */
        private LayoutPage(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * Linear scan in declaration order. For example, fromInt(2) returns typeNext; fromInt(3)
         * matches nothing and falls through to the throw.
         */
        public static LayoutPage fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                LayoutPage object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            // RuntimeException is unchecked, so a caller converting an int from outside must
            // validate it or catch the exception.
            throw new RuntimeException("LayoutType not found [" + value + "]");
        }

        /**
         * Inverse of fromInt: for any constant x, fromInt(x.value()) returns x itself.
         */
        public int value() {
            return this.mValue;
        }

        public String toString() {
            return this.mStringValue;
        }
    }

    /**
     * Layout codes are built as participant count times 100 plus a variant number. For example,
     * type2V is 2 * 100 + 2 = 202, and type36 is 3601, where 3601 / 100 = 36 and 3601 % 100 = 1.
     */
    public class LayoutType {
        /**
         * Declared before every constant below, since each constant's constructor appends to it
         * during static initialization.
         */
        private static Vector<LayoutType> values = new Vector<LayoutType>();

        /**
         * The only code outside the count-times-100 scheme; fromInt(-1) returns this constant.
         */
        public static final LayoutType typeAuto = new LayoutType(-1, "Auto");

        /**
         * 1 * 100 + 1 = 101.
         */
        public static final LayoutType type1 = new LayoutType(1 * 100 + 1, "1");
        /**
         * The two-window codes run 201 to 205 and then 207, so fromInt(206) throws.
         */
        public static final LayoutType type2H = new LayoutType(2 * 100 + 1, "2H");
        public static final LayoutType type2V = new LayoutType(2 * 100 + 2, "2V");
        public static final LayoutType type2H_2 = new LayoutType(2 * 100 + 3, "2H_2");
        public static final LayoutType type2V_2 = new LayoutType(2 * 100 + 4, "2V_2");
        public static final LayoutType type2_1IN1 = new LayoutType(2 * 100 + 5, "2_1IN1");
        public static final LayoutType type2_1L_1RS = new LayoutType(2 * 100 + 7, "2_1L_1RS");

        /**
         * Code 213 sits well above the other two-window codes, and its label drops the leading
         * "2_" that its field name has, so toString output is not always the field name.
         */
        public static final LayoutType type2_1IN1B_L = new LayoutType(2 * 100 + 13, "1IN1B_L");

        /**
         * Three-window codes run 301 to 305; the last carries the label "1P2W".
         */
        public static final LayoutType type3_1T_2B = new LayoutType(3 * 100 + 1, "3_1T_2B");
        public static final LayoutType type3_2T_1B = new LayoutType(3 * 100 + 2, "3_2T_1B");
        public static final LayoutType type3_1L_2R = new LayoutType(3 * 100 + 3, "3_1L_2R");
        public static final LayoutType type3_2IN1 = new LayoutType(3 * 100 + 4, "3_2IN1");
        public static final LayoutType type3_1P2W = new LayoutType(3 * 100 + 5, "1P2W");

        /**
         * Four-window codes run 401 to 405.
         */
        public static final LayoutType type4 = new LayoutType(4 * 100 + 1, "4");
        public static final LayoutType type4_3T_1B = new LayoutType(4 * 100 + 2, "4_3T_1B");
        public static final LayoutType type4_1L_3R = new LayoutType(4 * 100 + 3, "4_1L_3R");
        public static final LayoutType type4_1T_3B = new LayoutType(4 * 100 + 4, "4_1T_3B");
        public static final LayoutType type4_3IN1 = new LayoutType(4 * 100 + 5, "4_3IN1");

        /**
         * Five-window codes are 501, 502 and 503.
         */
        public static final LayoutType type5_1L_4R = new LayoutType(5 * 100 + 1, "5_1L_4R");
        public static final LayoutType type5_4T_1B = new LayoutType(5 * 100 + 2, "5_4T_1B");
        public static final LayoutType type5_1T_4B = new LayoutType(5 * 100 + 3, "5_1T_4B");

        /**
         * Six-window codes run 601 to 605; the labels of 603 and 605 differ from their field
         * names.
         */
        public static final LayoutType type6 = new LayoutType(6 * 100 + 1, "6");
        public static final LayoutType type6W = new LayoutType(6 * 100 + 2, "6W");
        public static final LayoutType type6_2P4W = new LayoutType(6 * 100 + 3, "2P4W");
        public static final LayoutType type6CP = new LayoutType(6 * 100 + 4, "6CP");
        public static final LayoutType type6_1T_5B = new LayoutType(6 * 100 + 5, "1TP5B");

        /**
         * The seven-window codes start at 702; no constant has 701.
         */
        public static final LayoutType type7_1C_PLUS_3L3R = new LayoutType(7 * 100 + 2, "1C_PLUS_3L3R");
        public static final LayoutType type7_1TP6B = new LayoutType(7 * 100 + 3, "1TP6B");

        public static final LayoutType type8 = new LayoutType(8 * 100 + 1, "8");

        /**
         * Nine-window codes are 901 to 904 and 906; 905 is not registered.
         */
        public static final LayoutType type9 = new LayoutType(9 * 100 + 1, "9");
        public static final LayoutType type9_1IN_8OUT = new LayoutType(9 * 100 + 2, "9_1IN_8OUT");
        public static final LayoutType type9_8T_1B = new LayoutType(9 * 100 + 3, "9_8T_1B");
        public static final LayoutType type9_1T_8B = new LayoutType(9 * 100 + 4, "9_1T_8B");
        public static final LayoutType type9_1C_PLUS_4L4R = new LayoutType(9 * 100 + 6, "1C_PLUS_4L4R");

        /**
         * From ten windows up the count takes two digits: type10 is 10 * 100 + 1 = 1001.
         */
        public static final LayoutType type10 = new LayoutType(10 * 100 + 1, "10");
        public static final LayoutType type10_2TP8B = new LayoutType(10 * 100 + 2, "2TP8B");
        public static final LayoutType type10_2CP4L4R = new LayoutType(10 * 100 + 3, "2CP4L4R");

        /**
         * Twelve-window codes are 1201 and 1202.
         */
        public static final LayoutType type12W = new LayoutType(12 * 100 + 1, "12W");
        public static final LayoutType type12W_1TLP11BR = new LayoutType(12 * 100 + 2, "12W1TLP11BR");

        /**
         * Thirteen-window codes are 1301, 1302 and 1304; 1303 is not registered.
         */
        public static final LayoutType type13 = new LayoutType(13 * 100 + 1, "13");
        public static final LayoutType type13_1LTP12 = new LayoutType(13 * 100 + 2, "1LTP12");
        public static final LayoutType type13_1CT_PLUS_12 = new LayoutType(13 * 100 + 4, "1CT_PLUS_12");

        public static final LayoutType type16 = new LayoutType(16 * 100 + 1, "16");

        /**
         * Seventeen-window codes are 1701, 1702 and 1704.
         */
        public static final LayoutType type17_1TLP16 = new LayoutType(17 * 100 + 1, "1TLP16");
        public static final LayoutType type17_1CP16 = new LayoutType(17 * 100 + 2, "1CP16");
        public static final LayoutType type17_1CT_PLUS_16 = new LayoutType(17 * 100 + 4, "1CT_PLUS_16");

        /**
         * Twenty-window codes are 2001 and 2002; twenty-one-window codes below are 2101 and 2102.
         */
        public static final LayoutType type20 = new LayoutType(20 * 100 + 1, "20");
        public static final LayoutType type20_SQUARE = new LayoutType(20 * 100 + 2, "20_SQUARE");

        public static final LayoutType type21_1TLP20 = new LayoutType(21 * 100 + 1, "1TLP20");
        public static final LayoutType type21_1CP20 = new LayoutType(21 * 100 + 2, "1CP20");

        /**
         * Twenty-five-window codes run 2501 to 2503, and twenty-nine-window codes below are 2901
         * and 2902.
         */
        public static final LayoutType type25 = new LayoutType(25 * 100 + 1, "25");
        public static final LayoutType type25_1C_PLUS_24 = new LayoutType(25 * 100 + 2, "1C_PLUS_24");
        public static final LayoutType type25_1CT_PLUS_24 = new LayoutType(25 * 100 + 3, "1CT_PLUS_24");

        public static final LayoutType type29_1C_PLUS_28 = new LayoutType(29 * 100 + 1, "1C_PLUS_28");
        public static final LayoutType type29_1CT_PLUS_28 = new LayoutType(29 * 100 + 2, "1CT_PLUS_28");

        public static final LayoutType type30 = new LayoutType(30 * 100 + 1, "30");
        public static final LayoutType type30_SQUARE = new LayoutType(30 * 100 + 2, "30_SQUARE");

        /**
         * The largest code here, 36 * 100 + 1 = 3601.
         */
        public static final LayoutType type36 = new LayoutType(36 * 100 + 1, "36");

        /**
         * Private, so the constants above are the only LayoutType instances, and they are appended
         * in declaration order.
         */
        private LayoutType(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * Linear scan over every registered layout. For example, fromInt(405) returns type4_3IN1
         * and fromInt(406) throws a RuntimeException.
         */
        public static LayoutType fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                LayoutType object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("LayoutType not found [" + value + "]");
        }

        /**
         * Returns the encoded code, such as 502 for type5_4T_1B; fromInt of that number gives back
         * the same constant.
         */
        public int value() {
            return this.mValue;
        }

        /**
         * Returns the label given at construction, which for several constants, such as
         * type6_1T_5B with "1TP5B", differs from the field name.
         */
        public String toString() {
            return this.mStringValue;
        }

        /**
         * Instance fields may sit after the constructor with no effect on behavior; only the
         * static Vector's position matters.
         */
        protected final int mValue;
        private final String mStringValue;
    }

    /**
     * Registry of four layout modes, with codes 0 to 3; LayoutRequest, LayoutIndication and
     * setLayoutCapacity use these constants.
     */
    public class LayoutMode {

        /**
         * Must stay declared before the mode constants, which append to it as they are built.
         */
        private static Vector<LayoutMode> values = new Vector<LayoutMode>();
        public static LayoutMode AutoMode = new LayoutMode(0, "AutoMode");
        public static LayoutMode GalleryMode = new LayoutMode(1, "GalleryMode");
        public static LayoutMode SpeakerMode = new LayoutMode(2, "SpeakerMode");
        public static LayoutMode SpecifiedMode = new LayoutMode(3, "SpecifiedMode");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the four constants are the only LayoutMode instances.
         */
        private LayoutMode(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(3) returns SpecifiedMode; any value outside 0 to 3 throws a RuntimeException.
         */
        public static LayoutMode fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                LayoutMode object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("LayoutMode not found [" + value + "]");
        }

        /**
         * Gives the code that fromInt accepts, such as 1 for GalleryMode.
         */
        public int value() {
            return this.mValue;
        }

        public String toString() {
            return this.mStringValue;
        }

    }

    /**
     * Registry of five log levels with codes 0 to 4, rising with severity as declared.
     */
    public class LogLevel {
        /**
         * Filled during static initialization by the constructor, ahead of the five constants.
         */
        private static Vector<LogLevel> values = new Vector<LogLevel>();
        public static LogLevel Debug = new LogLevel(0, "Debug");
        public static LogLevel Message = new LogLevel(1, "Message");
        public static LogLevel Warning = new LogLevel(2, "Warning");
        public static LogLevel Error = new LogLevel(3, "Error");
        public static LogLevel Fatal = new LogLevel(4, "Fatal");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so no LogLevel beyond the five constants can exist.
         */
        private LogLevel(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * LogLevel has no value() accessor, so this lookup is the only public bridge between the
         * int codes and the constants; fromInt(4) returns Fatal.
         */
        public static LogLevel fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                LogLevel object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("LogLevel not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }

    }

    /**
     * Mutable argument for setLayout; the fields are public and none is checked here.
     */
    public class LayoutRequest {
        public LayoutMode mode;
        /**
         * Typed as LayoutType, not LayoutMode, despite its name; it holds one of the encoded
         * layout constants.
         */
        public LayoutType maxMode;
        public LayoutPage page;
        /**
         * Typed as VideoSize, the same type setRecvVideo takes.
         */
        public VideoSize maxVSize;
        /**
         * A list of window numbers as Integer objects; the list is stored as given, not copied.
         */
        public List<Integer> windows;

        /**
         * Leaves every field null.
         */
        public LayoutRequest() {
        }

        /**
         * The vsize argument is stored in maxVSize; the windows list is kept as the same
         * reference.
         */
        public LayoutRequest(LayoutMode mode, LayoutType maxMode, LayoutPage page, VideoSize vsize, List<Integer> windows) {
            this.mode = mode;
            this.maxMode = maxMode;
            this.page = page;
            this.maxVSize = vsize;
            this.windows = windows;
        }

        /**
         * Null fields print as "null", and the enum-like fields print their labels through their
         * own toString.
         */
        @Override
        public String toString() {
            return "LayoutRequest{" +
                    "mode=" + mode +
                    ", maxMode=" + maxMode +
                    ", page=" + page +
                    ", maxVSize=" + maxVSize +
                    ", windows=" + windows +
                    '}';
        }
    }

    /**
     * Mutable record of one participant site, listed in LayoutIndication.sites.
     */
    public class Site {
        public int window;
        public boolean isLocal;
        public String name;
        public String universalId;
        /**
         * A long, while ContactInfo.id is also long and PageSetting.deviceId holds Long objects.
         */
        public long deviceId;
        public boolean micMuted;
        public boolean remoteMuted;

        public Site() {
        }

        /**
         * The UID argument is stored in universalId.
         */
        public Site(int window, boolean isLocal, String name, String UID, long deviceId, boolean micMuted, boolean remoteMuted) {
            this.window = window;
            this.isLocal = isLocal;
            this.name = name;
            this.universalId = UID;
            this.deviceId = deviceId;
            this.micMuted = micMuted;
            this.remoteMuted = remoteMuted;
        }

        /**
         * Wraps name and universalId in single quotes so an empty name can be told apart from a
         * missing field.
         */
        @Override
        public String toString() {
            return "Site{" +
                    "window=" + window +
                    ", isLocal=" + isLocal +
                    ", name='" + name + '\'' +
                    ", universalId='" + universalId + '\'' +
                    ", deviceId=" + deviceId +
                    ", micMuted=" + micMuted +
                    ", remoteMuted=" + remoteMuted +
                    '}';
        }
    }

    /**
     * Mutable record combining a mode, a layout type, speaker details and a list of sites.
     */
    public class LayoutIndication {
        public LayoutMode mode;
        /**
         * A second LayoutMode beside mode; both are set independently by the constructor.
         */
        public LayoutMode settingMode;
        public LayoutType type;
        public boolean modeSettable;
        public String speakerName;
        public int speakerIndex;
        /**
         * Stored as the same list reference that is passed in.
         */
        public List<Site> sites;

        public LayoutIndication() {
        }

        /**
         * Copies every argument as given, including the sites list reference.
         */
        public LayoutIndication(LayoutMode mode, LayoutMode settingMode, LayoutType type, boolean modeSettable, String speakerName, int speakerIndex, List<Site> sites) {
            this.mode = mode;
            this.settingMode = settingMode;
            this.type = type;
            this.modeSettable = modeSettable;
            this.speakerName = speakerName;
            this.speakerIndex = speakerIndex;
            this.sites = sites;
        }

        /**
         * Printing sites calls the List's toString, which in turn uses Site.toString for each
         * element.
         */
        @Override
        public String toString() {
            return "LayoutIndication{" +
                    "mode=" + mode +
                    ", settingMode=" + settingMode +
                    ", type=" + type +
                    ", modeSettable=" + modeSettable +
                    ", speakerName='" + speakerName + '\'' +
                    ", speakerIndex=" + speakerIndex +
                    ", sites=" + sites +
                    '}';
        }
    }

    /**
     * Holds only the speakerName and speakerIndex pair that LayoutIndication also carries.
     */
    public class LayoutSpeakerIndication {
        public String speakerName;
        public int speakerIndex;

        public LayoutSpeakerIndication() {
        }

        public LayoutSpeakerIndication(String speakerName, int speakerIndex) {
            this.speakerName = speakerName;
            this.speakerIndex = speakerIndex;
        }

        @Override
        public String toString() {
            return "LayoutSpeakerIndication{" +
                    "speakerName='" + speakerName + '\'' +
                    ", speakerIndex=" + speakerIndex +
                    '}';
        }
    }

    /**
     * getContactInfo returns this record for a session and participant index.
     */
    public class ContactInfo {
        public long id;
        public String displayName;
        public String imageUrl;

        /**
         * The id is a long; display name and image URL are kept as plain Strings.
         */
        public ContactInfo(long id, String displayName, String imageUrl) {
            this.id = id;
            this.displayName = displayName;
            this.imageUrl = imageUrl;
        }

        /**
         * Leaves id at 0 and both Strings null.
         */
        public ContactInfo() {
            super();
        }

        @Override
        public String toString() {
            return "ContactInfo{" +
                    "id=" + id +
                    ", displayName='" + displayName + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    '}';
        }
    }


    /**
     * Pairs one RecordingState constant with a live flag.
     */
    public class RecordingInfo {
        public RecordingState states;
        public boolean live;

        /**
         * Leaves states null and live false; with no toString override, printing falls back to
         * Object's class-and-hash form.
         */
        public RecordingInfo() {
        }

        public RecordingInfo(RecordingState states, boolean live) {
            this.states = states;
            this.live = live;
        }
    }

    /**
     * Mutable carrier of overlay text and display settings; nothing here checks ranges or parses
     * the color Strings.
     */
    public class MessageOverlay {
        public boolean enable;
        public String content;
        public int displayRepetitions;
        public int displaySpeed;
        public int verticalBorder;
        public int transparency;
        public int fontSize;
        public String foregroundColor;
        public String backgroundColor;

        public MessageOverlay() {
        }

        /**
         * Stores all nine arguments as given, with no range checks on repetitions, speed, border,
         * transparency or font size.
         */
        public MessageOverlay(boolean enable, String content, int displayRepetitions, int displaySpeed, int verticalBorder, int transparency, int fontSize, String foregroundColor, String backgroundColor) {
            this.enable = enable;
            this.content = content;
            this.displayRepetitions = displayRepetitions;
            this.displaySpeed = displaySpeed;
            this.verticalBorder = verticalBorder;
            this.transparency = transparency;
            this.fontSize = fontSize;
            this.foregroundColor = foregroundColor;
            this.backgroundColor = backgroundColor;
        }

        /**
         * Content and both colors are printed in single quotes.
         */
        @Override
        public String toString() {
            return "MessageOverlay{" +
                    "enable=" + enable +
                    ", content='" + content + '\'' +
                    ", displayRepetitions=" + displayRepetitions +
                    ", displaySpeed=" + displaySpeed +
                    ", verticalBorder=" + verticalBorder +
                    ", transparency=" + transparency +
                    ", fontSize=" + fontSize +
                    ", foregroundColor='" + foregroundColor + '\'' +
                    ", backgroundColor='" + backgroundColor + '\'' +
                    '}';
        }
    }

    /**
     * Registry of fourteen result codes, 0 to 13.
     */
    public class ErrorCode {
        private static Vector<ErrorCode> values = new Vector<ErrorCode>();
        /**
         * Code 0 is the first one registered, so it is the first one fromInt compares.
         */
        public static final ErrorCode OK = new ErrorCode(0, "OK");
        public static final ErrorCode NG = new ErrorCode(1, "NG");
        public static final ErrorCode Uninitialized = new ErrorCode(2, "Uninitialized");
        public static final ErrorCode BadFormat = new ErrorCode(3, "BadFormat");
        public static final ErrorCode NotInConf = new ErrorCode(4, "NotInConf");
        public static final ErrorCode BadParam = new ErrorCode(5, "BadParam");
        public static final ErrorCode RegisterFailed = new ErrorCode(6, "RegisterFailed");
        public static final ErrorCode InternalError = new ErrorCode(7, "InternalError");
        /**
         * Labels can differ from field names: this constant prints "ServerUnreachable" and the
         * next prints "ServerInvalid".
         */
        public static final ErrorCode ServerUnreachAble = new ErrorCode(8, "ServerUnreachable");
        public static final ErrorCode ServerUnreachInvalid = new ErrorCode(9, "ServerInvalid");
        public static final ErrorCode CallDeclined = new ErrorCode(10, "CallDeclined");
        public static final ErrorCode CallBusy = new ErrorCode(11, "CallBusy");
        public static final ErrorCode CallIOError = new ErrorCode(12, "CallIOError");
        public static final ErrorCode NotLogin = new ErrorCode(13, "NotLogin");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the fourteen constants are the only ErrorCode instances.
         */
        private ErrorCode(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(13) returns NotLogin, and fromInt(14) throws a RuntimeException. There is no
         * value() accessor, though mValue is protected and so readable by code in the same
         * package.
         */
        public static ErrorCode fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                ErrorCode object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("ErrorCode not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }
    }


    /**
     * Registry of server error codes grouped in blocks of hundreds, from 1000 to 2200, with gaps
     * inside the blocks.
     */
    public class ServerError {
        /**
         * Holds every constant below, in declaration order, for fromInt to scan.
         */
        private static Vector<ServerError> values = new Vector<ServerError>();

        /**
         * The numbers overlap CallError's: 1001 is InvalidToken here but InvalidNumericid in
         * CallError, so a code must be looked up in the registry that matches its source.
         */
        public static final ServerError ApiVerstonNotSupported = new ServerError(1000, "ApiVerstonNotSupported");

        public static final ServerError InvalidToken = new ServerError(1001, "InvalidToken");

        public static final ServerError InvalidParameter = new ServerError(1002, "InvalidParameter");

        public static final ServerError InvalidDevicesn = new ServerError(1003, "InvalidDevicesn");

        public static final ServerError InvalidMediaType = new ServerError(1004, "InvalidMediaType");

        public static final ServerError PermisstonDenied = new ServerError(1005, "PermisstonDenied");

        public static final ServerError WrongFieldName = new ServerError(1006, "WrongFieldName");

        public static final ServerError InternalSystemError = new ServerError(1007, "InternalSystemError");

        public static final ServerError OperationFailed = new ServerError(1008, "OperationFailed");

        public static final ServerError GetFailed = new ServerError(1009, "GetFailed");

        public static final ServerError NotSupported = new ServerError(1010, "NotSupported");

        public static final ServerError RedisLockTimeout = new ServerError(1011, "RedisLockTimeout");

        public static final ServerError InvalidUserNamePassword = new ServerError(1100, "InvalidUserNamePassword");

        public static final ServerError LoginFailedMoreThan5Times = new ServerError(1101, "LoginFailedMoreThan5Times");

        public static final ServerError AccountTemporarilyLocked = new ServerError(1102, "AccountTemporarilyLocked");

        public static final ServerError AccountDisabled = new ServerError(1103, "AccountDisabled");

        public static final ServerError NoUserName = new ServerError(1104, "NoUserName");

        public static final ServerError EmailMisatch = new ServerError(1105, "EmailMisatch");

        public static final ServerError CompanyAdministratorNotInAnyCompany = new ServerError(1106, "CompanyAdministratorNotInAnyCompany");

        public static final ServerError FileUploadFailed = new ServerError(1200, "FileUploadFailed");

        public static final ServerError InvalidLicense = new ServerError(1201, "InvalidLicense");

        public static final ServerError InvalidImportUserFile = new ServerError(1202, "InvalidImportUserFile");

        public static final ServerError InvaildTimeServiceAddress = new ServerError(1300, "InvaildTimeServiceAddress");

        public static final ServerError FailedUpdateSystemPropertits = new ServerError(1301, "FailedUpdateSystemPropertits");

        /**
         * The 14xx block skips numbers such as 1408 and 1411, and fromInt on a skipped number
         * throws.
         */
        public static final ServerError ConfNotExists = new ServerError(1400, "ConfNotExists");

        public static final ServerError NumericidConflicts = new ServerError(1401, "NumericidConflicts");

        public static final ServerError ConfUpdatingInProgress = new ServerError(1402, "ConfUpdatingInProgress");

        public static final ServerError ConfDeletingInProgress = new ServerError(1403, "ConfDeletingInProgress");

        public static final ServerError ConfTerminatingInProgress = new ServerError(1404, "ConfTerminatingInProgress");

        public static final ServerError ConfLaunchingInProgress = new ServerError(1405, "ConfLaunchingInProgress");

        public static final ServerError ConfNotInApprovedStatus = new ServerError(1406, "ConfNotInApprovedStatus");

        public static final ServerError ConfNumericidOngoing = new ServerError(1407, "ConfNumericidOngoing");

        public static final ServerError ConfNotApprovedOrOngoing = new ServerError(1409, "ConfNotApprovedOrOngoing");

        public static final ServerError ParticipantNotExistsInConf = new ServerError(1410, "ParticipantNotExistsInConf");

        public static final ServerError NumericidAlreadyInUse = new ServerError(1412, "NumericidAlreadyInUse");

        public static final ServerError InvalidConfTime = new ServerError(1415, "InvalidConfTime");

        public static final ServerError InvalidConfID = new ServerError(1418, "InvalidConfID");

        public static final ServerError NotFoundSuitableMru = new ServerError(1421, "NotFoundSuitableMru");

        public static final ServerError NotFoundSuitableGateway = new ServerError(1422, "NotFoundSuitableGateway");

        public static final ServerError FailedToConnectMru = new ServerError(1424, "FailedToConnectMru");

        public static final ServerError NotAllowDuplicatedName = new ServerError(1427, "NotAllowDuplicatedName");

        public static final ServerError NotFoundConfInRedis = new ServerError(1430, "NotFoundConfInRedis");

        public static final ServerError NotInLecturerMode = new ServerError(1431, "NotInLecturerMode");

        public static final ServerError FailedToMuteAllParticipants = new ServerError(1433, "FailedToMuteAllParticipants");

        public static final ServerError FailedToConnectParticipant = new ServerError(1436, "FailedToConnectParticipant");

        public static final ServerError FailedToDisconnectParticipant = new ServerError(1439, "FailedToDisconnectParticipant");

        public static final ServerError FailedToChangeLayout = new ServerError(1442, "FailedToChangeLayout");

        public static final ServerError FailedToSetSubtitle = new ServerError(1445, "FailedToSetSubtitle");

        public static final ServerError FailedToMuteParticipantAudio = new ServerError(1448, "FailedToMuteParticipantAudio");

        public static final ServerError FailedToDeleteParticipant = new ServerError(1451, "FailedToDeleteParticipant");

        public static final ServerError FailedToInviteAvcEndpoint = new ServerError(1454, "FailedToInviteAvcEndpoint");

        public static final ServerError FailedToInviteSvcEndpoints = new ServerError(1455, "FailedToInviteSvcEndpoints");

        public static final ServerError ConfRoomCompletelyFull = new ServerError(1456, "ConfRoomCompletelyFull");

        public static final ServerError TimeoutToGenerateNumericid = new ServerError(1457, "TimeoutToGenerateNumericid");

        public static final ServerError NotFoundProfileNamedSvc = new ServerError(1460, "NotFoundProfileNamedSvc");

        public static final ServerError FailedToProlongConf = new ServerError(1463, "FailedToProlongConf");

        public static final ServerError InvalidMeetingConfrolRequest = new ServerError(1500, "InvalidMeetingConfrolRequest");

        public static final ServerError NameInUse = new ServerError(1600, "NameInUse");

        public static final ServerError EmptyEndpoingName = new ServerError(1601, "EmptyEndpoingName");

        public static final ServerError EmptyEndpointCallMode = new ServerError(1602, "EmptyEndpointCallMode");

        public static final ServerError EmptyEndpointSipUsename = new ServerError(1603, "EmptyEndpointSipUsename");

        public static final ServerError EmptyEndpointSipPassword = new ServerError(1604, "EmptyEndpointSipPassword");

        public static final ServerError EmptyEndpointAddress = new ServerError(1605, "EmptyEndpointAddress");

        public static final ServerError InvalidSipUsername = new ServerError(1606, "InvalidSipUsername");

        public static final ServerError InvaildIpAddress = new ServerError(1607, "InvaildIpAddress");

        public static final ServerError EndpoinNotExist = new ServerError(1608, "EndpoinNotExist");

        public static final ServerError E162InUse = new ServerError(1609, "E162InUse");

        public static final ServerError EndpointDeviceSnExist = new ServerError(1610, "EndpointDeviceSnExist");

        public static final ServerError SipUsernameRegistered = new ServerError(1611, "SipUsernameRegistered");

        public static final ServerError EndpointE164Invalid = new ServerError(1612, "EndpointE164Invalid");

        public static final ServerError NotFoundEndpointDeviceSn = new ServerError(1613, "NotFoundEndpointDeviceSn");

        public static final ServerError NotFoundEndpointProvisionTemplate = new ServerError(1614, "NotFoundEndpointProvisionTemplate");

        public static final ServerError DeviceSnExists = new ServerError(1615, "DeviceSnExists");

        public static final ServerError CanNotDeleteUserInReservedMeeting = new ServerError(1700, "CanNotDeleteUserInReservedMeeting");

        public static final ServerError EmptyUserPassword = new ServerError(1701, "EmptyUserPassword");

        public static final ServerError EmptyUsername = new ServerError(1702, "EmptyUsername");

        public static final ServerError EmptyUserDisplayName = new ServerError(1703, "EmptyUserDisplayName");

        public static final ServerError InvalidUserEmail = new ServerError(1704, "InvalidUserEmail");

        public static final ServerError InvalidCellphoneNumber = new ServerError(1705, "InvalidCellphoneNumber");

        public static final ServerError OriginalPasswordWrng = new ServerError(1706, "OriginalPasswordWrng");

        public static final ServerError DuplicateEmailName = new ServerError(1707, "DuplicateEmailName");

        public static final ServerError DuplicateCellphoneNumber = new ServerError(1708, "DuplicateCellphoneNumber");

        public static final ServerError DuplicateUsername = new ServerError(1709, "DuplicateUsername");

        public static final ServerError InvalidConfRoomMaxCapacity = new ServerError(1710, "InvalidConfRoomMaxCapacity");

        public static final ServerError ShouldAssignDepartmentToDepartmentAdministrator = new ServerError(1711, "ShouldAssignDepartmentToDepartmentAdministrator");

        public static final ServerError EmptyUserEmail = new ServerError(1712, "EmptyUserEmail");

        public static final ServerError EmptyUserCellphoneNumber = new ServerError(1713, "EmptyUserCellphoneNumber");

        public static final ServerError NotOrganizationAdministrator = new ServerError(1714, "NotOrganizationAdministrator");

        public static final ServerError CompanyNotExist = new ServerError(1800, "CompanyNotExist");

        public static final ServerError ShortNameOfCompanyUsed = new ServerError(1801, "ShortNameOfCompanyUsed");

        public static final ServerError FullNamOfCompanyUsed = new ServerError(1802, "FullNamOfCompanyUsed");

        public static final ServerError CompAnyNotEmpty = new ServerError(1803, "CompAnyNotEmpty");

        public static final ServerError EmptyCompanyShortName = new ServerError(1804, "EmptyCompanyShortName");

        public static final ServerError AgentInUse = new ServerError(1900, "AgentInUse");

        public static final ServerError ShortNameInUse = new ServerError(1901, "ShortNameInUse");

        public static final ServerError FullNameInUse = new ServerError(1902, "FullNameInUse");

        public static final ServerError AgentNotExist = new ServerError(1903, "AgentNotExist");

        public static final ServerError AgentNotEmpty = new ServerError(1904, "AgentNotEmpty");

        /**
         * The 20xx block also clashes with CallError: 2003 is NotFoundSuitableRoom here but
         * NotFoundSuitableMru there.
         */
        public static final ServerError ConfRootExpired = new ServerError(2000, "ConfRootExpired");

        public static final ServerError NotActived = new ServerError(2001, "NotActived");

        public static final ServerError NotFoundSuitableRoom = new ServerError(2003, "NotFoundSuitableRoom");

        public static final ServerError NotFoundTemplateOrRoom = new ServerError(2005, "NotFoundTemplateOrRoom");

        public static final ServerError ConfRoomInUse = new ServerError(2006, "ConfRoomInUse");

        public static final ServerError ConfRoomNumberInUse = new ServerError(2009, "ConfRoomNumberInUse");

        public static final ServerError ConfRoomCapacityExceedsLimit = new ServerError(2012, "ConfRoomCapacityExceedsLimit");

        public static final ServerError InvalidConfRoomCapacity = new ServerError(2015, "InvalidConfRoomCapacity");

        public static final ServerError InvalidConfRoomNumber = new ServerError(2018, "InvalidConfRoomNumber");

        public static final ServerError RoomNotExists = new ServerError(2021, "RoomNotExists");

        public static final ServerError RoomNotAllowAnonymousCall = new ServerError(2031, "RoomNotAllowAnonymousCall");

        public static final ServerError RoomOnlyAllowOwnerActive = new ServerError(2033, "RoomOnlyAllowOwnerActive");

        public static final ServerError TrialPeriodExpired = new ServerError(2035, "TrialPeriodExpired");

        public static final ServerError CanNotDeleteDepartmentWithSubordinateDepartment = new ServerError(2100, "CanNotDeleteDepartmentWithSubordinateDepartment");

        public static final ServerError CanNotDeleteDepartmentWithUsersOrEndpoints = new ServerError(2101, "CanNotDeleteDepartmentWithUsersOrEndpoints");

        public static final ServerError InvalidAcsConfiguration = new ServerError(2200, "InvalidAcsConfiguration");


        /**
         * Sit after all the constants, which is harmless because only the static Vector has to be
         * initialized first.
         */
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so only the constants above exist and identity comparison between ServerError
         * values holds.
         */
        private ServerError(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * Worst case compares against every registered code before throwing; fromInt(2200) returns
         * InvalidAcsConfiguration, the last one.
         */
        public static ServerError fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                ServerError object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("ServerError not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }
    }

    /**
     * Registry of location errors numbered 10000 to 10009 with no gaps, so every value in that
     * range resolves.
     */
    public class LocateError {
        private static Vector<LocateError> values = new Vector<LocateError>();
        public static final LocateError FailedToReadBody = new LocateError(10000, "FailedToReadBody");
        public static final LocateError FailedToParseBody = new LocateError(10001, "FailedToParseBody");
        public static final LocateError LocationTimeout = new LocateError(10002, "LocationTimeout");
        public static final LocateError ErrorInfoGeneral = new LocateError(10003, "ErrorInfoGeneral");
        public static final LocateError ErrorInfoBadFormat = new LocateError(10004, "ErrorInfoBadFormat");
        public static final LocateError Unexpected = new LocateError(10005, "Unexpected");
        public static final LocateError FailedToLocateClient = new LocateError(10006, "FailedToLocateClient");
        public static final LocateError FailedToLocateZone = new LocateError(10007, "FailedToLocateZone");
        public static final LocateError NoLocationDomain = new LocateError(10008, "NoLocationDomain");
        public static final LocateError ErrorLocationRequest = new LocateError(10009, "ErrorLocationRequest");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private constructor that appends each of the ten constants in order.
         */
        private LocateError(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(10005) returns Unexpected; 9999 or 10010 throws a RuntimeException.
         */
        public static LocateError fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                LocateError object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("LocateError not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }
    }

    /**
     * Registry of call errors; its numbers overlap ServerError's but are kept in a separate
     * Vector, so the same int can map to different constants.
     */
    public class CallError {
        private static Vector<CallError> values = new Vector<CallError>();

        public static final CallError InvalidNumericid = new CallError(1001, "InvalidNumericid");

        public static final CallError InvalidUserid = new CallError(1005, "InvalidUserid");

        public static final CallError InvalidDeviceid = new CallError(1007, "InvalidDeviceid");

        public static final CallError InvalidEndpoint = new CallError(1009, "InvalidEndpoint");

        public static final CallError ServerUnlicensed = new CallError(2001, "ServerUnlicensed");

        public static final CallError NotFoundSuitableMru = new CallError(2003, "NotFoundSuitableMru");

        public static final CallError NeitherTemplateNorOngoingNorBindedRoom = new CallError(2005, "NeitherTemplateNorOngoingNorBindedRoom");

        public static final CallError LockTimeout = new CallError(2007, "LockTimeout");

        public static final CallError TemplateConfWithoutConfroom = new CallError(2009, "TemplateConfWithoutConfroom");

        public static final CallError RoomExpired = new CallError(2011, "RoomExpired");

        public static final CallError InvalidPassword = new CallError(2015, "InvalidPassword");

        public static final CallError NoTimeSpaceToActivateRoom = new CallError(2017, "NoTimeSpaceToActivateRoom");

        public static final CallError ConfPortCountUsedUp = new CallError(2023, "ConfPortCountUsedUp");

        public static final CallError OrgPortCountUsedUP = new CallError(2024, "OrgPortCountUsedUP");

        public static final CallError HaishedPortCountUsedUp = new CallError(2025, "HaishedPortCountUsedUp");

        public static final CallError HaishenGatewayAudioPortCountUsedUp = new CallError(2027, "HaishenGatewayAudioPortCountUsedUp");

        public static final CallError HaishenGatewayVideoPortCountUsedUp = new CallError(2029, "HaishenGatewayVideoPortCountUsedUp");

        /**
         * 2031 here is OnlyRoomOwnerCanActivatyRoom, while ServerError maps 2031 to
         * RoomNotAllowAnonymousCall.
         */
        public static final CallError OnlyRoomOwnerCanActivatyRoom = new CallError(2031, "OnlyRoomOwnerCanActivatyRoom");

        public static final CallError NotAllowAnonymousParty = new CallError(2033, "NotAllowAnonymousParty");

        public static final CallError TrialOrgExpired = new CallError(2035, "TrialOrgExpired");

        public static final CallError LocalZoneNotStarted = new CallError(2043, "LocalZoneNotStarted");

        public static final CallError LocalZoneStopped = new CallError(2045, "LocalZoneStopped");

        /**
         * This label drops the trailing "s" of the field name and prints "RoomBusy";
         * InvalidFromUrls likewise prints "InvalidFromUrl".
         */
        public static final CallError RoomBusys = new CallError(4057, "RoomBusy");

        public static final CallError InvalidFromUrls = new CallError(4064, "InvalidFromUrl");

        public static final CallError OnlyAllowOrgStaff = new CallError(4067, "OnlyAllowOrgStaff");

        public static final CallError OnlyAllowInvitee = new CallError(4069, "OnlyAllowInvitee");


        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the constants above are the only CallError instances.
         */
        private CallError(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(4069) returns OnlyAllowInvitee; an unregistered code such as 4070 throws a
         * RuntimeException.
         */
        public static CallError fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                CallError object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("CallError not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }
    }


    /**
     * Pairs an address with a group id, both as Strings.
     */
    public class ChatGroupInfo {
        public String address;
        public String groupId;

        public ChatGroupInfo() {
        }

        public ChatGroupInfo(String address, String groupId) {
            this.address = address;
            this.groupId = groupId;
        }

        /**
         * Quotes the address but prints groupId without quotes.
         */
        @Override
        public String toString() {
            return "ChatGroupInfo{" +
                    "address='" + address + '\'' +
                    ", groupId=" + groupId +
                    '}';
        }
    }

    /**
     * Registry of three recording states with codes 0, 1 and 2; RecordingInfo.states holds one of
     * them.
     */
    public class RecordingState {
        private static Vector<RecordingState> values = new Vector<RecordingState>();
        public static final RecordingState None = new RecordingState(0, "None");
        public static final RecordingState On = new RecordingState(1, "On");
        public static final RecordingState Pause = new RecordingState(2, "Pause");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the three constants are the only instances.
         */
        private RecordingState(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(2) returns Pause; any other value outside 0 to 2 throws. There is no value()
         * accessor.
         */
        public static RecordingState fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                RecordingState object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("RecordingState not found [" + value + "]");
        }

        public String toString() {
            return this.mStringValue;
        }
    }

    /**
     * Paging state returned by getPageInfo; the fields are public and nothing enforces that
     * currentPage is no greater than pagesNumber.
     */
    public class PageInfo {
        /**
         * Field initializers run before a constructor body, so the four-argument constructor
         * overwrites these defaults.
         */
        public int currentPage = 1;
        public int pagesNumber = 1;
        public int prevPageNumber = 0;
        public int nextPageNumber = 0;

        /**
         * Repeats the initializer values, and because this body runs after them, these are the
         * values a default PageInfo ends with: page 1 of 1, with 0 for previous and next.
         */
        public PageInfo() {
            currentPage = 1;
            pagesNumber = 1;
            prevPageNumber = 0;
            nextPageNumber = 0;
        }

        /**
         * Stores the numbers as given; for example, PageInfo(2, 3, 1, 3) describes page 2 of 3
         * with neighbors 1 and 3.
         */
        public PageInfo(int currentPage, int pagesNumber, int prevPageNumber, int nextPageNumber) {
            this.currentPage = currentPage;
            this.pagesNumber = pagesNumber;
            this.prevPageNumber = prevPageNumber;
            this.nextPageNumber = nextPageNumber;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "currentPage=" + currentPage +
                    ", pagesNumber=" + pagesNumber +
                    ", prevPageNumber=" + prevPageNumber +
                    ", nextPageNumber=" + nextPageNumber +
                    '}';
        }
    }

    /**
     * Registry of four chat settings with codes 0 to 3; EVConfChatOptions wraps one of them.
     */
    public class ChatOptions {

        private static Vector<ChatOptions> values = new Vector<ChatOptions>();
        public static final ChatOptions allDisabled = new ChatOptions(0, "allDisabled");
        public static final ChatOptions allAllowed = new ChatOptions(1, "allAllowed");
        public static final ChatOptions onlyPublic = new ChatOptions(2, "onlyPublic");
        public static final ChatOptions onlyWithhost = new ChatOptions(3, "onlyWithhost");
        protected final int mValue;
        private final String mStringValue;

        /**
         * Private, so the four constants are the only ChatOptions instances.
         */
        private ChatOptions(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(3) returns onlyWithhost; other values outside 0 to 3 throw a RuntimeException.
         */
        public static ChatOptions fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                ChatOptions object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("ChatOptions not found [" + value + "]");
        }

        /**
         * Returns the code, and fromInt of it gives back the same constant.
         */
        public int value() {
            return this.mValue;
        }

        public String toString() {
            return this.mStringValue;
        }

    }

    /**
     * Registry of two watermark settings with codes 0 and 1.
     */
    public class WateRmarkOptions {

        private static Vector<WateRmarkOptions> values = new Vector<WateRmarkOptions>();
        public static final WateRmarkOptions optionSingle = new WateRmarkOptions(0, "optionSingle");
        /**
         * Shares its name and its code, 1, with ChatOptions.allAllowed, but lives in a separate
         * Vector, so the two are distinct objects and never equal.
         */
        public static final WateRmarkOptions allAllowed = new WateRmarkOptions(1, "allAllowed");
        protected final int mValue;
        private final String mStringValue;

        private WateRmarkOptions(int value, String stringValue) {
            this.mValue = value;
            values.addElement(this);
            this.mStringValue = stringValue;
        }

        /**
         * fromInt(0) returns optionSingle; any value besides 0 and 1 throws a RuntimeException.
         */
        public static WateRmarkOptions fromInt(int value) {
            for (int i = 0; i < values.size(); ++i) {
                WateRmarkOptions object = values.elementAt(i);
                if (object.mValue == value) return object;
            }
            throw new RuntimeException("WateRmarkOptions not found [" + value + "]");
        }

        public int value() {
            return this.mValue;
        }

        public String toString() {
            return this.mStringValue;
        }
    }

    /**
     * Argument for setContentWatermark; it pairs the enabled flag with one WateRmarkOptions
     * constant.
     */
    public class EVWatermarkOptions {
        public boolean enabled;
        public WateRmarkOptions rmarkOptions;

        /**
         * Leaves enabled false and rmarkOptions null, which toString prints as "null".
         */
        public EVWatermarkOptions() {
        }

        public EVWatermarkOptions(boolean enabled, WateRmarkOptions rmarkOptions) {
            this.enabled = enabled;
            this.rmarkOptions = rmarkOptions;
        }

        @Override
        public String toString() {
            return "EVWatermarkOptions{" +
                    "enabled=" + enabled +
                    ", rmarkOptions=" + rmarkOptions +
                    '}';
        }
    }

    /**
     * Wraps one ChatOptions constant; setInConfChatOptions takes it and getInConfChatOptions
     * returns it.
     */
    public class EVConfChatOptions {
        public ChatOptions options;

        /**
         * Leaves options null.
         */
        public EVConfChatOptions() {
        }

        public EVConfChatOptions(ChatOptions options) {
            this.options = options;
        }

        @Override
        public String toString() {
            return "EVConfChatOptions{" +
                    "options=" + options +
                    '}';
        }
    }

    /**
     * Carries a single flag for setInteractiveAnnotation.
     */
    public class EVInteractiveAnnotationOptions {
        public boolean enabled;

        /**
         * Leaves enabled at false.
         */
        public EVInteractiveAnnotationOptions() {
        }

        public EVInteractiveAnnotationOptions(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return "EVInteractiveAnnotationOptions{" +
                    "enabled=" + enabled +
                    '}';
        }
    }

    /**
     * Mutable argument for setPageSetting, holding a layout type, two selector flags and three
     * parallel lists.
     */
    public class PageSetting {
        /**
         * The four String constants and the two Long constants are public values for callers; no
         * method of this class reads them.
         */
        public final static String SiteNameSpeaker = "SITE_NAME_ACTIVE_SPEAKER";
        public final static String SiteNameUnspecified = "SITE_NAME_UNSPECIFIED";
        public final static String UniversalIdSpeaker = "UNIVERSAL_ID_ACTIVE_SPEAKER";
        public final static String UniversalIdUnspecified = "UNIVERSAL_ID_UNSPECIFIED";
        /**
         * new Long creates a distinct object, so an entry in deviceId must be compared with equals
         * rather than == to match Speaker or Unspecified.
         */
        public final static Long Speaker = new Long(-1L);
        public final static Long Unspecified = new Long(0L);

        /**
         * Defaults to type1, whose code is 101, rather than null.
         */
        public LayoutType type = LayoutType.type1;
        /**
         * Both flags default to false, and this class does not stop both from being set at once.
         */
        public boolean useSiteName;
        public boolean useUniversalId;
        /**
         * This list and the two below default to null and are stored by reference when assigned.
         */
        public List<Long> deviceId;
        public List<String> siteName;
        public List<String> universalId;

        /**
         * Leaves type at type1, both flags false and all three lists null.
         */
        public PageSetting() {
        }

        /**
         * Prints the lists through their own toString, so a null list appears as "null".
         */
        @Override
        public String toString() {
            return "PageSetting{" +
                    "type=" + type +
                    ", useSiteName=" + useSiteName +
                    ", useUniversalId=" + useUniversalId +
                    ", deviceId=" + deviceId +
                    ", siteName=" + siteName +
                    ", universalId=" + universalId +
                    '}';
        }
    }

}
