/*
 * Shows the number being dialed while an outgoing call is placed, plays a looping ringtone, and
 * closes once the dial attempt ends. onCreate reads the number from the "sipNumber" extra, starts
 * the ringtone, wires the hang-up button, subscribes to the default EventBus and adds a retry
 * listener to DialOutRetryHandler; onDestroy stops the ringtone, removes that listener and
 * unsubscribes. A CONNECTED call event opens Conversation, a succeeded or failed retry state
 * finishes the screen, and the hang-up button cancels dialing before finishing.
 */
package com.melderel.ev.login;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melderel.ev.R;
import com.melderel.ev.call.CallEvent;
import com.melderel.ev.call.CallState;
import com.melderel.ev.call.Conversation;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.utils.CallRecordManager;
import com.melderel.ev.utils.DialOutRetryHandler;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnonymousCallActivity extends AppCompatActivity {
    private Logger LOG = Logger.getLogger(this.getClass());
    private TextView numberJoin;
    private LinearLayout callEnd;
    private MediaPlayer mRingerPlayer;
    private String sipNumber;
    /**
     * Kept as a field so onDestroy can remove the same instance it added; the handler would
     * otherwise keep calling back into a finished activity.
     */
    private DialOutRetryHandler.DialOutRetryListener mRetryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anonymous_call);
        numberJoin = (TextView) this.findViewById(R.id.number_join);
        callEnd = (LinearLayout) this.findViewById(R.id.join_callEnd);
        // The caller must supply the "sipNumber" extra; the number is shown and later used for the
        // call record.
        sipNumber = this.getIntent().getExtras().getString("sipNumber");
        numberJoin.setText(sipNumber);
        startRinging();
        setEndCall();
		// Registration is needed for onCallStateEvent to receive CallEvent posts, and it is paired
		// with unregister in onDestroy.
		EventBus.getDefault().register(this);

        mRetryListener = new DialOutRetryHandler.DialOutRetryListener() {
            @Override
            public void callRetryState(DialOutRetryHandler.RetryState state) {
                LOG.info("Call record saved, mRetryListener=" + state);
                if (state == DialOutRetryHandler.RetryState.E_RETRY_SUCCEED) {
                    finish();
                } else if (state == DialOutRetryHandler.RetryState.E_RETRY_FAILED) {
                    // On failure, a record is written only when the number has four or fewer
                    // characters, e.g. "1234" is logged but "12345" is not; the screen finishes in
                    // both cases.
                    if (sipNumber.length() <= 4) {
                        LOG.info("Call record saved, toSipNum=" + sipNumber);
                        // The record is an outgoing video call with the current time as its start
                        // and a zero duration, since no connection was made.
                        RestCallRow_ callLog = new RestCallRow_();
                        callLog.setIsVideoCall(true);
                        callLog.setPeerSipNum(sipNumber);
                        callLog.setIsOutgoing(true);
                        callLog.setStartTime(System.currentTimeMillis());
                        callLog.setDuration(0L);
                        CallRecordManager.insert(callLog);
                    }
                    finish();
                }
            }
        };
        DialOutRetryHandler.addListener(mRetryListener);
    }

    private void setEndCall() {
        callEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        if (mRetryListener != null) {
            DialOutRetryHandler.removeListener(mRetryListener);
        }
		EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startRinging() {
        try {
            LOG.debug("Start Ringing");
            // The ringtone is copied from the raw resource into the base path when that file does
            // not exist yet, so later calls reuse the copy.
            String ringtone = ResourceFile.getInstance().getBasePath() + "/ringtone.wav";
            ResourceFile.getInstance().copyIfNotExist(R.raw.ringtone, ringtone);
            // Creating the player only when none exists keeps repeated calls from starting a
            // second ringtone.
            if (mRingerPlayer == null) {
                mRingerPlayer = new MediaPlayer();
                mRingerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                FileInputStream fis;
                try {
                    if (ringtone.startsWith("content://")) {
                        mRingerPlayer.setDataSource(this, Uri.parse(ringtone));
                    } else {
                        // The stream can be closed right after setDataSource because the player
                        // takes the file descriptor it was given.
                        fis = new FileInputStream(ringtone);
                        mRingerPlayer.setDataSource(fis.getFD());
                        fis.close();
                    }
                } catch (IOException e) {
                    LOG.error("Cannot set ringtone", e);
                }
                // Any exception from preparing or starting is caught by the outer handler and only
                // logged.
                mRingerPlayer.prepare();
                mRingerPlayer.setLooping(true);
                mRingerPlayer.start();
            }
        } catch (Exception e) {
            LOG.error("cannot handle incoming call", e);
        }
    }

    /**
     * Stop, reset and release free the player's native resources; clearing the field lets
     * startRinging build a new player next time.
     */
    private void stopRinging() {
        if (mRingerPlayer != null) {
            mRingerPlayer.stop();
            mRingerPlayer.reset();
            mRingerPlayer.release();
            mRingerPlayer = null;
        }
    }

    protected void endCall() {
        // Cancelling the retry handler first ends the pending dial before the screen closes.
        DialOutRetryHandler.getInstance().cancel();
        finish();
        LOG.debug("hang up call successful");
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCallStateEvent(CallEvent callEvent) {
		// Only CONNECTED opens the conversation screen; every other state is ignored here.
		if (callEvent.getCallState() == CallState.CONNECTED) {
			Intent intent = new Intent(AnonymousCallActivity.this, Conversation.class);
			startActivity(intent);
		}
	}
}
