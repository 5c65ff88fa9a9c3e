/*
 * Shows the user's own meeting room number and starts a video or audio call to it. The server
 * version decides the layout, and with it whether a WeChat share control exists. A call button
 * records the call type in isVideoCall and checks permissions. When they are already granted the
 * call proceeds at once; otherwise onRequestPermissionsResult reads isVideoCall to resume the same
 * call type. On a 3G connection a warning dialog must be confirmed first, and a confirmed call
 * opens ConnectActivity and starts dialing through the shared DialOutRetryHandler.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MyMeetingRoom extends BaseActivity {

    private static Logger LOG = Logger.getLogger(MyMeetingRoom.class);
    private Activity context;
    private TextView sipNumber;
    private LinearLayout backImage;
    private TextView start_video, start_audio;
    private LinearLayout start_video_communication_btn, start_audio_communication_btn;
    /**
     * Remembers the last tapped call type across the permission request round trip.
     */
    private boolean isVideoCall = false;
    /**
     * Set only with the WeChat layout and left null with the plain one.
     */
    private ImageView wechat;
    private TextView callNumber;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MyMeetingRoom.class));
    }

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        context = this;
        // The WeChat layout is used for server version 2.3 or later, and only that layout's wechat
        // view is looked up.
        if (isWeChat()) {
            setContentView(R.layout.my_meeting_wechat);
            findViewById(R.id.wechat_layout).setVisibility(View.VISIBLE);
            wechat = (ImageView) findViewById(R.id.wechat);
        } else {
            setContentView(R.layout.my_meeting_room);
        }
        sipNumber = (TextView) findViewById(R.id.my_room_id);
        // If reading the room number fails, the error is logged and the field keeps its layout
        // text, so the screen still opens.
        try {
            if (RuntimeData.getVmr() != null && !TextUtils.isEmpty(RuntimeData.getVmr())) {

                sipNumber.setText(RuntimeData.getVmr());
                LOG.info("callNumber: "+RuntimeData.getVmr());
            }
        } catch (Exception e) {
            LOG.info("MyMeetingRoom crash: " + e);
        }

        start_video = (TextView) findViewById(R.id.start_video);
        start_audio = (TextView) findViewById(R.id.start_audio);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) start_video.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) start_audio.getLayoutParams();
        // LayoutParams margins are in pixels, so these are 50 or 26 pixels whatever the screen
        // density.
        if (App.isEnVersion()) {
            layoutParams1.leftMargin = 50;
            layoutParams2.leftMargin = 50;
        } else {
            layoutParams1.leftMargin = 26;
            layoutParams2.leftMargin = 26;
        }
        start_video.setLayoutParams(layoutParams1);
        start_audio.setLayoutParams(layoutParams2);
        backImage = (LinearLayout) findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_video_communication_btn = (LinearLayout) findViewById(R.id.start_video_communication_btn);
        start_audio_communication_btn = (LinearLayout) findViewById(R.id.start_audio_communication_btn);

        start_video_communication_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoCall = true;
                // When the check returns false, no call starts here; it can resume in
                // onRequestPermissionsResult once the result is granted.
                if (PermissionWrapper.getInstance().checkHexMeetPermission(MyMeetingRoom.this)) {
                    setVideoCall();
                }
            }
        });

        start_audio_communication_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isVideoCall = false;
                if (PermissionWrapper.getInstance().checkHexMeetPermission(MyMeetingRoom.this)) {
                    setAudioCall();
                }
            }
        });
        // Guarded because wechat is null with the plain layout.
        if (wechat != null) {
            log.info("Wechat :");
            wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is shared when no room number is known.
                    if (RuntimeData.getVmr() != null) {
                        log.info("MyMeetingRoom.this.callNumber  :" + RuntimeData.getVmr());
                        WeChat.share(context, RuntimeData.getVmr());
                    }
                }
            });
        }
    }

    /**
     * A 3G connection asks for confirmation first; otherwise the video call starts directly.
     */
    private void setVideoCall() {
        if (NetworkUtil.is3GConnected(context)) {
            showDialogMsg(true);
        } else {
            startVideo();
        }
    }

    private void setAudioCall() {
        if (NetworkUtil.is3GConnected(context)) {
            showDialogMsg(false);
        } else {
            startAudio();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted result repeats the last tapped call type, a declined one closes the screen,
        // and any other result leaves the screen open and does nothing.
        int flag = PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode, grantResults);
        if (flag == PermissionWrapper.RESULT_GRANTED) {
            if (isVideoCall) {
                setVideoCall();
            } else {
                setAudioCall();
            }
        } else if (flag == PermissionWrapper.RESULT_DECLINED) {
            context.finish();
        }
    }

    /**
     * The room number is read back from the TextView, so the call dials what is displayed; an
     * empty one only shows a message.
     */
    private void startVideo() {
        if (StringUtils.isEmpty(sipNumber.getText().toString())) {
            Utils.showToast(getApplicationContext(), R.string.peer_has_not_video_cap);
            return;
        }
        // Only letters and digits pass: "8001" dials, while a number with a dot, dash or @ starts
        // nothing and shows nothing.
        if (StringUtils.isAlphanumeric(sipNumber.getText().toString())) {
            Intent intent = new Intent();
            intent.setClass(context, ConnectActivity.class);
            // NO_HISTORY keeps the connect screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isVideoCall", true);
            bundle.putString("sipNumber", sipNumber.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            // The shared handler is cancelled and then re-initialised before each new dial, and
            // the true passed to startDialing marks a video call.
            DialOutRetryHandler.getInstance().cancel();
            DialOutRetryHandler.getInstance().init();
            log.info("MyMeetingRoomSip :" + sipNumber.toString());
            DialOutRetryHandler.getInstance().startDialing(sipNumber.getText().toString(), true);
        }
    }

    private void startAudio() {
        if (StringUtils.isEmpty(sipNumber.getText().toString())) {
            Utils.showToast(getApplicationContext(), R.string.peer_has_not_video_cap);
            return;
        }
        // Same checks and launch as startVideo, except that isVideoCall is false and dialing
        // starts as audio.
        if (StringUtils.isAlphanumeric(sipNumber.getText().toString())) {
            Intent intent = new Intent();
            intent.setClass(context, ConnectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isVideoCall", false);
            bundle.putString("sipNumber", sipNumber.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            DialOutRetryHandler.getInstance().cancel();
            DialOutRetryHandler.getInstance().init();
            log.info("startAudio" + sipNumber.getText().toString());
            DialOutRetryHandler.getInstance().startDialing(sipNumber.getText().toString(), false);
        }
    }

    /**
     * Builds the mobile data warning: confirm starts the requested call type and then dismisses,
     * while cancel only dismisses. The listener captures isVideo, so the call type is fixed when
     * the dialog opens.
     */
    private void showDialogMsg(boolean isVideo) {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_warning_4g, null);
        final AlertDialog dlg = new AlertDialog.Builder(context).setView(view).create();
        dlg.show();
        Button submitButton = (Button) view.findViewById(R.id.submit);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo) {
                    startVideo();
                } else {
                    startAudio();
                }
                dlg.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * True for a server version of 2.3 or later.
     */
    private boolean isWeChat() {

        // A null or empty version gives false at once, so compareVersion is only reached with real
        // text.
        String ucmVersion = RuntimeData.getUcmVersion();
        return StringUtils.isNotEmpty(ucmVersion)
                && Utils.compareVersion(ucmVersion, "2.3") >= 0;
    }

}
