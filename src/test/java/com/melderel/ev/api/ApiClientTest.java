/*
 * Checks that a REST call the server rejects reaches the Retrofit callback as an unsuccessful
 * response, not as a failure, and that ApiClient.fromErrorResponse extracts the server's error
 * text from it. The test signs in first and then sends a password check with the SHA-1 hash of a
 * wrong password.
 */
package com.melderel.ev.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melderel.ev.AppHost;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUserReq;
import com.melderel.ev.utils.SHA1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void anErrorAnswerReachesTheCallerWithTheServersText() {
        RestUserReq wrong = new RestUserReq();
        wrong.setPassword(SHA1.hash("nope"));
        // The callback runs after verifyPassword has returned, so answers are gathered in a list
        // and waited for. onFailure throws, so a transport error fails the test instead of passing
        // as a rejection.
        List<Response<RestResult>> answers = new ArrayList<>();
        ApiClient.verifyPassword(wrong, new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                answers.add(response);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        AppHost.waitFor(() -> !answers.isEmpty());
        assertFalse(answers.get(0).isSuccessful());
        assertEquals("wrong password", ApiClient.fromErrorResponse(answers.get(0)));
    }
}
