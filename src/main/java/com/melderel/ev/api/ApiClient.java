package com.melderel.ev.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melderel.ev.App;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestAppVersionInfo;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestContactReq;
import com.melderel.ev.api.model.RestErrorMessage;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestGroupContactLink;
import com.melderel.ev.api.model.RestGroupReq;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.api.model.RestRegisterReq;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.api.model.RestUserReq;
import com.melderel.ev.login.LoginSetting;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's client of the conference server's REST API. Each call is sent in the background and
 * answers on the main thread through its callback. Calls carry the sign-in's token in the "token"
 * header, except register, which goes to a server given by the caller.
 */
public class ApiClient {

    /**
     * It ends in "/", which Retrofit requires of a base URL so that the relative paths of
     * RestService are added after it.
     */
    private static final String API_PATH = "/api/rest/v2.0/";
    private static final String PREFS = "settings";
    private static final String KEY_LAST_MODIFIED_TIME = "meetings_last_modified_time";

    private static final Gson gson = new Gson();
    /**
     * Retrofit runs every callback through this, so callbacks always run on the main thread.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * These two are read and written only under the class lock, in service() and reset().
     */
    private static RestService service;
    private static String serviceBaseUrl;

    private ApiClient() {
    }

    /** The service for the signed-in server, made again when the server changed. */
    private static synchronized RestService service() {
        String baseUrl = "http://" + LoginSetting.getInstance().getServerFullURL() + API_PATH;
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The token is read for each request, not when the client is built, so a
                        // token set after sign-in is used without rebuilding. A null token sends
                        // the request without the header.
                        String token = RuntimeData.getToken();
                        Request request = chain.request();
                        if (token != null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            service = create(baseUrl, client);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    private static RestService create(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RestService.class);
    }

    /** Drops the client and the meeting sync point of the session; the next call starts afresh. */
    public static synchronized void reset() {
        service = null;
        serviceBaseUrl = null;
        // 0 makes the next getMeetings ask for the full list.
        setLastModifiedTime(0);
    }

    public static SharedPreferences getSp() {
        return App.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The last-modified time of the last meeting taken in; 0 asks for the full list. */
    public static long getLastModifiedTime() {
        return getSp().getLong(KEY_LAST_MODIFIED_TIME, 0);
    }

    public static void setLastModifiedTime(long lastModifiedTime) {
        // commit writes before it returns and blocks the calling thread while it does.
        getSp().edit().putLong(KEY_LAST_MODIFIED_TIME, lastModifiedTime).commit();
    }

    /** The server's error text of an unsuccessful response, else its HTTP message. */
    public static String fromErrorResponse(Response<?> response) {
        if (response.errorBody() != null) {
            try {
                // string() reads and closes the body, so the body can be read only once.
                RestErrorMessage error = fromErrorJson(response.errorBody().string());
                // An empty body parses to null. A JSON error without errorInfo also falls through
                // to the HTTP message.
                if (error != null && error.getErrorInfo() != null) {
                    return error.getErrorInfo();
                }
            } catch (IOException | JsonParseException e) {
                // not an error body of the server: the HTTP message stands
            }
        }
        return response.message();
    }

    public static RestErrorMessage fromErrorJson(String json) {
        // Text that is not JSON of this shape throws JsonParseException. fromErrorResponse catches
        // it.
        return gson.fromJson(json, RestErrorMessage.class);
    }

    /** Registers an account at serverWithPort ("host[:port]"), before any sign-in. */
    public static void register(String serverWithPort, RestRegisterReq req, Callback<RestResult> callback) {
        // This client is built for this one call, has no token interceptor and is not cached.
        // serverWithPort is, for example, "host:8080".
        create("http://" + serverWithPort + API_PATH, new OkHttpClient()).register(req).enqueue(callback);
    }

    /** Checks the signed-in user's password (SHA-1 hex). */
    public static void verifyPassword(RestUserReq req, Callback<RestResult> callback) {
        service().verifyPassword(req).enqueue(callback);
    }

    public static void getUsers(String query, Callback<List<RestUser>> callback) {
        // A null limit leaves the limit parameter out of the query string.
        service().getUsers(query, null).enqueue(callback);
    }

    public static void getUsers(String query, int limit, Callback<List<RestUser>> callback) {
        service().getUsers(query, limit).enqueue(callback);
    }

    public static void getContacts(Callback<List<RestContact>> callback) {
        service().getContacts().enqueue(callback);
    }

    public static void addContact(RestContactReq req, Callback<RestContact> callback) {
        service().addContact(req).enqueue(callback);
    }

    public static void getGroups(Callback<List<RestGroup>> callback) {
        service().getGroups().enqueue(callback);
    }

    public static void getGroup(int groupId, Callback<RestGroup> callback) {
        service().getGroup(groupId).enqueue(callback);
    }

    public static void updateGroup(int groupId, RestGroupReq req, Callback<RestGroup> callback) {
        service().updateGroup(groupId, req).enqueue(callback);
    }

    public static void deleteGroup(int groupId, Callback<RestResult> callback) {
        service().deleteGroup(groupId).enqueue(callback);
    }

    public static void addContactsToGroup(int groupId, RestGroupContactLink link, Callback<RestResult> callback) {
        service().addContactsToGroup(groupId, link).enqueue(callback);
    }

    public static void deteleContactFromGroup(int groupId, int contactId, Callback<RestResult> callback) {
        service().deleteContactFromGroup(groupId, contactId).enqueue(callback);
    }

    /**
     * The meetings changed since getLastModifiedTime(), or all of them when it is 0. Whether the
     * user asked for the refresh makes no difference to the request.
     */
    public static void getMeetings(Callback<List<RestMeeting>> callback, boolean isRefreshManually) {
        // Nothing here moves the sync point forward; it changes only through setLastModifiedTime
        // and reset.
        service().getMeetings(getLastModifiedTime()).enqueue(callback);
    }

    public static void getMeeting(long meetingId, Callback<RestMeeting> callback) {
        service().getMeeting(meetingId).enqueue(callback);
    }

    public static void addMeeting(RestMeetingReq req, Callback<RestMeeting> callback) {
        service().addMeeting(req).enqueue(callback);
    }

    public static void updateMeeting(RestMeetingReq req, Callback<RestMeeting> callback) {
        // The id in the path is taken from req, so req must carry the id of the meeting to change.
        service().updateMeeting(req.getId(), req).enqueue(callback);
    }

    public static void deleteMeeting(long meetingId, Callback<RestResult> callback) {
        service().deleteMeeting(meetingId).enqueue(callback);
    }

    public static void terminateMeeting(long meetingId, Callback<RestResult> callback) {
        service().terminateMeeting(meetingId).enqueue(callback);
    }

    /** The version the server offers for platform ("android"), in version. */
    public static void getAppVersion(String platform, Callback<RestAppVersionInfo> callback) {
        service().getAppVersion(platform).enqueue(callback);
    }

    /** The latest version for platform and locale, in packageName. */
    public static void getLatestAppVersion(String platform, String locale, Callback<RestAppVersionInfo> callback) {
        service().getLatestAppVersion(platform, locale).enqueue(callback);
    }
}
