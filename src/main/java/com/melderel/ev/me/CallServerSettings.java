/*
 * Lets the user pick a QoS type, IP Precedence or Diffserv, and enter audio and video QoS values,
 * plus a delay mode for IP Precedence. All of these are kept in the private "qos_setup" shared
 * preferences. initData fills the labels from the stored values at creation. The type and delay
 * rows open chooser activities whose results come back through onActivityResult, and the audio and
 * video rows open an input dialog. The isPrecedence flag, set from the type, picks both the dialog
 * hint and the accepted range, 0 to 7 for IP Precedence and 0 to 63 for Diffserv.
 */
package com.melderel.ev.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CallServerSettings extends BaseActivity implements View.OnClickListener {
    private static Logger LOG = Logger.getLogger(CallServerSettings.class);
    private ImageView settingsBackBtn;
    /**
     * Request codes that let onActivityResult tell the type chooser's result apart from the delay
     * chooser's.
     */
    private static final int CALLQOSTYPE = 110;
    private static final int SUPPORTDELAY = 111;

    private RelativeLayout callServerType, qosVideo, qosAudio, qosDelay;
    private TextView serverType, serverTypeName;
    private TextView qosVideoName, qosVideoNum;
    private TextView qosAudioName, qosAudioNum;
    private TextView deleay_name;
    /**
     * Holds the keys qosType, qos_video, qos_audio and delay_type; each change is written with
     * commit.
     */
    private SharedPreferences sp;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CallServerSettings.class));
    }

    /**
     * Starts as true, so the IP Precedence range applies until initData or setType finds Diffserv.
     */
    private boolean isPrecedence = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_server_settings);
        sp = getSharedPreferences("qos_setup", MODE_PRIVATE);
        initView();
        initData();
    }

    private void initData() {
        // An empty stored type falls back to the label text the layout starts with.
        String qosType = sp.getString("qosType", "");

        String call_qostype = serverTypeName.getText().toString();
        if (qosType.equals("")) {
            qosType = call_qostype;
        }

        // Only the exact strings "IP Precedence" and "Diffserv" are recognised. Any other value
        // leaves the label, the delay row visibility from the layout and isPrecedence true
        // unchanged. For example, a stored "Diffserv" hides the delay row and switches both
        // dialogs to the 0 to 63 range.
        if (!"".equals(qosType) && qosType.equals("IP Precedence")) {
            serverTypeName.setText(qosType);
            qosDelay.setVisibility(View.VISIBLE);
            isPrecedence = true;
        } else if (!"".equals(qosType) && qosType.equals("Diffserv")) {
            serverTypeName.setText(qosType);
            qosDelay.setVisibility(View.GONE);
            isPrecedence = false;
        }
        // the values chosen when the screen was last open
        qosVideoNum.setText(sp.getString("qos_video", qosVideoNum.getText().toString()));
        // Like the video value, each stored value is read with the label's current layout text as
        // the default, so a value never saved keeps what the layout shows.
        qosAudioNum.setText(sp.getString("qos_audio", qosAudioNum.getText().toString()));
        deleay_name.setText(sp.getString("delay_type", deleay_name.getText().toString()));
    }

    private void initView() {
        settingsBackBtn = (ImageView) findViewById(R.id.settings_back_btn);

        callServerType = (RelativeLayout) findViewById(R.id.call_server_type);
        serverType = (TextView) findViewById(R.id.server_type);
        serverTypeName = (TextView) findViewById(R.id.server_type_name);

        qosVideo = (RelativeLayout) findViewById(R.id.qos_video);
        qosVideoName = (TextView) findViewById(R.id.qos_video_name);
        qosVideoNum = (TextView) findViewById(R.id.qos_video_num);

        qosAudio = (RelativeLayout) findViewById(R.id.qos_audio);
        qosAudioName = (TextView) findViewById(R.id.qos_audio_name);
        qosAudioNum = (TextView) findViewById(R.id.qos_audio_num);

        qosDelay = (RelativeLayout) findViewById(R.id.qos_delay);
        deleay_name = (TextView) findViewById(R.id.deleay_name);

        // One listener, this activity, handles all five rows and dispatches by view id in onClick.
        settingsBackBtn.setOnClickListener(this);
        callServerType.setOnClickListener(this);
        qosVideo.setOnClickListener(this);
        qosAudio.setOnClickListener(this);
        qosDelay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.settings_back_btn:
                onBackPressed();
                break;
            case R.id.call_server_type:
                // The current label text goes along under the same extra key, call_qostype or
                // delay_type, that onActivityResult reads back from the chooser's reply.
                intent = new Intent(this, TypeActivity.class);
                intent.putExtra("call_qostype", serverTypeName.getText().toString());
                startActivityForResult(intent, CALLQOSTYPE);
                break;
            case R.id.qos_video:
                showDialogVideo();
                break;
            case R.id.qos_audio:
                showDialogAudio();
                break;
            case R.id.qos_delay:
                intent = new Intent(this, DelayTypeActivity.class);
                intent.putExtra("delay_type", deleay_name.getText().toString());
                startActivityForResult(intent, SUPPORTDELAY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a chooser left without a choice hands back no data
        if (resultCode != RESULT_OK) {
            return;
        }
        if (CALLQOSTYPE == requestCode) {
            // data is read only after RESULT_OK; its extras are expected to hold call_qostype or
            // delay_type respectively.
            setType(data.getExtras().getString("call_qostype"));
        } else if (SUPPORTDELAY == requestCode) {
            typeDelay(data.getExtras().getString("delay_type"));
        }
    }

    private void typeDelay(String delay_type) {
        LOG.info("delay_type : " + delay_type);
        // An empty delay keeps the current label, but the label is still written back to
        // delay_type below.
        if (!delay_type.isEmpty()) {
            if (delay_type.equals(getString(R.string.low_delay))) {

            } else {

            }

            deleay_name.setText(delay_type);
        }
        sp.edit().putString("delay_type", deleay_name.getText().toString()).commit();
    }

    /**
     * Maps the delay label to a code: 1 when it equals the low-delay string, 0 for any other text,
     * including normal delay.
     */
    private int delayType() {//低延时是：1
        if (deleay_name.getText().toString().equals(getString(R.string.low_delay))) {
            return 1;
        } else {//普通延时是：0
            return 0;
        }
    }

    private void setType(String qosType) {
        LOG.info("qosType : " + qosType);
        // Switching type resets the audio and video values to 0, because the two types have
        // different valid ranges; the values stored go with them.
        if (!"".equals(qosType) && qosType.equals("IP Precedence")) {
            // For IP Precedence the delay row appears, and the delay is also reset to normal and
            // stored.
            serverTypeName.setText(qosType);
            qosDelay.setVisibility(View.VISIBLE);
//数字显示上面都恢复到0
            qosAudioNum.setText(String.valueOf(0));
            qosVideoNum.setText(String.valueOf(0));
            sp.edit().putString("qos_video", "0").putString("qos_audio", "0").commit();
            deleay_name.setText(R.string.normal_delay);
            sp.edit().putString("delay_type", deleay_name.getText().toString()).commit();
            isPrecedence = true;
        } else if (!"".equals(qosType) && qosType.equals("Diffserv")) {
            // Diffserv hides the delay row but leaves the stored delay_type untouched. A type
            // other than the two known strings changes nothing.
            serverTypeName.setText(qosType);
            qosDelay.setVisibility(View.GONE);
            qosAudioNum.setText(String.valueOf(0));
            qosVideoNum.setText(String.valueOf(0));
            sp.edit().putString("qos_video", "0").putString("qos_audio", "0").commit();

            isPrecedence = false;
        }

    }

    private void showDialogVideo() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alertdialog_qos, null);
        final EditText editet_content = layout.findViewById(R.id.qos_content);
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
        // The dialog is shown before its hint and buttons are set up; unlike the upgrade dialog it
        // stays cancelable.
        dlg.show();
        if (isPrecedence == true) {
            // The hint shows the range that the submit check enforces for the current type.
            editet_content.setHint(R.string.precedence_range);
        } else {
            editet_content.setHint(R.string.diffserv_range);
        }

        Button concel = layout.findViewById(R.id.qos_concel);
        Button submit = layout.findViewById(R.id.qos_submit);

        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without touching the label or the stored value.
                dlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String video_content = editet_content.getText().toString();

                //判断第1种情况
                if (isPrecedence == true) {
                    // Accepts the input only if it is one digit from 0 to 7; the dialog stays open
                    // on a mismatch.
                    Pattern p = Pattern.compile("^[0-7]?$");
                    // The pattern also matches an empty entry, so "" passes while "8" and "07"
                    // fail. A match sets the label, stores qos_video and closes the dialog.
                    Matcher m = p.matcher(video_content);
                    if (!m.matches()) {
                        Utils.showToastWithCustomLayout(CallServerSettings.this, getString(R.string.precedence_range));
                    } else {
                        qosVideoNum.setText(video_content);
                        sp.edit().putString("qos_video", video_content).commit();
                        dlg.dismiss();
                    }

                } else {

                    //判断第2种情况：0-63
                    Pattern p = Pattern.compile("^([0-9]|[1-5][0-9]|6[0-3])?$");
                    // The three alternatives cover 0 to 9, 10 to 59 and 60 to 63. So "63" passes,
                    // while "64" and the leading-zero "05" fail; an empty entry matches as well.
                    Matcher m = p.matcher(video_content);
                    if (!m.matches()) {
                        Utils.showToastWithCustomLayout(CallServerSettings.this, getString(R.string.diffserv_range));
                    } else {
                        qosVideoNum.setText(video_content);
                        sp.edit().putString("qos_video", video_content).commit();
                        dlg.dismiss();
                    }


                }
            }
        });


    }

    private void showDialogAudio() {
        // Uses the same layout, hint and checks as showDialogVideo, but a valid entry updates the
        // audio label and the qos_audio key.
        View layout = LayoutInflater.from(this).inflate(R.layout.alertdialog_qos, null);
        final EditText editet_content = layout.findViewById(R.id.qos_content);
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
        dlg.show();
        if (isPrecedence == true) {
            editet_content.setHint(R.string.precedence_range);
        } else {
            editet_content.setHint(R.string.diffserv_range);
        }

        Button concel = layout.findViewById(R.id.qos_concel);
        Button submit = layout.findViewById(R.id.qos_submit);

        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audio_content = editet_content.getText().toString();

                //判断第1种情况
                if (isPrecedence == true) {
                    // Uses the same check as the video dialog, one digit from 0 to 7.
                    Pattern p = Pattern.compile("^[0-7]?$");
                    Matcher m = p.matcher(audio_content);
                    if (!m.matches()) {
                        Utils.showToastWithCustomLayout(CallServerSettings.this, getString(R.string.precedence_range));
                    } else {
                        qosAudioNum.setText(audio_content);
                        sp.edit().putString("qos_audio", audio_content).commit();
                        dlg.dismiss();
                    }

                } else {
                    //判断第2种情况：0-63
                    Pattern p = Pattern.compile("^([0-9]|[1-5][0-9]|6[0-3])?$");
                    // Same 0 to 63 check as the video dialog; a mismatch shows the range toast and
                    // keeps the dialog open for another try.
                    Matcher m = p.matcher(audio_content);
                    if (!m.matches()) {
                        Utils.showToastWithCustomLayout(CallServerSettings.this, getString(R.string.diffserv_range));
                    } else {
                        qosAudioNum.setText(audio_content);
                        sp.edit().putString("qos_audio", audio_content).commit();
                        dlg.dismiss();
                    }
                }
            }
        });
    }

}
