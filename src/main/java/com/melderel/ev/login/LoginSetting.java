/*
 * Keeps the app's login and call preferences in one shared object that mirrors a private
 * SharedPreferences file named "login". The constructor reads every stored value into fields once,
 * and getters return those fields. Each setter writes a new value to both the field and the file,
 * and skips the write when the value has not changed. getServerFullURL builds a host string from
 * the stored server and port, and cannotAutoLogin uses the stored state and credentials to decide
 * whether a saved login can be reused.
 */
package com.melderel.ev.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melderel.ev.App;

import org.apache.log4j.Logger;

public class LoginSetting {
    //登录状态,key对应的value默认状态:
    /**
     * 当前未登录
     */
    public final static int LOGIN_STATE_IDLE = 0;
    /**
     * 已经登录并且登录成功
     */
    public final static int LOGIN_SUCCESS = 1;
    /**
     * Default for string keys that were never written, so a missing entry reads as an empty string
     * rather than null.
     */
    private static final String DEFAULT_STR = "";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoginSetting instance;
    private static final String LOGIN_SETTINGS = "login";
    private Logger LOG = Logger.getLogger(LoginSetting.class);
    private String login_server = null;
    private String login_uName = null;
    private String login_password = null;
    private String login_user_server = null;
    private String login_port = null;
    private boolean checkBox;
    private boolean isMicphoneMuted;
    private boolean spBoolean;
    private String serverFullURL;
    private boolean showPrivacyPolicyDialog;
    private boolean isLocalVideoMuted;
    private boolean switchCam;
    private int loginState;
    /**
     * Set once in init. Every setter writes through it with apply(), which updates the in-memory
     * preferences at once and saves to disk in the background.
     */
    private SharedPreferences sp;
    private String mjoinMeetingServer;
    private String mjoinMeetingDisplayName;
    private String mjoinMeetingPassword;
    private String mjoinMeetingNumber;
    private String department;

    /**
     * Private, so instances come only from getInstance. App.getInstance().getContext() must
     * already be usable when the first call happens.
     */
    private LoginSetting() {
        init(App.getInstance().getContext());
    }

    public static LoginSetting getInstance() {
        if (instance == null) {
            instance = new LoginSetting();
        }
        return instance;
    }

    /**
     * Loads each field with the defaults shown: empty strings, false, and LOGIN_STATE_IDLE for the
     * login state, so a first run starts logged out.
     */
    private void init(Context context) {
        sp = context.getSharedPreferences(LOGIN_SETTINGS, Context.MODE_PRIVATE);
        login_uName = sp.getString(Key.LOGIN_USERNAME, DEFAULT_STR);
        login_server = sp.getString(Key.LOGINSERVER, DEFAULT_STR);
        login_password = sp.getString(Key.LOGIN_PASSWORD, DEFAULT_STR);
        login_user_server = sp.getString(Key.LOGIN_USER_SEVER, DEFAULT_STR);
        login_port = sp.getString(Key.LOGIN_PORT, DEFAULT_STR);
        checkBox = sp.getBoolean(Key.CHECK_BOX, false);
        isMicphoneMuted = sp.getBoolean(Key.MICPHONEMUTED, false);
        isLocalVideoMuted = sp.getBoolean(Key.LOCALVIEDOMUTED, false);
        switchCam = sp.getBoolean(Key.SWTICHCAM, false);
        //登录状态
        loginState = sp.getInt(Key.LOGIN_STATE, LOGIN_STATE_IDLE);

        mjoinMeetingServer = sp.getString(Key.JOINMEETINGSERVER, DEFAULT_STR);
        mjoinMeetingDisplayName = sp.getString(Key.JOINMEETINGDISPLAYNAME, DEFAULT_STR);
        mjoinMeetingPassword = sp.getString(Key.JOINMEETINGPASSWORD, DEFAULT_STR);
        mjoinMeetingNumber = sp.getString(Key.JOINMEETINGNUMER, DEFAULT_STR);

        showPrivacyPolicyDialog = sp.getBoolean(Key.SHOWPRIVACY_WINDOW, false);
    }

    public boolean getPrivacyPolicy() {
        return showPrivacyPolicyDialog;
    }

    public void setPrivacyPolicy(boolean checkBox) {
        // XOR of two booleans is true only when they differ, so the preference is written only on
        // a real change. For example, false ^ true writes, and true ^ true does nothing.
        if (showPrivacyPolicyDialog ^ checkBox) {
            showPrivacyPolicyDialog = checkBox;
            sp.edit().putBoolean(Key.SHOWPRIVACY_WINDOW, checkBox).apply();
        }
    }

    //login
    public String getLoginServer() {
        LOG.info("showServer login_server : " + login_server);
        return login_server;
    }

