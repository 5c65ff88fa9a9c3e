/*
 * Shows the details of a meeting that was just scheduled, read from the Serializable "meeting"
 * extra that actionStart sets. It fills the name, numeric id, password, start and end time fields.
 * It also offers a WeChat share that closes the screen, and adds a calendar event unless the
 * "sync_calendar" setting is turned off.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.type.HexMeetTab;
import com.melderel.ev.utils.CalendarUtil;
import com.melderel.ev.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConferenceSchedulingOK extends BaseActivity {
    private RestMeeting meeting;
    private Button share_wechat;


    /**
     * The RestMeeting goes through the Serializable putExtra overload, which matches the
     * getSerializableExtra read in onCreate.
     */
    public static void actionStart(Activity context, RestMeeting meeting) {
        Intent intent = new Intent(context, ConferenceSchedulingOK.class);
        intent.putExtra("meeting", meeting);
        context.startActivity(intent);
    }


    /**
     * True only for a non-null string with at least one non-whitespace character; null, "" and "
     * " all give false.
     */
    private boolean isSomething(String value) {
        return value != null && !value.trim().equals("");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_schedule_ok);
        meeting = (RestMeeting) getIntent().getSerializableExtra("meeting");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the conference tab in the static HexMeet.currentTab before closing.
                HexMeet.currentTab = HexMeetTab.CONFERENCE;
                finish();
            }
        });
        TextView call_title = (TextView) findViewById(R.id.call_title);
        if (call_title.toString().contains("")) {
            call_title.setText("  " + meeting.getName());
        }
        TextView conf_number = (TextView) findViewById(R.id.conf_number);
        conf_number.setText("  " + meeting.getNumericId());
        TextView conf_password = (TextView) findViewById(R.id.conf_password);
        // A blank or missing password shows the localized "no" word in brackets; otherwise the
        // password is shown trimmed.
        conf_password.setText(isSomething(meeting.getConfPassword()) ? "  " + meeting.getConfPassword().trim()
                : "  [" + getString(R.string.no) + "]");
        TextView conf_starttime = (TextView) findViewById(R.id.conf_starttime);
        // Times use a fixed yyyy-MM-dd HH:mm pattern in the device's default time zone, so the
        // locale does not change the field order.
        conf_starttime.setText("  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE).format(meeting.getStartTime()));
        TextView conf_endtime_str = (TextView) findViewById(R.id.conf_endtime);
        // The end is the start plus the duration in milliseconds, so a 7,200,000 ms meeting
        // starting at 10:00 shows 12:00.
        conf_endtime_str.setText("  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE).format(meeting.getStartTime()
                + meeting.getDuration()));
        log.info("HexMeet +" + call_title + conf_endtime_str);
        share_wechat = (Button) findViewById(R.id.share_wechat);
        share_wechat.setVisibility(View.VISIBLE);
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.share(ConferenceSchedulingOK.this, meeting, true);
                finish();
            }
        });
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Calendar sync is on when the setting has never been stored, because the default passed
        // is true.
        if (sp.getBoolean("sync_calendar", true)) {
            CalendarUtil.addEvent(meeting);
        }
    }
}
