/*
 * Push payloads go through PushManager.sendMessage, and the app's push service is then run by
 * hand, because under Robolectric startService only records the Intent. The first test makes a
 * meeting on the server behind the app's back and shows that the list picks it up only after a
 * "database_data_updated" push. The second pushes offline-call notices in several forms and reads
 * the call records the service wrote.
 */
package com.melderel.ev.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.type.HexMeetTab;
import com.melderel.ev.utils.CallRecordManager;
import com.melderel.ev.RuntimeData;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ev.server.Accounts;
import ev.server.RestStore;

/** Push messages: a data update refreshes the main screen's meeting list, an offline call is recorded as missed. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private App app;
    private HexMeet main;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
        AppHost.signIn("alice", "Alice2024");
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    /** Sends a message through the push service and runs the service start it makes. */
    private void push(String payload) {
        // The nanoTime suffix gives each message its own id. The service's onStartCommand calls
        // onReceiveMessageData on this same thread, so the push is fully handled when startCommand
        // returns.
        PushManager.getInstance().sendMessage(app, "m" + System.nanoTime(), payload.getBytes());
        Intent intent = AppHost.waitStarted(MyPushIntentService.class);
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
    }

    private boolean listed(String name) {
        // The adapter is null until the list is first filled, and then nothing counts as listed.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.conference_listview)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((RestMeeting) adapter.getItem(i)).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dataUpdateRefreshesTheMeetingList() {
        // The static tab is chosen before launch, since listed reads the conference list view.
        HexMeet.currentTab = HexMeetTab.CONFERENCE;
        main = AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
        // Two seconds of wall-clock time let the first load finish, so the new meeting can only
        // appear through the push.
        long loaded = System.currentTimeMillis() + 2000;
        AppHost.waitFor(() -> System.currentTimeMillis() > loaded);
        String name = "Pushed " + System.nanoTime();
        RestMeetingReq req = new RestMeetingReq();
        req.setName(name);
        // The meeting starts an hour from now and lasts an hour, in milliseconds.
        req.setStartTime(System.currentTimeMillis() + 3600000);
        req.setDuration(3600000);
        req.setContactIds(new ArrayList<>(Collections.singletonList(
                RestStore.get().contacts(Accounts.byName("alice")).get(0).getId())));
        RestStore.get().addMeeting(Accounts.byName("alice"), req);
        // The meeting isn't shown before the push, so a later match proves that the push caused
        // the refresh.
        assertFalse(listed(name));

        push("database_data_updated");
        AppHost.waitFor(() -> listed(name));
    }

    /** With no main screen open, as when the push service starts the process. */
    @Test
    public void offlineCallIsRecordedAsMissedAndABadOneIgnored() {
        // The start time is a minute in the past, so the stored value can be told apart from the
        // time the record was written.
        long time = System.currentTimeMillis() - 60000;
        String token = RuntimeData.getToken();
        // The bare form carries only the peer number, and no record for 1777 may come of it.
        push("p2p_call_offline_notification:1777");
        // the app signs in again, which registers it with SIP anew
        AppHost.waitFor(() -> !token.equals(RuntimeData.getToken()));
        // The full form is peer:video:startTime.
        push("p2p_call_offline_notification:1778:true:" + time);
        // one that comes before AppService has set its listener
        MyPushIntentService.setSipRegisterListener(null);
        push("p2p_call_offline_notification:1779:false:" + time);

        // "0" is passed as the own number, so none of the peers pushed here is left out.
        List<RestCallRow_> calls = CallRecordManager.getLatestCallRecordPerPeerSip("0");
        boolean bad = false;
        RestCallRow_ missed = null;
        boolean early = false;
        for (RestCallRow_ call : calls) {
            // The flags are combined with |=, so every row is checked and order doesn't matter.
            bad |= "1777".equals(call.getPeerSipNum());
            early |= "1779".equals(call.getPeerSipNum());
            if ("1778".equals(call.getPeerSipNum())) {
                missed = call;
            }
        }
        assertFalse(bad);
        assertTrue(early);
        // The missed record keeps the pushed start time and video flag, and it has a duration of
        // 0.
        assertEquals(time, (long) missed.getStartTime());
        assertTrue(missed.getIsVideoCall());
        assertEquals(0L, (long) missed.getDuration());
    }
}
