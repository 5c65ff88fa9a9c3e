package com.melderel.ev.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melderel.ev.AppHost;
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
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.SHA1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void signIn() {
        AppHost.startAppService();
        AppHost.signIn("alice", "Alice2024");
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    /** Makes the call and waits for its answer on the main thread. */
    private static <T> Response<T> answer(Consumer<Callback<T>> request) {
        final List<Response<T>> answers = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answers.add(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        AppHost.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static int contactId(String name) {
        for (RestContact c : answer(ApiClient::getContacts).body()) {
            if (name.equals(c.getName())) {
                return c.getId();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void meetingIsCreatedListedUpdatedTerminatedAndDeleted() {
        ApiClient.setLastModifiedTime(0);
        RestMeetingReq req = new RestMeetingReq();
        req.setName("Review");
        req.setStartTime(System.currentTimeMillis() + 3600000);
        req.setDuration(3600000);
        req.setContactIds(new ArrayList<>(Collections.singletonList(contactId("Bob"))));
        RestMeeting created = answer((Callback<RestMeeting> cb) -> ApiClient.addMeeting(req, cb)).body();

        List<RestMeeting> listed = answer((Callback<List<RestMeeting>> cb) -> ApiClient.getMeetings(cb, true)).body();
        assertTrue(listed.stream().anyMatch(m -> m.getId() == created.getId()));

        req.setId(created.getId());
        req.setName("Review 2");
        req.setStartTime(0);
        RestMeeting updated = answer((Callback<RestMeeting> cb) -> ApiClient.updateMeeting(req, cb)).body();
        assertEquals("Review 2", updated.getName());

        assertFalse(answer((Callback<RestResult> cb) -> ApiClient.deleteMeeting(created.getId(), cb)).isSuccessful());
        assertTrue(answer((Callback<RestResult> cb) -> ApiClient.terminateMeeting(created.getId(), cb)).isSuccessful());
        assertTrue(answer((Callback<RestResult> cb) -> ApiClient.deleteMeeting(created.getId(), cb)).isSuccessful());
        assertFalse(answer((Callback<RestMeeting> cb) -> ApiClient.getMeeting(created.getId(), cb)).isSuccessful());
    }

    @Test
    public void usersAreSearchedAndAddedAsContacts() {
        register("carol", "Carol", "Carol2024");
        RestUser carol = answer((Callback<List<RestUser>> cb) -> ApiClient.getUsers("caro", 10, cb)).body().get(0);
        assertEquals("Carol", carol.getDisplayName());

        RestContactReq req = new RestContactReq();
        req.setUserId((int) carol.getId());
        assertEquals("Carol", answer((Callback<RestContact> cb) -> ApiClient.addContact(req, cb)).body().getName());
        assertEquals(409, answer((Callback<RestContact> cb) -> ApiClient.addContact(req, cb)).code());
        assertTrue(contactId("Carol") > 0);
    }

    private static Response<RestResult> register(String user, String name, String password) {
        RestRegisterReq reg = new RestRegisterReq();
        reg.setUsername(user);
        reg.setDisplayName(name);
        reg.setPassword(SHA1.hash(password));
        return answer((Callback<RestResult> cb) -> ApiClient.register(LoginSetting.getInstance().getServerFullURL(), reg, cb));
    }

    @Test
    public void registeredAccountSignsIn() {
        assertTrue(register("dave", "Dave", "Dave2024").isSuccessful());

        AppHost.signIn("dave", "Dave2024");
        List<RestUser> found = answer((Callback<List<RestUser>> cb) -> ApiClient.getUsers("dave", cb)).body();
        assertEquals("Dave", found.get(0).getDisplayName());
    }

    @Test
    public void groupIsRenamedAndItsMembersChange() {
        RestGroup team = answer(ApiClient::getGroups).body().get(0);
        int bob = contactId("Bob");

        assertTrue(answer((Callback<RestResult> cb) -> ApiClient.deteleContactFromGroup(team.getId(), bob, cb)).isSuccessful());
        assertTrue(answer((Callback<RestGroup> cb) -> ApiClient.getGroup(team.getId(), cb)).body()
                .getContacts().stream().noneMatch(c -> c.getId() == bob));

        RestGroupContactLink link = new RestGroupContactLink();
        link.getContactIds().add(bob);
        assertTrue(answer((Callback<RestResult> cb) -> ApiClient.addContactsToGroup(team.getId(), link, cb)).isSuccessful());

        RestGroupReq rename = new RestGroupReq();
        rename.setId(team.getId());
        rename.setName("Core");
        RestGroup renamed = answer((Callback<RestGroup> cb) -> ApiClient.updateGroup(team.getId(), rename, cb)).body();
        assertEquals("Core", renamed.getName());
        assertTrue(renamed.getContacts().stream().anyMatch(c -> c.getId() == bob));
    }

    @Test
    public void wrongCurrentPasswordFailsWithTheServersReason() {
        RestUserReq right = new RestUserReq();
        right.setPassword(SHA1.hash("Alice2024"));
        assertTrue(answer((Callback<RestResult> cb) -> ApiClient.verifyPassword(right, cb)).isSuccessful());

        RestUserReq wrong = new RestUserReq();
        wrong.setPassword(SHA1.hash("nope"));
        Response<RestResult> refused = answer((Callback<RestResult> cb) -> ApiClient.verifyPassword(wrong, cb));
        assertFalse(refused.isSuccessful());
        assertEquals("wrong password", ApiClient.fromErrorResponse(refused));
    }

    @Test
    public void latestAppVersionIsOffered() {
        RestAppVersionInfo info = answer((Callback<RestAppVersionInfo> cb) -> ApiClient.getAppVersion("android", cb)).body();
        assertEquals("1.1", info.getVersion());
        RestAppVersionInfo latest = answer((Callback<RestAppVersionInfo> cb) ->
                ApiClient.getLatestAppVersion("Android", "en", cb)).body();
        assertEquals("1.1", latest.getPackageName());
        assertTrue(latest.getDownloadUrl().startsWith("http://127.0.0.1:"));
    }
}
