/*
 * Holds the app's session and server settings as static fields, each saved to the private
 * SharedPreferences file "runtime_data", while the logged-in user and the user's own contact are
 * stored as serialized objects in separate private files. String getters return the cached field
 * when it is non-empty and otherwise reload it from preferences. Setters update the field and
 * persist it straight away. reset() clears the fields, both object files and the preferences
 * together. The push-service setup reads a bound flag that is kept only in memory.
 */
package com.melderel.ev;

import android.content.Context;
import android.content.SharedPreferences;

import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestUser;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class RuntimeData  {
    private static Logger log = Logger.getLogger(RuntimeData.class);
    private static RuntimeData instance;
    private static String rcmserver;
    private static RestUser logUser = null;
    private static String token = null;
    private static String vmr;
    private static String display;
    private static String sipUserName = null;
    private static SharedPreferences sp;
    private static RestContact selfContact = null;
    private static boolean boundGetuiAlias = false;
    private static String whiteBoardUrl = null;
    private static String acsServerURL = null;
    private static String acsJsonWebToken;
    /**
     * Boolean flags start with these defaults, and reset() restores the same values.
     */
    private static boolean isPasswordAES = false;
    private static boolean isChangePassword = true;
    private static boolean isConfCtrlInCall = false;
    private static String internalEdgeIp;
    private static String externalEdgeIp;
    private static String callNumber;
    private static String ucmVersion;
    private static String appServerType;
    private static String urlSuffixForMobile;

    /**
     * Creates the instance lazily on first call. Every field is static, so the instance holds no
     * state of its own and the static methods work without it.
     */
    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }

        return instance;
    }

    /**
     * Returns the in-memory field only. This class never reads back the value the setter saves
     * under "isChangePassword", and the same holds for the other two boolean flags.
     */
    public static boolean isChangePassword() {
        return isChangePassword;
    }

    public static void setChangePassword(boolean changePassword) {
        isChangePassword = changePassword;
        // Boolean writes use apply(), which finishes the disk write in the background. String
        // writes go through commit() instead.
        saveBool("isChangePassword", isChangePassword);
    }

    public static boolean isConfCtrlInCall() {
        return isConfCtrlInCall;
    }

    public static void setConfCtrlInCall(boolean confCtrlInCall) {
        isConfCtrlInCall = confCtrlInCall;
        saveBool("isConfCtrlInCall", isConfCtrlInCall);
    }

    public static boolean isPasswordAES() {
        return isPasswordAES;
    }

    public static void setPasswordAES(boolean passwordAES) {
        isPasswordAES = passwordAES;
        saveBool("isPasswordAES", isPasswordAES);
    }

    public static void setAppServerType(String appServerType) {
        RuntimeData.appServerType = appServerType;
        saveStr("appServerType", appServerType);
    }

    public static String getAppServerType() {
        // Logs on every call, including cache hits.
        log.info("getAppServerType :");
        // Every string getter below follows this pattern: only a non-empty cached value returns
        // early. An empty or null field triggers a preferences read on each call, and a missing
        // key yields "" rather than null.
        if (StringUtils.isNotEmpty(appServerType)){
            return appServerType;
        }
        appServerType = getStr("appServerType");
        return  appServerType;
    }

    public static void setUrlSuffixForMobile(String urlSuffixForMobile) {
        RuntimeData.urlSuffixForMobile = urlSuffixForMobile;
        saveStr("urlSuffixForMobile", urlSuffixForMobile);
    }

    public static String getUrlSuffixForMobile() {
        if (StringUtils.isNotEmpty(urlSuffixForMobile)){
            return urlSuffixForMobile;
        }
        urlSuffixForMobile = getStr("urlSuffixForMobile");
        return  urlSuffixForMobile;
    }

    private static SharedPreferences getSp(){
        if (sp == null) {
            // Opened on first use, which needs App's context to be available; later calls reuse
            // the same handle.
            sp = App.getInstance().getContext().getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        }
        return sp;
    }

    private static void saveBool(String key,boolean value){
        getSp().edit().putBoolean(key, value).apply();
    }

    private static void saveStr(String key, String value){
        // commit() writes synchronously on the calling thread. A null value removes the key, so
        // the matching getter then falls back to "".
        getSp().edit().putString(key, value).commit();
    }

    private static String getStr(String key){
        // A missing key comes back as an empty string, never null.
        return getSp().getString(key, "");
    }

    private static String getStr(String key, String defaultValue){
        return getSp().getString(key, defaultValue);
    }

    public static void reset() {
        rcmserver = null;
        logUser = null;
        // Besides clearing the field, this writes a serialized null into the "logUser" file, so a
        // later getLogUser reads null instead of the previous user.
        setLogUser(null);
        token = null;
        sipUserName = null;
        selfContact = null;
        display = null;
        // Overwrites the "selfContact" file with null in the same way.
        setSelfContact(null);
        // This flag lives only in memory and has no preference key to clear.
        boundGetuiAlias = false;
        whiteBoardUrl = null;
        acsJsonWebToken = null;

        internalEdgeIp=null;
        externalEdgeIp=null;
        callNumber=null;
        ucmVersion=null;
        appServerType=null;
        urlSuffixForMobile=null;
        vmr = null;
        acsServerURL = null;

        isPasswordAES = false;
        isChangePassword = true;
        isConfCtrlInCall = false;

        // apply() updates the in-memory preference map at once, so getters called right after
        // reset() reload "" for every key.
        getSp().edit().clear().apply();
    }

    public static String getUcmServer() {
        // Loaded from the "rcmserver" key; this class has no setter that writes it.
        if (StringUtils.isNotEmpty(rcmserver)){
            return rcmserver;
        }
        rcmserver = getStr("rcmserver");
        return  rcmserver;
    }

    public static String getUsername() {
        // Reads only the cached user. Unlike getLogUser it never loads the file, so it returns ""
        // until the user has been set or read in this process.
        if (logUser != null) {
            return logUser.getName();
        }

        return "";
    }

    public static RestUser getLogUser() {
        // A null result is not cached, so every call retries the file read while no user is
        // stored. A null result comes from a missing file, an unreadable file or a stored null.
        if (logUser == null) {
            logUser = (RestUser) readSerializable("logUser");

        }
        return logUser;
    }

    public static void setLogUser(RestUser logUser) {
        log.warn("save logUser=" + (logUser == null ? null : logUser.toString()));
        RuntimeData.logUser = logUser;
        // Always rewrites the file, even for null, which is how reset() clears the stored user.
        saveSerializable(RuntimeData.logUser, "logUser");
    }

    public static String getToken() {
        if (StringUtils.isNotEmpty(token)){
            return token;
        }
        token = getStr("token");
        return  token;
    }

    public static void setToken(String token) {
        RuntimeData.token = token;
        saveStr("token", token);
    }

    public static String getVmr() {
        if (StringUtils.isNotEmpty(vmr)){
            return vmr;
        }
        vmr = getStr("vmr");
        return  vmr;
    }

    public static void setVmr(String vmr) {
        RuntimeData.vmr = vmr;
        saveStr("vmr", vmr);
    }


    public static String getUcmVersion() {
        if (StringUtils.isNotEmpty(ucmVersion)){
            return ucmVersion;
        }
        ucmVersion = getStr("ucmVersion");
        return  ucmVersion;
    }
    public static void setUcmVersion(String ucmVersion) {
        RuntimeData.ucmVersion = ucmVersion;
        saveStr("ucmVersion", ucmVersion);
    }

    public static String getDisplayName() {
        if (StringUtils.isNotEmpty(display)){
            return display;
        }
        display = getStr("display");
        return  display;
    }

    public static void setDisplayName(String display) {
        RuntimeData.display = display;
        saveStr("display", display);
    }

    public static String getWhiteBoardUrl() {
        if (StringUtils.isNotEmpty(whiteBoardUrl)){
            return whiteBoardUrl;
        }
        whiteBoardUrl = getStr("whiteBoardUrl");
        return  whiteBoardUrl;
    }

    public static void setWhiteBoardUrl(String whiteBoardUrl) {
        RuntimeData.whiteBoardUrl = whiteBoardUrl;
        saveStr("whiteBoardUrl", whiteBoardUrl);
    }

    public static String getAcsServerURL() {
        if (StringUtils.isNotEmpty(acsServerURL)){
            return acsServerURL;
        }
        acsServerURL = getStr("acsServerURL");
        return  acsServerURL;
    }

    public static void setAcsServerURL(String acsServerURL) {
        RuntimeData.acsServerURL = acsServerURL;
        saveStr("acsServerURL", acsServerURL);
    }

    public static String getAcsJsonWebToken() {
        if (StringUtils.isNotEmpty(acsJsonWebToken)){
            return acsJsonWebToken;
        }
        acsJsonWebToken = getStr("acsJsonWebToken");
        return  acsJsonWebToken;
    }

    public static void setAcsJsonWebToken(String acsJsonWebToken) {
        RuntimeData.acsJsonWebToken = acsJsonWebToken;
        saveStr("acsJsonWebToken", acsJsonWebToken);
    }
    
    public static String getInternalEdgeIp() {
        if (StringUtils.isNotEmpty(internalEdgeIp)){
            return internalEdgeIp;
        }
        internalEdgeIp = getStr("internalEdgeIp");
        return  internalEdgeIp;
    }

    public static void setInternalEdgeIp(String internalEdgeIp) {
        RuntimeData.internalEdgeIp = internalEdgeIp;
        saveStr("internalEdgeIp", internalEdgeIp);
    }

    public static String getExternalEdgeIp() {
        if (StringUtils.isNotEmpty(externalEdgeIp)){
            return externalEdgeIp;
        }
        externalEdgeIp = getStr("externalEdgeIp");
        return  externalEdgeIp;
    }

    public static void setExternalEdgeIp(String externalEdgeIp) {
        RuntimeData.externalEdgeIp = externalEdgeIp;
        saveStr("externalEdgeIp", externalEdgeIp);
    }

    public static String getCallNumber() {
        if (StringUtils.isNotEmpty(callNumber)){
            return callNumber;
        }
        callNumber = getStr("callNumber");
        return  callNumber;
    }

    public static void setCallNumber(String callNumber) {
        RuntimeData.callNumber = callNumber;
        saveStr("callNumber", callNumber);
    }

    public static String getSipUserName() {
        if (StringUtils.isNotEmpty(sipUserName)){
            return sipUserName;
        }
        sipUserName = getStr("sipUserName");
        return  sipUserName;
    }

    public static void setSipUserName(String sipUserName) {
        RuntimeData.sipUserName = sipUserName;
        saveStr("sipUserName", sipUserName);
    }

    /**
     * Worked example with the default "768 Kbps,768 Kbps": the digits 768 are copied, the first
     * non-digit (the space) becomes a single space, every later non-digit is dropped, and the
     * second 768 is appended, giving "768 768". A value with no digits before its first letter
     * starts with a space, and an empty stored value gives "".
     */
    public static String getDefaultCallRate() {
        // The default applies only when the key is absent. A stored empty string passes through
        // unchanged.
        String defaultCallRate = getStr("defaultCallRate", "768 Kbps,768 Kbps");
        StringBuilder sb = new StringBuilder();
        boolean spaceflag = false;
        // Trimming first keeps leading or trailing blanks from producing a space of their own.
        defaultCallRate = defaultCallRate.trim();
        for(int i=0,len=defaultCallRate.length(); i<len; i++){
            Character c = defaultCallRate.charAt(i);
            if(Character.isDigit(c)) {
                sb.append(c);
            }else {
                // Only the first run of non-digits turns into a space. Later separators are
                // skipped, so digits after them join directly onto the number before.
                if(!spaceflag) {
                    sb.append(" ");
                    spaceflag = true;
                }
            }
        }
        return sb.toString();
    }

    public static void setDefaultCallRate(String callRate) {
        // Stored raw with no cached field. The getter normalises the value on every read.
        saveStr("defaultCallRate", callRate);
    }

    public static RestContact getSelfContact() {
        if (selfContact == null) {
            // Like getLogUser, a null result is not cached and the file is read again on the next
            // call.
            selfContact = (RestContact) readSerializable("selfContact");

        }
        return selfContact;
    }

    public static void setSelfContact(RestContact selfContact) {
        RuntimeData.selfContact = selfContact;
        saveSerializable(RuntimeData.selfContact, "selfContact");
    }

    public static boolean isBoundGetuiAlias() {
        return boundGetuiAlias;
    }

    public static void setBoundGetuiAlias(boolean boundGetuiAlias) {
        // Memory only, not persisted; binddGetuiAlias checks it before initializing.
        RuntimeData.boundGetuiAlias = boundGetuiAlias;
    }

    public static void binddGetuiAlias(){
        // While the flag is false, initializes the push SDK with the app context and routes its
        // debug output into this class's logger.
        if (!boundGetuiAlias){
            log.info("PushService_Instance :");
            PushManager.getInstance().initialize(App.getInstance().getContext());
            PushManager.getInstance().setDebugLogger(App.getInstance().getContext(), new IUserLoggerInterface() {
                @Override
                public void log(String s) { log.info("Push_Log :" + s); }
            });
        }
    }

    /**
     * Serializes the object, null included, into a private app file and replaces earlier contents.
     * Exceptions are logged and swallowed, so callers never learn of a failed save.
     */
    private static void saveSerializable(Serializable object, String filename) {

        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = App.getInstance().getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the file stream beneath it.
                    oos.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds an incompatible class, because
     * every exception is logged and dropped. Callers cast the result to the type they stored under
     * that name.
     */
    private static Object readSerializable(String filename) {
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            FileInputStream fin = App.getInstance().getContext().openFileInput(filename);
            ois = new ObjectInputStream(fin);
            obj = ois.readObject();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return obj;
    }

}
