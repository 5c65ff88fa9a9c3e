/*
 * Shows an incoming call over the lock screen, rings, and turns the user's choice into an accept
 * or decline on the app service. The ringing flag lets the ringtone stop only once, whichever of
 * answer, decline, a call event or destruction comes first. Answering waits for CONNECTED or IDLE,
 * while declining closes at once.
 */
package com.melderel.ev.call;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melderel.ev.App;
import androidx.appcompat.app.AppCompatActivity;
import com.melderel.ev.R;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.sdk.Peer;
import com.melderel.ev.utils.Utils;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The incoming-call screen, started by AppService on a RING CallEvent with no extras: the caller
 * is read from SystemCache's peer. It rings until the call is answered (with video or audio
 * only; at once when the "auto_answer" setting is on), declined or cancelled; CONNECTED opens
 * Conversation, IDLE closes it.
 */
public class CallIncomingActivity extends AppCompatActivity {
    private Logger log = Logger.getLogger(CallIncomingActivity.class);

    private TextView nameText;
    private TextView numberText;
    private Button answerVideoButton;
    private Button answerAudioButton;
    private Button declineButton;
    private Peer caller;
    private boolean ringing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1); older versions get the
        // same effect from window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setContentView(R.layout.call_incoming);
        // Registered here and unregistered in onDestroy, so call events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);

        if (App.blurredBackground != null) {
            findViewById(R.id.incoming_root).setBackground(new BitmapDrawable(getResources(), App.blurredBackground));
        }
        nameText = (TextView) findViewById(R.id.incoming_name);
        numberText = (TextView) findViewById(R.id.incoming_number);
        answerVideoButton = (Button) findViewById(R.id.incoming_answer_video);
        answerAudioButton = (Button) findViewById(R.id.incoming_answer_audio);
        declineButton = (Button) findViewById(R.id.incoming_decline);

        // Sets caller before the auto-answer check below, which reads it; a null peer shows the
        // unknown-caller text.
        showCaller(SystemCache.getInstance().getPeer());

        answerVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        answerAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decline();
            }
        });

        App.getInstance().startRinging();
        // Set right after starting the ringtone so every later stopRinging call, including the one
        // inside answer, actually stops it.
        ringing = true;
        if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("auto_answer", false)) {
            // With no known caller this answers with video; otherwise it follows the caller's
            // video flag, e.g. an audio-only caller is answered with audio only.
            answer(caller == null || caller.isVideoCall());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopRinging();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        decline();
    }

    private void showCaller(Peer peer) {
        caller = peer;
        log.info("incoming call from " + peer);
        if (peer == null) {
            nameText.setText(R.string.call_unknown_caller);
            numberText.setText("");
            return;
        }
        // An empty or null name falls back to the unknown-caller string, while the number is shown
        // as given.
        nameText.setText(TextUtils.isEmpty(peer.getName()) ? getString(R.string.call_unknown_caller) : peer.getName());
        numberText.setText(peer.getNumber());
        // an audio-only call cannot be answered with video
        answerVideoButton.setVisibility(peer.isVideoCall() ? View.VISIBLE : View.GONE);
    }

    private void stopRinging() {
        // The flag makes this idempotent, so App.stopRinging is called at most once per screen.
        if (ringing) {
            ringing = false;
            App.getInstance().stopRinging();
        }
    }

    /**
     * @param withVideo true answers with video, false with audio only
     */
    private void answer(boolean withVideo) {
        log.info("answer, video: " + withVideo);
        stopRinging();
        // Disabling all three buttons keeps a second tap from sending another accept, or a decline
        // through the button, after this one.
        answerVideoButton.setEnabled(false);
        answerAudioButton.setEnabled(false);
        declineButton.setEnabled(false);
        App.getInstance().getAppService().acceptCall(withVideo);
    }

    private void decline() {
        // Finishes at once without waiting for IDLE; any later event is then dropped by the
        // isFinishing check.
        log.info("decline");
        stopRinging();
        App.getInstance().getAppService().declineCall();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallEvent callEvent) {
        log.info("onCallStateEvent: " + callEvent);
        // Events that arrive after decline, or after CONNECTED has already started Conversation,
        // are ignored here.
        if (isFinishing()) {
            return;
        }
        if (callEvent.getCallState() == CallState.RING && callEvent.getPeer() != null) {
            showCaller(callEvent.getPeer());
        } else if (callEvent.getCallState() == CallState.CONNECTED) {
            stopRinging();
            Peer peer = callEvent.getPeer();
            if (peer != null) {
                // The connected peer may lack a name; it borrows the ringing caller's so the
                // cached peer keeps the name shown on this screen.
                if (peer.getName() == null && caller != null) {
                    peer.setName(caller.getName());
                }
                SystemCache.getInstance().setPeer(peer);
            }
            startActivity(new Intent(this, Conversation.class));
            finish();
        } else if (callEvent.getCallState() == CallState.IDLE) {
            stopRinging();
            // Only a non-empty end reason is shown as a toast before closing.
            if (!TextUtils.isEmpty(callEvent.getEndReason())) {
                Utils.showToast(this, callEvent.getEndReason());
            }
            finish();
        }
    }
}