    /**
     * A server without a dot gets the ".meetingserver.example" suffix. For example, "abc" with an
     * empty port gives "abc.meetingserver.example", and "meet.test" with port "8443" gives
     * "meet.test:8443". The result is cached in serverFullURL, so with no port and a null server
     * the method returns whatever that field last held.
     */
    public String getServerFullURL() {
        if (login_port == null || login_port.isEmpty()) {//无port时
            if (login_server != null) {
                serverFullURL = (login_server.contains(".")) ? login_server : login_server + ".meetingserver.example";
            }
        } else {//有port时
            serverFullURL = (login_server.contains(".")) ?
                    login_server + ":" + login_port : login_server + ".meetingserver.example" + ":" + login_port;
        }
        LOG.info("LoginSetting: getServerFullURL : " + serverFullURL);

        return serverFullURL;
    }

    public String getServerFullWebURL() {
        return "https://" + getServerFullURL();
    }

    public void setLoginServer(String serverUrl) {
        // TextUtils.equals treats two nulls as equal and otherwise compares content, so saving the
        // same server again writes nothing.
        if (!TextUtils.equals(login_server, serverUrl)) {
            login_server = serverUrl;
            LOG.info("setLoginServer():" + serverUrl);
            sp.edit().putString(Key.LOGINSERVER, serverUrl).apply();
        }
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    /**
     * 用户是否选中记住
     */
    public void setCheckBox(boolean checkBox) {
        LOG.info("setCheckBox :" + checkBox);
        if (this.checkBox != checkBox) {
            this.checkBox = checkBox;
            LOG.info("CHECK_BOX :" + checkBox);
            sp.edit().putBoolean(Key.CHECK_BOX, checkBox).apply();
        }
    }

    //视频显示设置.
    public boolean isSwitchCam() {
        return switchCam;
    }

    public void setSwitchCam(boolean switchCam) {
        if (this.switchCam != switchCam) {
            this.switchCam = switchCam;
            sp.edit().putBoolean(Key.SWTICHCAM, switchCam).apply();
        }
    }

    //init default.
    public void resetInCallingType() {
        isMicphoneMuted = true;
        isLocalVideoMuted = false;
        switchCam = false;
    }


    //退出切换账号时重置
    public void resetInLoginType() {
        login_password = null;
        login_uName = null;
        checkBox = false;
        serverFullURL = null;
    }

    //username
    public String getUserName() {
        return login_uName;
    }

    public void setUserName(String account) {
        if (!TextUtils.equals(login_uName, account)) {
            login_uName = account;
            sp.edit().putString(Key.LOGIN_USERNAME, account).apply();
        }
    }

    //password
    public String getPassWord() {
        return login_password;
    }

    public void setPassWord(String password) {
        LOG.info("setPassWord");
        if (!TextUtils.equals(login_password, password)) {
            login_password = password;
            sp.edit().putString(Key.LOGIN_PASSWORD, password).apply();
        }
    }

    //port.
    public String getPort() {
        return login_port;
    }

    public void setPort(String port) {
        if (!TextUtils.equals(login_port, port)) {
            login_port = port;
            sp.edit().putString(Key.LOGIN_PORT, port).apply();
        }
    }


    //auto login.
    public boolean cannotAutoLogin() {
        LOG.info("cannotAutoLogin :" + loginState);
        if (loginState == LOGIN_STATE_IDLE) {
            return true;

        } else if (loginState == LOGIN_SUCCESS) {
            return TextUtils.isEmpty(getUserName()) || TextUtils.isEmpty(getPassWord());

        } else {
            return false;
        }
    }

    public void setLoginState(int state) {
        LOG.info("setLoginState :" + state);
        if (loginState != state) {
            loginState = state;
            sp.edit().putInt(Key.LOGIN_STATE, state).apply();
        }
    }

    /**
     * Preference key names; interface fields are implicitly public static final. Renaming a string
     * here leaves values stored under the old name unread. For example, the server is stored under
     * "rcmserver".
     */
    interface Key {
        String LOGINSERVER = "rcmserver";
        String LOGIN_USERNAME = "username";
        String LOGIN_PASSWORD = "password";
        String LOGIN_USER_SEVER = "login_user_server";
        String LOGIN_PORT = "port";
        public final String CHECK_BOX = "check_box";
        public final String MICPHONEMUTED = "isMicphoneMuted";
        public final String LOCALVIEDOMUTED = "isLocalVideoMuted";
        public final String SWTICHCAM = "switchCam";
        String LOGIN_STATE = "login_state";
        String JOINMEETINGSERVER = "mjoinMeetingServer";
        String JOINMEETINGPASSWORD = "mjoinMeetingPassword";
        String JOINMEETINGDISPLAYNAME = "mjoinMeetingDisplayName";
        String JOINMEETINGNUMER = "mjoinMeetingNumber";
        String SHOWPRIVACY_WINDOW = "policy_dialog";
    }
}
