/*
 * Settings screen. onCreate reads stored values from the private settings preferences, sets each
 * switch from them, decides which rows to show and works out the default call rate, and only then
 * does setOnClick wire the listeners. Each switch listener commits its own key and passes the new
 * value to the app service. The call-speed row round-trips through CallSpeedActivity and
 * onActivityResult, and the diagnosis row mails crash and SDK logs as attachments whose Uris come
 * from getFileUri.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *设置页面
 */
public class ParametersActivity extends BaseActivity {

    public Logger LOG = Logger.getLogger(getClass());
    private LinearLayout backImage;
    private TextView tv_duration, tv_netType;
    private Activity context;
    /**
     * Holds the Wi-Fi and external call rates joined by a comma, for example 2048 Kbps,2048 Kbps,
     * and is sent to CallSpeedActivity as the callspeed extra.
     */
    private String wifiOr3G_callspeed;
    private RelativeLayout re_callspeed, re_diagnosis, re_voicelinkTimeSync, re_sync_to_calendar;
    private RelativeLayout re_feedback;
    private RelativeLayout re_netinfo;
    private Switch rl_switch, switch_call_1080p,call_hfr_video,call_decoding,auto_answer;
    private SharedPreferences sp;
    /**
     * getFileUri hands this authority to FileProvider, so it has to match the authority of a
     * FileProvider declared in the app manifest.
     */
    String APP_FILE_PROVIDER_AUTH = "com.bizconf.ve.fileprovider";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ParametersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; once content is set the
        // framework rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.parameters_layout);
        context = this;
        sp = getSharedPreferences("settings", MODE_PRIVATE);
        String duration = sp.getString("duration", "");
        // When nothing has been saved, calendar sync defaults to on, the other switches default to
        // off, and the text values default to empty strings.
        boolean sync_calendar = sp.getBoolean("sync_calendar", true);
        boolean enable1080p = sp.getBoolean("switch_call_1080p", false);
        String callrateWifi = sp.getString("callrate_wifi", "");
        String callrateEx = sp.getString("callrate_ex", "");
        boolean startHfr = sp.getBoolean("call_hfr_video", false);
        boolean enableHardDec = sp.getBoolean("call_hardware_decoding", false);
        boolean acceptCall = sp.getBoolean("auto_answer", false);

        backImage = (LinearLayout) findViewById(R.id.back_icon);
        switch_call_1080p = (Switch) findViewById(R.id.switch_call_1080p);
        call_hfr_video = (Switch) findViewById(R.id.call_hfr_video);
        rl_switch = (Switch) findViewById(R.id.rl_switch);
        call_decoding = (Switch) findViewById(R.id.call_decoding);
        auto_answer = (Switch) findViewById(R.id.auto_answer);
        re_feedback = (RelativeLayout) findViewById(R.id.re_feedback);
        re_netinfo = (RelativeLayout) findViewById(R.id.re_netinfo);
        // Switch states are restored before setOnClick attaches the listeners, so these setChecked
        // calls neither rewrite preferences nor call the app service.
        switch_call_1080p.setChecked(enable1080p);
        call_hfr_video.setChecked(startHfr);
        rl_switch.setChecked(sync_calendar);
        call_decoding.setChecked(enableHardDec);
        auto_answer.setChecked(acceptCall);
        re_callspeed = (RelativeLayout) findViewById(R.id.re_call_speed);
        re_diagnosis = (RelativeLayout) findViewById(R.id.re_diagnosis);
        re_voicelinkTimeSync = (RelativeLayout) findViewById(R.id.re_voicelink_time_sync);
        re_sync_to_calendar = (RelativeLayout) findViewById(R.id.re_sync_to_calendar);
        // The network-info and calendar rows change only when LoginSetting exists and reports that
        // auto-login is possible. In that case the calendar row is hidden for CCM and shown for
        // every other server type.
        if(LoginSetting.getInstance()!=null&&!LoginSetting.getInstance().cannotAutoLogin()){
            re_netinfo.setVisibility(View.VISIBLE);
            if (RuntimeData.getAppServerType().equals("CCM")){
                re_sync_to_calendar.setVisibility(View.GONE);
            } else {
                re_sync_to_calendar.setVisibility(View.VISIBLE);
            }
        }

        if (!"".equals(duration)) {
            tv_duration.setText(duration);
        }

        // An empty stored rate falls back to 2048 Kbps, so with nothing saved the combined value
        // is 2048 Kbps,2048 Kbps.
        if ("".equals(callrateWifi)) {
            callrateWifi = "2048 Kbps";
        }

        if ("".equals(callrateEx)) {
            callrateEx = "2048 Kbps";
        }
        wifiOr3G_callspeed = callrateWifi + "," + callrateEx;
        // The combined rate is pushed to RuntimeData each time this screen is created, not only
        // after CallSpeedActivity returns a result.
        RuntimeData.setDefaultCallRate(wifiOr3G_callspeed);

