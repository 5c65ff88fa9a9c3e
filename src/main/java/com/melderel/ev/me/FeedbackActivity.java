/*
 * A screen that sends feedback. The submit button disables itself, gathers whichever log files
 * exist on disk, and hands them to the app service together with the typed text and the stored
 * user name. The result comes back later as an event delivered on the main thread. The activity
 * registers with the default EventBus in onCreate and unregisters in onDestroy, so results reach
 * it only while it exists. The button stays disabled until a failure turns it back on or success
 * closes the screen.
 */
package com.melderel.ev.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.event.FeedbackEvent;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.ConfigureLog4J;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sends the user's text with the app's log and the engine's log through AppService.feedbackFiles;
 * the FeedbackEvent that comes back (100 sent, below 0 failed) is shown as a toast.
 */
public class FeedbackActivity extends BaseActivity {

    private LinearLayout backImage;
    private EditText content;
    private Button submit;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.feedback_layout);
        // Registered before the submit listener is set, so a result posted for a submission always
        // finds this subscriber.
        EventBus.getDefault().register(this);

        backImage = (LinearLayout) findViewById(R.id.back_icon);
        content = (EditText) findViewById(R.id.feedback_content);
        submit = (Button) findViewById(R.id.feedback_submit);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot start another upload while one is
                // pending.
                submit.setEnabled(false);
                App.getInstance().getAppService().feedbackFiles(logFiles(), content.getText().toString(),
                        LoginSetting.getInstance().getUserName());
            }
        });
    }

    /**
     * Null or missing paths are skipped, so the list may be empty. With no log configurator and no
     * file at the obtainLogPath path, feedbackFiles still gets the text.
     */
    private List<String> logFiles() {
        List<String> files = new ArrayList<>();
        if (ConfigureLog4J.getLogConfigurator() != null) {
            addIfExists(files, ConfigureLog4J.getLogConfigurator().getFileName());
        }
        addIfExists(files, App.getInstance().getAppService().obtainLogPath());
        return files;
    }

    private void addIfExists(List<String> files, String path) {
        // isFile is false both for a missing path and for a directory, so neither is added.
        if (path != null && new File(path).isFile()) {
            files.add(path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackEvent(FeedbackEvent event) {
        log.info("onFeedbackEvent :" + event.getNumber());
        // Numbers from 0 to 99, and those above 100, match neither branch and change nothing, so
        // the button stays disabled.
        if (event.getNumber() == 100) {
            Utils.showToast(this, R.string.feedback_success);
            finish();
        } else if (event.getNumber() < 0) {
            Utils.showToast(this, R.string.feedback_failed);
            submit.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
