/*
 * Builds a small call history in CallRecordManager's store and checks two derived views of it: the
 * newest call per peer, leaving out the caller's own number, and a count of missed calls since the
 * last one answered.
 */
package com.melderel.ev.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melderel.ev.db.RestCallRow_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallRecordManagerTest {

    private static void call(String peer, boolean outgoing, long start, long duration) {
        RestCallRow_ row = new RestCallRow_();
        row.setPeerSipNum(peer);
        row.setIsOutgoing(outgoing);
        row.setIsVideoCall(true);
        row.setStartTime(start);
        row.setDuration(duration);
        // Each row is a video call, and whether it was answered shows only in its duration, where
        // 0 means it wasn't.
        CallRecordManager.insert(row);
    }

    @Test
    public void latestCallPerPeerAndMissedCallsSinceTheLastAnswer() {
        // The store is static and shared, so it is cleared first to keep rows from other tests out
        // of the counts.
        CallRecordManager.reset();
        call("1001", false, 100, 0);   // missed
        call("1001", false, 200, 30);  // answered
        call("1001", false, 300, 0);   // missed
        call("1001", false, 400, 0);   // missed
        call("1002", true, 250, 0);    // outgoing, not answered
        call("1003", false, 50, 0);    // own number

        // 1003 is the own number, so only 1001 and 1002 remain. The newest call comes first: 1001
        // at 400 goes ahead of 1002 at 250.
        List<RestCallRow_> latest = CallRecordManager.getLatestCallRecordPerPeerSip("1003");
        assertEquals(2, latest.size());
        assertEquals("1001", latest.get(0).getPeerSipNum());
        assertEquals(Long.valueOf(400), latest.get(0).getStartTime());
        assertEquals("1002", latest.get(1).getPeerSipNum());

        Map<String, Integer> missed = CallRecordManager.getMap_peerSip_missedCount();
        // Only the calls at 300 and 400 come after the answer at 200, so the miss at 100 doesn't
        // count. The unanswered outgoing call to 1002 gives 1002 no entry.
        assertEquals(Integer.valueOf(2), missed.get("1001"));
        assertFalse(missed.containsKey("1002"));

        // Deleting a peer removes all four of its rows, leaving only 1002.
        CallRecordManager.delete("1001");
        assertEquals(1, CallRecordManager.getLatestCallRecordPerPeerSip("1003").size());
    }
}
