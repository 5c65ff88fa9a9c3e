package com.melderel.ev.utils;

import com.melderel.ev.App;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.db.RestCallRow_Dao;
import com.melderel.ev.type.DatabaseHelper;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local call log, kept in the REST_CALL_ROW_ table of the call-record database.
 * <p>
 * A missed call is an incoming call (isOutgoing not true) with no duration (null or 0). The missed
 * count of a peer is the number of missed calls newer than that peer's latest answered or outgoing
 * call, so it drops to 0 as soon as the peer's latest row has a duration of 1 or more.
 */
public class CallRecordManager {

    private static Logger log = Logger.getLogger(CallRecordManager.class);

    private static RestCallRow_Dao getDao() {
        return DatabaseHelper.getSession(App.getInstance().getContext(), DatabaseHelper.DatabaseType.CALL_RECORD_LIST)
                .getRestCallRow_Dao();
    }

    /**
     * Every row, newest first. Rows with the same start time are ordered by id, newest first.
     */
    private static List<RestCallRow_> loadAllNewestFirst() {
        // Descending id breaks ties, so "newest" is well defined when start times are equal.
        return getDao().queryBuilder()
                .orderDesc(RestCallRow_Dao.Properties.StartTime, RestCallRow_Dao.Properties.Id)
                .list();
    }

    private static boolean isMissed(RestCallRow_ row) {
        // A null isOutgoing counts as incoming.
        boolean outgoing = row.getIsOutgoing() != null && row.getIsOutgoing();
        long duration = row.getDuration() == null ? 0 : row.getDuration();
        // Example: incoming with a null duration is missed; outgoing with duration 0 is not.
        return !outgoing && duration <= 0;
    }

    public static synchronized void insert(RestCallRow_ callRow) {
        getDao().insert(callRow);
        log.info("insert: peer=" + callRow.getPeerSipNum() + ", id=" + callRow.getId());
    }

    public static synchronized void update(RestCallRow_ callRow) {
        // Rows are matched by id, so the row must have been inserted first.
        getDao().update(callRow);
    }

    /**
     * Deletes every record of the given peer.
     */
    public static synchronized void delete(String peerSipNum) {
        RestCallRow_Dao dao = getDao();
        dao.deleteInTx(dao.queryBuilder()
                .where(RestCallRow_Dao.Properties.PeerSipNum.eq(peerSipNum))
                .list());
    }

    /**
     * The latest record of each peer, newest first. Rows without a peer number and rows whose peer
     * is the user's own number are left out.
     */
    public static synchronized List<RestCallRow_> getLatestCallRecordPerPeerSip(String selfSipNumber) {
        Map<String, RestCallRow_> latest = new LinkedHashMap<>();
        for (RestCallRow_ row : loadAllNewestFirst()) {
            String peer = row.getPeerSipNum();
            // Empty peers and the user's own number are dropped. A null selfSipNumber drops
            // nothing beyond that.
            if (peer != null && !peer.isEmpty() && !peer.equals(selfSipNumber)) {
                // putIfAbsent keeps the first row seen, which is the newest because rows come
                // newest first.
                latest.putIfAbsent(peer, row);
            }
        }
        return new ArrayList<>(latest.values());
    }

    /**
     * Peer number to missed-call count. Peers with no missed call are not in the map.
     */
    public static synchronized Map<String, Integer> getMap_peerSip_missedCount() {
        Map<String, Integer> counts = new HashMap<>();
        Set<String> done = new HashSet<>();
        // Example: peer A's rows, newest first, are missed, missed, answered, missed. The count is
        // 2, since the oldest missed call lies behind the answered one.
        for (RestCallRow_ row : loadAllNewestFirst()) {
            String peer = row.getPeerSipNum();
            // Null peers are skipped, but an empty peer is counted like any other.
            if (peer == null || done.contains(peer)) {
                continue;
            }
            if (isMissed(row)) {
                counts.merge(peer, 1, Integer::sum);
            } else {
                // an answered or outgoing call ends the run of missed calls
                done.add(peer);
            }
        }
        return counts;
    }

    /**
     * Clears the call log at logout. The log is kept on the device and not per account, so the
     * next user to sign in starts with an empty one.
     */
    public static synchronized void reset() {
        getDao().deleteAll();
    }
}
