/*
 * Retrofit interface that ApiClient turns into a client with Retrofit.create. Each method only
 * describes one HTTP request and returns a Call, which ApiClient enqueues so that the answer
 * reaches its callback on the main thread. Every path is written without a leading slash, so
 * Retrofit resolves it under the base address; a path starting with "/" would drop the
 * "api/rest/v2.0/" part. The token header is added by the client that ApiClient builds, not here.
 */
package com.melderel.ev.api;

import com.melderel.ev.api.model.RestAppVersionInfo;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestContactReq;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestGroupContactLink;
import com.melderel.ev.api.model.RestGroupReq;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.api.model.RestRegisterReq;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.api.model.RestUserReq;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The conference server's REST API, relative to its base address ".../api/rest/v2.0/".
 */
interface RestService {

    /**
     * ApiClient sends this one through a new OkHttpClient without the token interceptor, built for
     * the server the caller names.
     */
    @POST("users/register")
    Call<RestResult> register(@Body RestRegisterReq req);

    @POST("users/verify-password")
    Call<RestResult> verifyPassword(@Body RestUserReq req);

    /** limit may be null for no limit */
    @GET("users")
    Call<List<RestUser>> getUsers(@Query("query") String query, @Query("limit") Integer limit);

    @GET("contacts")
    Call<List<RestContact>> getContacts();

    @POST("contacts")
    Call<RestContact> addContact(@Body RestContactReq req);

    @GET("groups")
    Call<List<RestGroup>> getGroups();

    /**
     * The id fills {id} as a decimal, so getGroup(7) requests "groups/7" under the base address.
     */
    @GET("groups/{id}")
    Call<RestGroup> getGroup(@Path("id") int groupId);

    @PUT("groups/{id}")
    Call<RestGroup> updateGroup(@Path("id") int groupId, @Body RestGroupReq req);

    @DELETE("groups/{id}")
    Call<RestResult> deleteGroup(@Path("id") int groupId);

    @POST("groups/{id}/contacts")
    Call<RestResult> addContactsToGroup(@Path("id") int groupId, @Body RestGroupContactLink link);

    @DELETE("groups/{id}/contacts/{contactId}")
    Call<RestResult> deleteContactFromGroup(@Path("id") int groupId, @Path("contactId") int contactId);

    /**
     * ApiClient passes its stored sync point; with 0 the request is "meetings?lastModifiedTime=0",
     * which asks for the full list.
     */
    @GET("meetings")
    Call<List<RestMeeting>> getMeetings(@Query("lastModifiedTime") long lastModifiedTime);

    @GET("meetings/{id}")
    Call<RestMeeting> getMeeting(@Path("id") long meetingId);

    @POST("meetings")
    Call<RestMeeting> addMeeting(@Body RestMeetingReq req);

    /**
     * The id in the path is sent apart from the body; ApiClient fills it from req.getId(), so both
     * name the same meeting.
     */
    @PUT("meetings/{id}")
    Call<RestMeeting> updateMeeting(@Path("id") long meetingId, @Body RestMeetingReq req);

    @DELETE("meetings/{id}")
    Call<RestResult> deleteMeeting(@Path("id") long meetingId);

    @POST("meetings/{id}/terminate")
    Call<RestResult> terminateMeeting(@Path("id") long meetingId);

    @GET("appversion")
    Call<RestAppVersionInfo> getAppVersion(@Query("platform") String platform);

    @GET("appversion/latest")
    Call<RestAppVersionInfo> getLatestAppVersion(@Query("platform") String platform, @Query("locale") String locale);
}
