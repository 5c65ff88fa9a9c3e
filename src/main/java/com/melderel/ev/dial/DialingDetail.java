/*
 * Shows every stored call with one peer, newest first. actionStart passes the peer's number as an
 * extra; onCreate reads it, fills the header with CallRecordAdapter.getPeerName and the raw
 * number, queries the call-record database for that number and hands the rows to CallAdapter,
 * which reuses the list's describe and formatTime helpers.
 */
package com.melderel.ev.dial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melderel.ev.R;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.db.RestCallRow_Dao;
import com.melderel.ev.type.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * One peer's call history, newest first: the kind, time and length of each call.
 */
public class DialingDetail extends AppCompatActivity {
    private Logger log = Logger.getLogger(DialingDetail.class);

    public static void actionStart(Context context, String peerSipNum) {
        Intent intent = new Intent(context, DialingDetail.class);
        // The key must match the one read in onCreate; started without it, the peer number is
        // null.
        intent.putExtra("peerSipNum", peerSipNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialing_detail);

        String peerSipNum = getIntent().getStringExtra("peerSipNum");
        log.info("call history of " + peerSipNum);
        ((TextView) findViewById(R.id.peer_name)).setText(CallRecordAdapter.getPeerName(peerSipNum));
        ((TextView) findViewById(R.id.peer_number)).setText(peerSipNum);

        // Starts empty so that a failed query still leaves the adapter a list and the screen shows
        // no rows.
        List<RestCallRow_> calls = new ArrayList<>();
        try {
            // Calls with the same start time fall back to the higher id first; in SQLite, rows
            // with no start time sort last in descending order.
            calls = DatabaseHelper.getSession(this, DatabaseHelper.DatabaseType.CALL_RECORD_LIST)
                    .getRestCallRow_Dao().queryBuilder()
                    .where(RestCallRow_Dao.Properties.PeerSipNum.eq(peerSipNum))
                    .orderDesc(RestCallRow_Dao.Properties.StartTime, RestCallRow_Dao.Properties.Id)
                    .list();
        } catch (Exception e) {
            log.error("read call records failed", e);
        }
        ((ListView) findViewById(R.id.call_detail_list)).setAdapter(new CallAdapter(this, calls));
    }

    private static class CallAdapter extends ArrayAdapter<RestCallRow_> {

        CallAdapter(Context context, List<RestCallRow_> calls) {
            super(context, R.layout.dialing_detail_item, calls);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused while scrolling, so only a new row is inflated; every text view is
            // set again below so no value from an earlier call remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialing_detail_item, parent, false);
            }
            // The duration below has no hour part: 125 seconds shows as 02:05, 3725 as 62:05, and
            // null or zero leaves it blank.
            RestCallRow_ call = getItem(position);
            ((TextView) convertView.findViewById(R.id.call_type)).setText(CallRecordAdapter.describe(getContext(), call));
            ((TextView) convertView.findViewById(R.id.time)).setText(CallRecordAdapter.formatTime(call));
            // the duration is in seconds
            long seconds = call.getDuration() == null ? 0 : call.getDuration();
            ((TextView) convertView.findViewById(R.id.duration)).setText(seconds > 0
                    ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
            return convertView;
        }
    }
}