        setOnClick();
    }

    private void setOnClick() {
        re_callspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CallSpeedActivity.class);
                intent.putExtra("callspeed", wifiOr3G_callspeed);
                // Request code 1 is the only request this screen starts for a result, and
                // onActivityResult handles its answer.
                startActivityForResult(intent, 1);
            }
        });

        rl_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calendar sync is only stored here; unlike the call switches, it is not passed to
                // the app service.
                sp.edit().putBoolean("sync_calendar", isChecked).commit();
            }
        });

        switch_call_1080p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each call switch follows the same order: commit the preference first, then
                // forward the value to the app service.
                sp.edit().putBoolean("switch_call_1080p", isChecked).commit();
                log.info("switch_call_1080p \uff1a"+isChecked);
                App.getInstance().getAppService().enableHD(isChecked);
            }
        });


        re_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens only when a network connection exists; without one, a toast tells
                // the user the network is unconnected.
                if (!NetworkUtil.isNetConnected(ParametersActivity.this))
                    Utils.showToast(ParametersActivity.this, R.string.network_unconnected);
                else
                    FeedbackActivity.actionStart(ParametersActivity.this);
            }
        });
        call_hfr_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("call_hfr_video", isChecked).commit();
                App.getInstance().getAppService().enableHighFPS(isChecked);
            }
        });
        call_decoding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored key is call_hardware_decoding, the same key onCreate reads, and the
                // value is also set on App itself.
                sp.edit().putBoolean("call_hardware_decoding", isChecked).commit();
                App.getInstance().getAppService().isHardDecoding(isChecked);
                App.setHardDecEnabled(isChecked);
            }
        });
        auto_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("auto_answer", isChecked).commit();
                App.getInstance().getAppService().acceptCall(isChecked);
            }
        });


        re_voicelinkTimeSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParametersActivity.this, VoiceLinkListActivity.class);
                startActivity(intent);
            }
        });
        re_diagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("ParametersActivity, start sent diagnosis logs");
                Intent intent;
                String[] emailReciver = new String[]{"appsupport@vendor.example"};
                Uri data = Uri.parse("mailto:");
                // Builds a send intent that can carry several attachments, addressed to the
                // support mailbox. Its subject is formatted with the app name and its body joins
                // three template lines with newlines.
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE, data);
                intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                intent.putExtra(Intent.EXTRA_CC, "");
                String subject;
                subject = getApplication().getString(R.string.problem_diagnosis, getApplication().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String content = getString(R.string.subject_content) + "\n" + getString(R.string.time_occurrence) + "\n" + getString(R.string.problem_des);
                intent.putExtra(Intent.EXTRA_TEXT, content);


                // Each of the three fixed crash and log files in the crash folder on external
                // storage is attached only if it exists, so the list can stay empty.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/crash/BizVideo-VE-_crash.log");
                File file1 = new File(Environment.getExternalStorageDirectory().toString() + "/crash/BizVideo-VE-_crash.log1");
                File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/crash/BizVideo-VE-.log");
                String logName = App.getInstance().getAppService().obtainLogPath();
                File targetLog = new File(logName);

                ArrayList<Uri> fileList = new ArrayList<>();
                if (file.exists()) {
                    fileList.add(getFileUri(file));
                }
                if (file1.exists()) {
                    fileList.add(getFileUri(file1));
                }
                if (file2.exists()) {
                    fileList.add(getFileUri(file2));
                }


                // The SDK log, whose path comes from the app service, is copied into the crash
                // folder, which is created first if missing. The copy is attached only if copying
                // succeeds; a failed copy is logged as a warning and the mail goes out without it.
                if (targetLog.exists()) {
                    File targetFile = new File(Environment.getExternalStorageDirectory().toString() + "/crash");
                    if (!targetFile.exists())
                        targetFile.mkdirs();

                    targetFile = new File(Environment.getExternalStorageDirectory().toString() + "/crash/BizVideo-VE-_sdk.gz");
                    if (Utils.copyFile(targetLog, targetFile)) {
                        log.info("re_diagnosis onClick, move " + targetLog.getPath() + " to " + targetFile.getPath() + " succeed.");
                        fileList.add(getFileUri(targetFile));
                    } else {
                        log.warn("re_diagnosis onClick, move " + targetLog.getPath() + " to " + targetFile.getPath() + " failed.");
                    }

                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList); // add files
                intent.setType("application/octet-stream");

                // The chooser lists every app that handles this action and type, not only mail
                // apps.
                startActivity(Intent.createChooser(intent,
                        getString(R.string.select_email_software)));
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        re_netinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParametersActivity.this,NetWorkInformation.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a screen left without a result hands back no data
        if (resultCode == RESULT_OK) {
            // Duration and callspeed are each applied only when non-empty, so a result carrying
            // just one of them leaves the other setting untouched.
            Bundle bundle = data.getExtras();
            String duration = bundle.getString("duration");
            String callspeed = bundle.getString("callspeed");
            if (!TextUtils.isEmpty(duration)) {
                tv_duration.setText(duration);
            }
            if (!TextUtils.isEmpty(callspeed)) {
                // A new call speed replaces RuntimeData's default rate and is then applied to the
                // SDK by NetworkUtil.setSdkCallRate, with this activity as context.
                RuntimeData.setDefaultCallRate(callspeed);
                NetworkUtil.setSdkCallRate(context);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Uri getFileUri(File file) {
        Uri contentUri;
        // Before Android N a plain file Uri is returned. From N on, apps targeting that level get
        // a FileUriExposedException when they share file Uris with other apps, so a content Uri
        // from FileProvider is built instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            contentUri = Uri.fromFile(file);
        } else {
            contentUri = FileProvider
                    .getUriForFile(this, APP_FILE_PROVIDER_AUTH, file);
        }
        return contentUri;
    }
}
