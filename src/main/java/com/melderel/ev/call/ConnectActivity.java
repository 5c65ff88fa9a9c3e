/*
 * Turns the events of a call that DialOutRetryHandler is dialling into changes on this screen.
 * onCreate subscribes to the EventBus and adds a listener to the handler, and onDestroy removes
 * both, so each instance only hears events while it exists. IDLE saves its reason in endReason,
 * and the retry listener shows that reason when the handler gives up. AUTHORIZATION opens a
 * dialog, and its answer restarts the handler with the password appended to the number. Cancel,
 * Back and the dialog's Cancel button all go through cancelCall.
 */
package com.melderel.ev.call;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melderel.ev.App;
import androidx.appcompat.app.AppCompatActivity;
import com.melderel.ev.R;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.Utils;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The outgoing-call screen. The caller starts it with the extras "sipNumber" (the number without
 * any "*password") and "isVideoCall", then dials through DialOutRetryHandler itself; this screen
 * follows the call's CallEvents: CONNECTED opens Conversation, IDLE shows the reason,
 * AUTHORIZATION asks for the meeting password and dials again. As DialOutRetryHandler dials again
 * after an IDLE, the screen closes when the handler reports that it has given up, unless it is
 * asking for the password.
 */
public class ConnectActivity extends AppCompatActivity {
    private Logger log = Logger.getLogger(ConnectActivity.class);

    private TextView numberText;
    private TextView statusText;
    private String sipNumber;
    private boolean isVideoCall;
    private AlertDialog passwordDialog;
    /**
     * Reason carried by the last IDLE, or null when it had none; it is kept so the toast shown
     * after the final failed try can say why the call ended.
     */
    private String endReason;
    /**
     * Only E_RETRY_FAILED acts; every other retry state is just logged.
     */
    private DialOutRetryHandler.DialOutRetryListener retryListener = new DialOutRetryHandler.DialOutRetryListener() {
        @Override
        public void callRetryState(DialOutRetryHandler.RetryState state) {
            log.info("callRetryState: " + state);
            if (state == DialOutRetryHandler.RetryState.E_RETRY_FAILED) {
                // posted, so that the IDLE that ended the last try has reached this screen too
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        // a meeting that asks for its password keeps this screen for the password
                        if (!isFinishing() && (passwordDialog == null || !passwordDialog.isShowing())) {
                            Utils.showToast(ConnectActivity.this, endReason != null ? endReason : getString(R.string.call_ended));
                            finish();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_connect);
        EventBus.getDefault().register(this);
        DialOutRetryHandler.addListener(retryListener);

        sipNumber = getIntent().getStringExtra("sipNumber");
        // A missing extra means a video call.
        isVideoCall = getIntent().getBooleanExtra("isVideoCall", true);
        log.info("calling " + sipNumber + ", video: " + isVideoCall);

        numberText = (TextView) findViewById(R.id.connect_number);
        statusText = (TextView) findViewById(R.id.connect_status);
        numberText.setText(sipNumber);

        Button cancel = (Button) findViewById(R.id.connect_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCall();
            }
        });

        // a call that connected before this screen subscribed
        if (App.getCurrentAppState() == App.appState.APP_CALL_ESTABLISHED) {
            startActivity(new Intent(this, Conversation.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        DialOutRetryHandler.removeListener(retryListener);
        // A dialog still showing is dismissed so it does not stay attached to a destroyed
        // activity.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back ends the call rather than leaving it running without a screen.
        cancelCall();
    }

    private void cancelCall() {
        log.info("cancel the call to " + sipNumber);
        // The handler is stopped before hangUp so it does not dial again after the IDLE that the
        // hang-up causes.
        DialOutRetryHandler.getInstance().cancel();
        App.getInstance().getAppService().hangUp();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallEvent callEvent) {
        log.info("onCallStateEvent: " + callEvent);
        // Events that arrive while closing, such as the IDLE that follows cancelCall's hangUp, are
        // ignored so they neither start Conversation nor change the text.
        if (isFinishing()) {
            return;
        }
        if (callEvent.getCallState() == CallState.CONNECTED) {
            if (callEvent.getPeer() != null) {
                // The cached peer is replaced only when the event carries one, so an earlier peer
                // is not overwritten with null.
                SystemCache.getInstance().setPeer(callEvent.getPeer());
            }
            startActivity(new Intent(this, Conversation.class));
            finish();
        } else if (callEvent.getCallState() == CallState.IDLE) {
            // An empty reason is treated as none, so endReason is either real text or null and the
            // fallback string is used instead.
            endReason = TextUtils.isEmpty(callEvent.getEndReason()) ? null : callEvent.getEndReason();
            statusText.setText(endReason != null ? endReason : getString(R.string.call_ended));
        } else if (callEvent.getCallState() == CallState.AUTHORIZATION) {
            askPassword();
        }
    }

    private void askPassword() {
        // A repeated AUTHORIZATION, for example from a retry, does not stack a second dialog.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return;
        }
        final EditText passwordInput = new EditText(this);
        passwordInput.setId(R.id.connect_password_input);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.call_meeting_password)
                .setView(passwordInput)
                .setCancelable(false)
                .setPositiveButton(R.string.call_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialWithPassword(passwordInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.call_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCall();
                    }
                })
                .create();
        passwordDialog.show();
    }

    private void dialWithPassword(String password) {
        // An empty password dials the bare number; otherwise the password follows a '*', so number
        // 1001 with password 42 dials 1001*42.
        String dial = TextUtils.isEmpty(password) ? sipNumber : sipNumber + "*" + password;
        log.info("dial " + sipNumber + " again with a password");
        statusText.setText(R.string.call_calling);
        // The calls run in the order cancel, init, startDialing: the try in progress stops and the
        // handler resets before the new dial string is used.
        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(dial, isVideoCall);
    }
}
