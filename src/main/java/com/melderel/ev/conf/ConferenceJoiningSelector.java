/*
 * Shows a full-screen chooser for joining the meeting passed as a serialized RestMeeting under the
 * "meeting" extra, by video or by audio, or for closing. When NetworkUtil.is3GConnected reports
 * true, either join button first opens a warning dialog; otherwise it calls joinMeeting directly.
 * joinMeeting starts ConnectActivity, dials through DialOutRetryHandler and closes the chooser.
 * Cancelling the warning also closes the chooser.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ConferenceJoiningSelector extends Activity {
    private Logger log = Logger.getLogger(getClass());

    private Context context;
    private RestMeeting meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_joining_selector);
        context = this;

        Bundle bundle = this.getIntent().getExtras();
        try {
            // A missing extras bundle or a value that is not a RestMeeting throws inside the try.
            // The error is logged and meeting stays null.
            meeting = (RestMeeting) bundle.getSerializable("meeting");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The shared App.blurredBackground bitmap is used as the backdrop only when it has been
        // set; otherwise the layout's default image stays.
        if (App.blurredBackground != null) {
            ((ImageView) findViewById(R.id.blur_background)).setImageBitmap(App.blurredBackground);
        }
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.is3GConnected(context)) {
                    warning4gConversation(true);
                } else {
                    joinMeeting(true);
                }
            }
        });
        findViewById(R.id.btn_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.is3GConnected(context)) {
                    warning4gConversation(false);
                } else {
                    joinMeeting(false);
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both dialog buttons dismiss the dialog and finish the activity. Only submit joins first, in
     * the mode chosen by the button that opened the dialog.
     */
    private void warning4gConversation(final boolean isVideo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alertdialog_warning_4g, null);//加载自定义Layout
        final AlertDialog dlg = new AlertDialog.Builder(context)
                .setView(view)//将自定式布局填充到对话框中
                .create();
        dlg.show();
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinMeeting(isVideo);
                dlg.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds the dial number as the numeric id plus "*" and the password when one is set, for
     * example "12345*678". The sipNumber extra for ConnectActivity holds only the id.
     */
    private void joinMeeting(boolean isVideo) {
        String meetingPassword = "";
        if (!StringUtils.isEmpty(meeting.getConfPassword())) {
            meetingPassword = "*" + meeting.getConfPassword();
        }
        String dialNumber = meeting.getNumericId() + meetingPassword;

        Intent mIntent = new Intent();    //CALL
        mIntent.setClass(context, ConnectActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isVideoCall", isVideo);
        mBundle.putString("sipNumber", meeting.getNumericId() + "");
        mIntent.putExtras(mBundle);
        startActivity(mIntent);

        // On every join, the handler is cancelled and re-initialised before dialing starts. The
        // chooser then finishes, so returning from the call does not show it again.
        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(dialNumber, isVideo);
        finish();
    }

}
