package com.melderel.ev.dial;

import com.melderel.ev.db.RestCallRow_;

/**
 * One row of the call history: a peer's latest call and the number of calls from that peer
 * missed since the last answered or outgoing one.
 */
public class CallRecordGroup {
    /**
     * CallRecordAdapter reads this without a null check, so it must be set.
     */
    private RestCallRow_ latestCall;
    /**
     * 0 hides the count and shows the peer's name in the normal colour.
     */
    private int missedCallCount;

    public RestCallRow_ getLatestCall() {
        return latestCall;
    }

    public void setLatestCall(RestCallRow_ latestCall) {
        this.latestCall = latestCall;
    }

    public int getMissedCallCount() {
        return missedCallCount;
    }

    public void setMissedCallCount(int missedCallCount) {
        this.missedCallCount = missedCallCount;
    }
}
